/*
 * Shows one seller order in detail and lets the seller confirm the buyer's receipt by scanning a
 * code. onCreate reads the Order from the intent, and initUI binds the views, picks a header image
 * from the order state, fills the goods list from that Order and starts a GET for fuller order
 * info. AsyncHttpHandler serves two requests and picks its branch by the url it was built with.
 * For the show_order URL it fills totals, times, receiver, delivery type and the log list. Any
 * other url is treated as a receipt confirmation. The scan flow runs onClick, then
 * CaptureActivity, then onActivityResult, then showWarningDialog, then startCode, then the
 * handler, while getData loads the same endpoint through org.json and fastjson instead.
 */
package com.valdevik.ymail.seller.activity.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.order.OrderDetailAdapter;
import com.valdevik.ymail.seller.adpter.order.OrderHistoryDetailedAdapter;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.fragment.order.UnSendFragment;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.order.Order;
import com.valdevik.ymail.seller.model.order.OrderDetail;
import com.valdevik.ymail.seller.model.order.moredetail.LogMsg;
import com.valdevik.ymail.seller.model.order.moredetail.OrderMoreDetail;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyListView;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;
import com.zbar.lib.CaptureActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

/**
 *         订单详情
 */
public class OrderDetailActivity extends Activity implements View.OnClickListener {
    private ScrollView scrollView;
    /**
     * Copied from order.getNum() in onCreate; values 0 to 4 select the header image, 2 shows the
     * scan row, 4 with is_saddress "1" switches to the finished self-pickup image, and the value
     * is sent back as "POS" after a successful scan.
     */
    private int state;
    private ImageView mIv_top;
    private ImageView mIv_zeng;
    private ImageView mIv_back;
    private TextView tv_address;
    private TextView tv_phone;
    private TextView tv_receiver;
    private TextView tv_fregiht;
    private TextView tv_money;
    private TextView tv_volume;
    private TextView tv_all_money;
    private TextView tv_order_time;
    private TextView tv_finish_time;
    private TextView tv_pay_sn;
    private TextView tv_order_sn;
    private TextView tv_send_type;
    private TextView tv_message;
    private MyListView myListView;
    private ListView lv_list;
    private OrderDetailAdapter orderDetailAdapter;
    private RelativeLayout pb_progress;
    /**
     * Intent extra key under which the caller must put a Serializable Order; onCreate casts it and
     * calls getNum() with no null check, so starting this screen without the extra throws.
     */
    public static final String FIELD_ORDER = "ORDER";
    private Order order = null;
    private List<OrderDetail> orderDetails;

    private OrderHistoryDetailedAdapter orderHistoryAdapter;
    /**
     * Starts as an empty list so the history adapter has data before any response; each successful
     * load replaces it and hands the new list to the adapter through reSetData.
     */
    private List<LogMsg> logMsgs = new ArrayList<>();
    /**
     * Shown only by startCode and dismissed by either callback of AsyncHttpHandler, so it covers
     * the receipt confirmation request.
     */
    private WaittingDialog mWaittingDialog;

    /**
     * layout_message becomes visible only when the response carries a non-null order message;
     * ll_zxing holds the scan control and is shown only for state 2.
     */
    private LinearLayout layout_message,ll_zxing;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        // The order and its state must be set before initUI, because initUI reads both to choose
        // images and to build the request.
        order = (Order) getIntent().getSerializableExtra(FIELD_ORDER);
        state = order.getNum();
        initUI();
    }

    private void initUI() {
        mWaittingDialog = new WaittingDialog(this);
        scrollView = (ScrollView) findViewById(R.id.activity_orderdetail_scrollview);
        mIv_top = (ImageView) findViewById(R.id.activity_orderdetail_iv_top);
        mIv_zeng = (ImageView) findViewById(R.id.activity_orderdetail_iv_zeng);
        mIv_back = (ImageView) findViewById(R.id.activity_orderdetail_iv_back);
        tv_address = (TextView) findViewById(R.id.activity_orderdetail_tv_address);
        tv_phone = (TextView) findViewById(R.id.activity_orderdetail_tv_phone);
        tv_receiver = (TextView) findViewById(R.id.activity_orderdetail_tv_receiver);
        tv_fregiht = (TextView) findViewById(R.id.activity_orderdetail_tv_fregiht);
        tv_money = (TextView) findViewById(R.id.activity_orderdetail_tv_money);
        tv_volume = (TextView) findViewById(R.id.activity_orderdetail_tv_volume);
        tv_all_money = (TextView) findViewById(R.id.activity_orderdetail_tv_all_money);
        tv_order_time = (TextView) findViewById(R.id.activity_orderdetail_tv_order_time);
        tv_finish_time = (TextView) findViewById(R.id.activity_orderdetail_tv_order_finish_time);
        tv_pay_sn = (TextView) findViewById(R.id.activity_orderdetail_tv_pay_sn);
        tv_order_sn = (TextView) findViewById(R.id.activity_orderdetail_tv_order_sn);
        tv_send_type = (TextView) findViewById(R.id.activity_orderdetail_tv_send_type);
        tv_message = (TextView) findViewById(R.id.activity_orderdetail_tv_leavemessage);
        layout_message = (LinearLayout) findViewById(R.id.activity_orderdetail_layout_leavemessage);
        lv_list = (ListView) findViewById(R.id.activity_orderdetail_lv_list);
        pb_progress = (RelativeLayout) findViewById(R.id.activity_orderdetail_layout_progress);
        ll_zxing = (LinearLayout) findViewById(R.id.activity_orderdetail_ll_zxing);


        orderDetails = new ArrayList<OrderDetail>();
        orderHistoryAdapter = new OrderHistoryDetailedAdapter(this, logMsgs, false);
        lv_list.setAdapter(orderHistoryAdapter);

        mIv_back.setOnClickListener(this);
        mIv_zeng.setOnClickListener(this);
        // The self-pickup flag overrides the state, so such orders always get the self-pickup
        // header; a state outside 0 to 4 leaves the layout's own image.
        if(order.isGetMySelf()){
            mIv_top.setImageResource(R.drawable.pic_order_top_myself_get);
        }else {
            if(state==0){//自提
                mIv_top.setImageResource(R.drawable.pic_order_top_myself_get);
            }else if(state==1){//待发货
                mIv_top.setImageResource(R.drawable.pic_order_top_unsend);
            }else if(state==2){//待收货
                mIv_top.setImageResource(R.drawable.pic_order_top_unget);
            }else if(state==3){//待付款
                mIv_top.setImageResource(R.drawable.pic_order_top_unpay);
            }else if(state==4){//已完成
                mIv_top.setImageResource(R.drawable.pic_order_top_finish);
            }
        }
        myListView = (MyListView) findViewById(R.id.activity_orderdetail_lv);
        // The goods rows come from the Order passed in, not from the server, so they show at once
        // and the network load only adds the remaining fields.
        orderDetailAdapter = new OrderDetailAdapter(this, order.getOrderDetails(),false);
        myListView.setAdapter(orderDetailAdapter);

        // Posted to the view queue so the scroll runs after layout, and the page opens at its top
        // instead of where the filled lists left it.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        // The scan-to-confirm row is shown only while the order waits for receipt (state 2).
        if(state ==2){
            ll_zxing.setVisibility(View.VISIBLE);
        }else{
            ll_zxing.setVisibility(View.GONE);
        }

        // Started last so every view and adapter the callbacks touch already exists.
        startGetOrderInfo();
    }

    /**
     * Posts empty parameters to the scanned url; the handler is built with that same url, so
     * onSuccess takes the confirmation branch rather than the order-info branch.
     */
    private void startCode(String url) {
        RequestParams requestParams = new RequestParams();
        AsyncHttpCilentUtil.post(this, url,
                                 requestParams, new AsyncHttpHandler(url));
        if(mWaittingDialog!=null&&!mWaittingDialog.isShowing()){
            mWaittingDialog.show();
        }
    }

    private void startGetOrderInfo() {
        RequestParams requestParams = new RequestParams();
        // The order id is read from the first goods row, so an Order with an empty details list
        // throws here.
        requestParams.put("order_id", order.getOrderDetails().get(0).getOrder_id());
        pb_progress.setVisibility(View.VISIBLE);
        // The handler gets the same literal URL, and onSuccess compares the two with equals, so
        // both strings must stay identical or the info response is treated as a confirmation.
        AsyncHttpCilentUtil.get(this, "http://shop.example/shop/index.php?act=store_app&op=show_order&app_name=android", requestParams,
                                new AsyncHttpHandler("http://shop.example/shop/index.php?act=store_app&op=show_order&app_name=android"));
    }

    private class AsyncHttpHandler extends AsyncHttpResponseHandler {
        String url;

        public AsyncHttpHandler(String url){
            this.url=url;
        }
        @Override
        public void onSuccess(String json) {
            super.onSuccess(json);
            // A response that arrives after the screen started finishing is dropped, so it neither
            // fills views nor calls finish again.
            if(OrderDetailActivity.this==null||OrderDetailActivity.this.isFinishing()){
                return;
            }
            System.out.println("jjxxzzdecoer"+ json);
            ((YmailApplication) getApplicationContext()).decentraResultWithoutClose(json,OrderDetailActivity.this);
            if(mWaittingDialog!=null){
                mWaittingDialog.dismiss();
            }
            if (url.equals("http://shop.example/shop/index.php?act=store_app&op=show_order&app_name=android"))
            {
                // Parsed through ObjectMappers into OrderMoreDetail; a null result or missing
                // order info returns quietly, leaving only the data taken from the intent.
                OrderMoreDetail orderDetail = ObjectMappers.getInstance(OrderDetailActivity.this, json,
                                                                        new TypeReference<OrderMoreDetail>() {
                                                                        });
                if(orderDetail==null||orderDetail.getOrderInfo()==null){
                    return;
                }
                // Order info with no id counts as bad data: a short toast, then the screen closes.
                if(orderDetail.getOrderInfo().getOrder_id()==null){
                    Toast.makeText(OrderDetailActivity.this,"数据异常",Toast.LENGTH_SHORT ).show();
                    finish();
                    return;
                }
        if (orderDetail != null && orderDetail.getOrderInfo() != null) {
            // The message row appears for any non-null message, including an empty string.
            if(orderDetail.getOrderInfo().getOrder_message()!=null){
                layout_message.setVisibility(View.VISIBLE);
               tv_message.setText(orderDetail.getOrderInfo().getOrder_message());
            }
            // Example: goods_amount 12.5 and shipping_fee 3 give freight "3.00" and money
            // "￥15.50"; a fee of exactly 0 shows "免运费" and money equals the goods amount.
            DecimalFormat df = new DecimalFormat("0.00");
            double goods_amount = orderDetail.getOrderInfo().getGoods_amount();
            double freight = orderDetail.getOrderInfo().getShipping_fee();
            if(freight==0){
                tv_fregiht.setText("免运费");

            }else{
                tv_fregiht.setText(df.format(freight));
            }
            tv_money.setText("￥"+ df.format(goods_amount+freight));
         // Order amount and yh_amount are shown as the server returned them, without the
         // two-decimal formatting used above.
         tv_all_money.setText("￥" +orderDetail.getOrderInfo().getOrder_amount());
            tv_volume.setText("￥"
                                      + orderDetail.getOrderInfo().getYh_amount());
            tv_order_sn.setText("云卖订单号"+ "："+orderDetail.getOrderInfo().getOrder_sn());
            // The pay serial line is hidden when the value is null or empty.
            if (orderDetail.getOrderInfo().getPay_sn() == null
                    ||orderDetail.getOrderInfo().getPay_sn().equals("")) {
                tv_pay_sn.setVisibility(View.GONE);
            } else {
                tv_pay_sn.setText("支付单号：" +orderDetail.getOrderInfo().getPay_sn()
                                 );
            }
              tv_order_time.setText("订单时间" + "："
                                          +getStrTime(orderDetail.getOrderInfo().getAdd_time()));
            // getStrTime returns "0" for a null, empty or "0" time, so an unpaid order hides the
            // deal time line.
            if (!getStrTime(orderDetail.getOrderInfo().getPayment_time())
                    .equals("0")) {
                tv_finish_time.setText("成交时间" + "："
                                               + getStrTime(orderDetail.getOrderInfo().getPayment_time()));
            } else {
                tv_finish_time.setVisibility(View.GONE);
            }
            tv_receiver.setText("名字"
                                        + "：" + orderDetail.getOrderInfo().getReciver_name());
            // getAddress must not be null; the HTML "&nbsp;" entities the server sends are removed
            // before display.
            String replace = orderDetail.getOrderInfo().getAddress()
                    .replaceAll("&nbsp;", "");
            tv_address.setText("地址："+ replace);
            tv_phone.setText(orderDetail.getOrderInfo().getPhone());

            // "1" means self-pickup and "2" home delivery; any other value leaves the layout text,
            // and a null value throws here.
            if (orderDetail.getOrderInfo().getIs_saddress().equals("1")) {
                tv_send_type.setText("自提");


            } else if (orderDetail.getOrderInfo().getIs_saddress().equals("2")) {
                tv_send_type.setText("送货上门");



            }

                // A finished self-pickup order gets its own header, replacing the one initUI
                // chose.
                if(state == 4
                        && orderDetail.getOrderInfo().getIs_saddress().equals("1")){
                    mIv_top.setImageResource(R.drawable.pic_order_top_myself_get_finish);
                }
                // The server's log list replaces the field and is pushed into the history adapter.
                logMsgs = orderDetail.getOrderInfo().getLogMsgs();
                orderHistoryAdapter.reSetData(logMsgs);
                orderHistoryAdapter.notifyDataSetChanged();
        }
            }else{
                // Confirmation branch: success is judged only by whether the response text
                // contains "成功"; on success the result code 11 with "POS" set to the order's state
                // is returned and the screen closes.
                try {
                    if(json.contains("成功")){
                        Intent it=new Intent();
                        it.putExtra("POS",order.getNum());
                        setResult(11,it);
                        finish();
                        Toast.makeText(OrderDetailActivity.this,"恭喜，扫码收货成功",Toast.LENGTH_SHORT ).show();
                    }else{
                        Toast.makeText(OrderDetailActivity.this,"抱歉，扫码收货失败",Toast.LENGTH_SHORT ).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            if(OrderDetailActivity.this==null||OrderDetailActivity.this.isFinishing()){
                return;
            }
            if(mWaittingDialog!=null){
                mWaittingDialog.dismiss();
            }
                Toast.makeText(OrderDetailActivity.this,
                               getResources().getString(R.string.income_manage_content_faile),
                               Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if(OrderDetailActivity.this==null||OrderDetailActivity.this.isFinishing()){
                return;
            }
            if (pb_progress.getVisibility() == View.VISIBLE)
            {
                pb_progress.setVisibility(View.GONE);
            }

        }
    }

    private SweetAlertDialog sweetAlertDialog;

    /**
     * Builds a new warning dialog and keeps it in sweetAlertDialog; the caller's listener runs on
     * confirm, and tapping outside cancels without calling it.
     */
    public void showWarningDialog(String title, String des,
                                  SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
        sweetAlertDialog= new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(des)
                .setConfirmText("是的!")
                .setConfirmClickListener(onSweetClickListener);
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.show();
    }

    /**
     * Reuses the dialog kept by showWarningDialog and turns it into a success dialog, so
     * showWarningDialog must have run first or sweetAlertDialog is null.
     */
    public void showActionSureDialog(String des)
    {
        sweetAlertDialog
                .setTitleText("操作成功!")
                .setConfirmText("好的")
                .setContentText(des)
                .showCancelButton(false)
                .setCancelClickListener(null)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.show();
    }



    /**
     * Converts a Unix time in seconds to "yyyy-MM-dd HH:mm:ss" in the device time zone; null, ""
     * and "0" give "0", and a non-numeric string throws NumberFormatException. Example: "60"
     * becomes 60000 ms, which is "1970-01-01 00:01:00" in UTC.
     */
    @SuppressLint ("SimpleDateFormat")
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        if (cc_time == null||cc_time.equals("0")||cc_time.equals("")) {
            re_StrTime = "0";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long lcc_time = Long.valueOf(cc_time);
            re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        }
        return re_StrTime;
    }

    /**
     * Loads the same endpoint with a plain anonymous handler and reads fields through org.json; a
     * missing key throws, is caught and printed, and every field after it stays unset.
     */
    public void getData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("order_id", order.getOrderDetails().get(0).getOrder_id());
        pb_progress.setVisibility(View.VISIBLE);
        AsyncHttpCilentUtil.get(this, "http://shop.example/shop/index.php?act=store_app&op=show_order&app_name=android", requestParams,
                                new AsyncHttpResponseHandler()
        {
            @SuppressLint ("SimpleDateFormat")
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                System.out.println("jjxxzzdecoer"+ json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("order_info");

                    DecimalFormat df = new DecimalFormat("0.00");
                    // getDouble accepts the amounts as JSON numbers or numeric strings.
                    double goods_amount = jsonObject1.getDouble("goods_amount");
                    double freight = jsonObject1.getDouble("shipping_fee");
                    if(freight==0.0){
                        tv_fregiht.setText("免运费");

                    }else{
                        tv_fregiht.setText(df.format(freight));
                    }
                    tv_money.setText("￥" + df.format(goods_amount+freight));

                    tv_all_money.setText("￥"
                                                 + jsonObject1.getString("order_amount"));
                    tv_volume.setText("￥"
                                              + jsonObject1.getString("yh_amount"));
                    tv_order_sn.setText("云卖订单号" + "："
                                                + jsonObject1.getString("order_sn"));
                    tv_pay_sn.setText("支付单号"+ "："
                                              + jsonObject1.getString("pay_sn"));

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    tv_order_time.setText("订单时间" + "："
                                                   +sdf.format(new Date(jsonObject1.getLong("add_time")*1000L)));

                    // A payment_time of 0 hides the deal time line, the same rule the Jackson path
                    // applies through getStrTime.
                    Long payment_time = jsonObject1.getLong("payment_time");
                    if (!(payment_time==0L)) {
                        tv_finish_time.setText("成交时间" + "：" +sdf.format(new Date(payment_time*1000L)));
                    } else {
                        tv_finish_time.setVisibility(View.GONE);
                    }

                    tv_receiver.setText("名字：" + jsonObject1.getString("reciver_name"));
                    tv_address.setText("地址："+ jsonObject1.getString("address"));
                    tv_phone.setText(jsonObject1.getString("phone"));
                    // The log array is turned back into text and parsed by fastjson into LogMsg
                    // objects for the history adapter.
                    logMsgs = JSONArray.parseArray(
                            jsonObject1.getJSONArray("log_list").toString(), LogMsg.class);
                    orderHistoryAdapter.reSetData(logMsgs);
                    orderHistoryAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (OrderDetailActivity.this != null) {
                    Toast.makeText(OrderDetailActivity.this,
                                   getResources().getString(R.string.income_manage_content_faile),
                                   Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the overlay on both success and failure.
                pb_progress.setVisibility(View.GONE);

            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back image closes the screen without setting a result.
            case R.id.activity_orderdetail_iv_back://返回

                 finish();
            break;
            case R.id.activity_orderdetail_iv_zeng://扫码确认收货

                //开启二维码扫描
                Intent it=new Intent(this,CaptureActivity.class);
                // The "param" extra tells CaptureActivity the scan is for receipt confirmation;
                // request code 1 is matched in onActivityResult.
                it.putExtra("param","ensureGoods");
                startActivityForResult(it,1);


            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; a scan counts only when data is present and carries the
        // scanned text under "url".
        switch (requestCode){
            case 1://扫码结果
                if(data!=null){
                    final String url = data.getStringExtra("url");
                    // Nothing is posted unless UnSendFragment.isShopUrl accepts the scanned url;
                    // otherwise only a failure toast shows.
                    if(!UnSendFragment.isShopUrl(url)){
                        Toast.makeText(this,"抱歉，扫码收货失败",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The request goes out only after the seller confirms in the dialog; url is
                    // final so the listener can use it later.
                    showWarningDialog("操作确认", "您是否想要确认买家已经收到货物？",
                            new SweetAlertDialog.OnSweetClickListener()
                            {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    startCode(url);
                                    sweetAlertDialog.dismiss();
                                }
                            });
                }

            break;
        }
    }
}
