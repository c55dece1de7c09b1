/*
 * Holds the seller app's endpoint URLs as string constants, most built by appending an act/op
 * query to BASE_URl. It also holds one static client with a 30-second timeout, to which the get
 * and post methods forward. The client is created once when the class loads, so every request
 * through these methods shares its settings. These methods send at once, with no login check
 * first.
 */
package com.valdevik.ymail.seller.http;

/**
 * 异步Http请求的操作类
 */
public final class HttpClient {
	/**
	 * Ends with "?" so each constant below only appends its query pairs: BASE_URl + "act=login"
	 * gives the base followed by act=login.
	 */
	public static final String BASE_URl = "https://www.store-api.example/maishop/index.php?";

    
    /**
     * Site root, without the maishop path or a query.
     */
    public static final String CLENT_URl = "https://www.store-api.example/";

    /**
     * storeUrl carries view=1 and no app_name pair, unlike most constants built on BASE_URl.
     */
    public final static String storeUrl = BASE_URl + "act=local&op=index&view=1";
    /**
     * 修改图片
     */
    public final static String updatePicture = BASE_URl + "act=image_upload&op=uploadPic";
    public final static String cancelOrder = BASE_URl + "act=store_app&op=close_order&app_name=android";
    /**
     * 获取订单数据
     */
    public final static String orderDetailed = BASE_URl + "act=store_app&op=show_order&app_name=android";
    /**
     * 提交支付信息解析
     */
    public final static String getPaySNDes = BASE_URl + "act=apps&op=pay&pay_sn=";
    /**
     * 确认商品
     */
    public final static String ensureGoods = BASE_URl + "act=store_app&op=receive&app_name=android";
    /**
     * 退款
     */
    public final static String refundOrder = BASE_URl + "act=store_app&op=refund_edit&app_name=android";
    /**
     * 发送
     */
    public final static String saveSend = BASE_URl + "act=store_app&op=release&app_name=android";
    public final static String getPaysnRecord = BASE_URl + "act=store_app&op=cash&app_name=android";
    /**
     * 获取交易记录
     */
    public final static String getPaysnRecordOrderByYear = BASE_URl + "act=store_app&op=income_list&app_name=android";
    public final static String getInCome = BASE_URl + "act=store_app&op=counts_info&app_name=android";
    
    public final static String getVisaInfos = BASE_URl + "act=store_app&op=cost_center&app_name=android";
    /**
     * 获取商品数据
     */
    public final static String getProduct = BASE_URl + "act=store_app&op=my_pro&app_name=android";
    /**
     * 删除商品
     */
    public final static String delProduct = BASE_URl + "act=store_app&op=del_goods&app_name=android";
    public final static String getModeProduct = BASE_URl + "act=store_app&op=goods_list&app_name=android";
    public final static String getYmaiProduct = BASE_URl + "act=store_app&op=yunku_list&app_name=android";
    /**
     * 修改商品信息
     */
    public final static String editProduct = BASE_URl + "act=store_app&op=updateGoods&app_name=android";
    /**
     * 快速登录
     */
    public final static String freeLogin = BASE_URl + "act=store_app&op=store_taste&app_name=android";
    /**
     * 查询订单
     */
    public final static String getOrders = BASE_URl + "act=store_app&op=order_list&app_name=android";
    /**
     * 添加门店地址
     */
    public final static String addStore = BASE_URl + "act=store_app&op=store_position_edit&app_name=android";
    public final static String getCarch = BASE_URl + "act=store_app&op=addCashSubmit&app_name=android";
    public final static String postMonthCarch = BASE_URl + "act=store_app&op=income2&app_name=android";
   
    /**
     * 第一次注册登录
     */
    public final static String registered = BASE_URl + "act=login&op=usersave&app_name=android";
    public final static String getAboutUsUrl = BASE_URl + "act=store_app&op=article&type=about_us&app_name=android";
    public final static String getTrainTitle = BASE_URl + "act=store_app&op=article&type=store_train&app_name=android";

    /**
     * 培训详情
     */
    public final static String getTrainContent = BASE_URl + "act=store_app&op=article&type=ac_show&app_name=android";
    
    
    /**
     * 获取验证码
     */
    public final static String getPhoneCode = BASE_URl + "act=sms&op=sendVerifyCode&app_name=android";
    /**
     * 忘记密码
     */
    public final static String forgetPwd = BASE_URl + "act=login&op=set_login_pwd&app_name=android";
    public final static String join = BASE_URl + "act=store_app&op=bing_mobile&app_name=android";
    /**
     * 客户端登陆接口
     */
    public final static String login = BASE_URl + "act=login";
    /**
     * 添加品牌
     */
    public final static String addBrand = BASE_URl + "act=store_app&op=bank_add&app_name=android";
    /**
     * 第三方登陆接口
     */
    public final static String otherLogin = BASE_URl + "act=apps&op=auth&app_name=android";
    /**
     * 第三方登陆接口
     */
    public final static String otherLogins = BASE_URl + "act=apps&op=auth&app_name=android";
    /**
     * 支付接口初始化收银台
     */
    public final static String getPaySN = BASE_URl + "act=apps&op=make_pay_sn&app_name=android";
	/**
	 * 获取支付结果
	 */
	public final static String checkPayState = BASE_URl+"act=apps&op=aa&abc=123&def=456";
    /**
     * 第三方登陆接口
     */
    public final static String loginOther = BASE_URl + "act=store_app&op=auth&app_name=android";
    public final static String loginOut = BASE_URl + "act=login&op=logout&app_name=android";
    /**
     * 获取供应商信息
     */
    public final static String getSellerInfo = BASE_URl + "act=store_app&op=seller_list&app_name=android";
    public final static String getSettingData = BASE_URl + "act=store_app&op=store_info&app_name=android";
    public final static String saveSettingData = BASE_URl + "act=store_app&op=store_edit&app_name=android";
    /**
     * 保存个人授权信息
     */
    public final static String saveAuth = BASE_URl + "act=store_app&op=store_set_auth&app_name=android";
    public final static String fillIn = BASE_URl + "act=store_app&op=entityShopJoinStep1&app_name=android";
    /**
     * 保存联系方式
     */
    public final static String saveMemberData = BASE_URl + "act=store_app&op=store_member_edit&app_name=android";
    /**
     * 修改密码
     */
    public final static String editPassword = BASE_URl + "act=user_setting&op=pay_passwd&app_name=android";
    /**
     * 保存供应商信息
     */
    public final static String saveSeller = BASE_URl + "act=store_app&op=seller_add&app_name=android";
    /**
     * 更改供应商信息
     */
    public final static String editSeller = BASE_URl + "act=store_app&op=seller_edit&app_name=android";
    /**
     * 删除品牌
     */
    public final static String delBrandList = BASE_URl + "act=store_app&op=bank_del&app_name=android";
    /**
     * 删除供应商
     */
    public final static String delSeller = BASE_URl + "act=store_app&op=seller_del&app_name=android";
    /**
     * 获取分组信息
     */
    public final static String getGroupInfo = BASE_URl + "act=store_app&op=group_list&app_name=android";
    /**
     * 保存分组信息
     */
    public final static String saveGroup = BASE_URl + "act=store_app&op=group_change&app_name=android";
    /**
     * 删除分组信息
     */
    public final static String delGroupInfo = BASE_URl + "act=store_app&op=group_del&app_name=android";
    /**
     * 获取促销信息列表
     */
    public final static String getPartyInfos = BASE_URl + "act=store_app&op=promotion_list&app_name=android";
    /**
     * 保存促销信息
     */
    public final static String savePartyInfos = BASE_URl + "act=store_app&op=mansong_save&app_name=android";
    /**
     * 删除促销信息
     */
    public final static String delPartyInfos = BASE_URl + "act=store_app&op=mansong_del&app_name=android";
    /**
     * This constant and the three after it are full literal URLs using http rather than BASE_URl
     * concatenations, so changing BASE_URl does not move them.
     */
    public final static String saveMode = "http://www.store-api.example//app/index.php?act=xiaopu_app&op=open_shop&app_name=android";
    /**
     * 获取品牌列表
     */
    public final static String BrandList = "http://www.store-api.example/maishop/index.php?act=store_app&op=bank_list&app_name=android";
    public final static String addBrandList = "http://www.store-api.example/maishop/index.php?act=store_app&op=bank_info&app_name=android";
    /**
     * 保存意见反馈
     */
    public final static String saveOpinion = "http://www.store-api.example/maishop/index.php?act=store_app&op=feedback_add&app_name=android";
    /**
     * Suffixes for callers that build their own URLs. Action matches the app_name pair already on
     * most constants, while Action2 sends a different app_name value.
     */
    public static final String Action = "&app_name=android";
    public static final String Action2 = "&app_name=android2.0";
    /**
     * One client for the whole class, created at class load. It is separate from the client field
     * in AsyncHttpCilentUtil, so a timeout set on one does not affect the other.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // Runs once before any method can be called, giving every request here a 30-second
        // timeout, compared with 20 seconds in AsyncHttpCilentUtil.getInstance.
        client.setTimeout(30 * 1000);
    }

    /**
     * 对外提供的Get方法
     *
     * @param urlString 完整URL地址
     * @param res
     */
    public static final void get(String urlString, AsyncHttpResponseHandler res) {
        // Sends straight away through the shared client, unlike the AsyncHttpCilentUtil wrappers
        // that check the login first.
        client.get(urlString, res);
    }

    public static final void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        // Same as above, with params handed to the client together with the URL.
        client.get(urlString, params, res);
    }

    public static final void get(String urlString, JsonHttpResponseHandler res) {
        // Same GET call as above, kept separate so that a JsonHttpResponseHandler argument
        // resolves to this overload.
        client.get(urlString, res);
    }

    public static final void get(String urlString, RequestParams params, JsonHttpResponseHandler res) {
        client.get(urlString, params, res);
    }

    /**
     * 对外提供的Post方法
     *
     * @param urlString
     * @param params
     * @param response
     */
    public static final void post(String urlString, RequestParams params, AsyncHttpResponseHandler response) {
        // The only POST in this class. There is no POST without params here.
        client.post(urlString, params, response);
    }

    /**
     * 获取Binarry数据
     *
     * @param uString
     * @param bHandler
     */
    public static final void get(String uString, BinaryHttpResponseHandler bHandler) {
        // GET with a BinaryHttpResponseHandler, sent at once like the others.
        client.get(uString, bHandler);
    }

    /**
     * Exposes the shared instance, so any setting a caller changes on it applies to every later
     * request made through this class.
     */
    public static final AsyncHttpClient getClient() {
        return client;
    }


}
