/*
 * Runs an Alipay payment for one order, taking its number from the PAY_SN extra and its amount
 * from PAY_MONEY, then reports the payment to the shop server. Tapping the list's single item
 * calls pay. pay builds and RSA-signs the order string, then asks the shop server for a "true"
 * pre-check, and only then runs the SDK PayTask on a worker thread. The result reaches mHandler on
 * the main thread. Status 9000 leads to GetShopId, which posts an MD5-signed notify. A reply
 * containing "success" leads to ChangePaySn, which opens MicroShopActivity and finishes when the
 * reply contains "scene_cash". Each request shows the shared waiting dialog and dismisses it in
 * onFinish or onFailure.
 */
package com.valdevik.ymail.seller.activity.common.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.microshop.MicroShopActivity;
import com.valdevik.ymail.seller.adpter.common.pay.PayChoseAdapter;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.pay.ali.PayResult;
import com.valdevik.ymail.seller.tools.SignUtils;
import com.valdevik.ymail.seller.tools.Tmd5;
import com.valdevik.ymail.seller.tools.zfb.Rsa;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class PayActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	// 商户PID
	private String PARTNER = null;
	// 商户收款账号
	public static final String SELLER = "";
	// 商户私钥
	private String RSA_PRIVATE = null;
	/**
	 * Holds the signature: raw at first, then URL-encoded by pay. The worker thread reads the
	 * field when it runs, so GetShopId receives the encoded form.
	 */
	private String strsign = null;
	/**
	 * Message codes that tell mHandler whether msg.obj is a payment result string or an
	 * account-check Boolean.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	// 商家服务器异步支付通知地址
	private static final String ZFBUrl = "http://www.shop.example//maishop/api/payment/alipay/notify_url.php";
	/**
	 * Result codes given to setResult, which the starting activity compares against.
	 */
	public static final int PAY_RESULT_FAIL = -1;
	public static final int PAY_RESULT_SUCCESS = 3;
	/**
	 * The order number, used as out_trade_no, in the subject and body, in the notify XML, and in
	 * the check_pay query.
	 */
	private String pay_sn;
	private WaittingDialog waittingDialog;
	private PayChoseAdapter payChoseAdapter;
	private ImageView mIv_back;
	private ListView mLv_pay;
	/**
	 * Passed through unchanged as total_fee and as the notify discount; it is not parsed or
	 * checked here.
	 */
	private String pay_money = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pay_sn = getIntent().getStringExtra("PAY_SN");
		pay_money = getIntent().getStringExtra("PAY_MONEY");
		// Both values are loaded before any signing; getOrderInfo and both sign methods read these
		// fields.
		PARTNER = getString(R.string.PARTNER);
		RSA_PRIVATE = getString(R.string.RSA_PRIVATE);
		setContentView(R.layout.activity_common_pay);
		initUI();

		// finish() does not stop onCreate, so initUI has already run; the activity then closes
		// without a result set, and the caller gets RESULT_CANCELED.
		if (null == pay_sn) {
			Toast.makeText(this, "获取PAY_SN失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void initUI() {
		waittingDialog = new WaittingDialog(this);
		mIv_back = (ImageView) findViewById(R.id.activity_pay_iv_back);
		mIv_back.setOnClickListener(this);
		List<String> pays = new ArrayList<String>();
		String[] array = getResources().getStringArray(R.array.pay_item);
		// Only the first entry of pay_item is copied, so the list shows one option, which matches
		// onItemClick handling only position 0.
		for (int i = 0; i < 1; i++) {
			pays.add(array[i]);
		}
		mLv_pay = (ListView) findViewById(R.id.activity_pay_lv);
		mLv_pay.setOnItemClickListener(this);
		payChoseAdapter = new PayChoseAdapter(this, pays);
		mLv_pay.setAdapter(payChoseAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_pay_iv_back:
			// 返回
			setResult(PAY_RESULT_FAIL);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			pay(view);
			break;
		default:
			break;
		}
	}

	/**
	 * 对订单信息进行RSA签名
	 * 
	 */
	String sign(String signType, String content) {

		// signType is ignored; the signature always comes from Rsa.sign with the private key from
		// resources.
		return Rsa.sign(content, RSA_PRIVATE);

	}

	public void pay(View v) {
		// 订单
		String orderInfo = getOrderInfo();

		// 对订单做RSA 签名
		String signType = getSignType();
		// The two-argument overload is chosen here, so the order is signed by Rsa.sign rather than
		// by SignUtils.
		strsign = sign(signType, orderInfo);
		Log.v("sign:", strsign);

		try {
			// UTF-8 is always supported in Java, so the catch block does not run in practice; the
			// signature is encoded so it travels as a single form value inside payInfo.
			strsign = URLEncoder.encode(strsign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=" + "\"" + strsign + "\""
				+ "&" + getSignType();
		// Notify XML for GetShopId. pay_sn fills both trade_no and out_trade_no. For example,
		// pay_sn "P1" and pay_money "9.90" give
		// <notify><trade_no>P1</trade_no><discount>9.90</discount><out_trade_no>P1</out_trade_no></notify>.
		final String strsigns = "<notify><trade_no>" + pay_sn
				+ "</trade_no><discount>" + pay_money
				+ "</discount><out_trade_no>" + pay_sn
				+ "</out_trade_no></notify>";

		// 支付请求参数
		RequestParams params = new RequestParams();
		if (waittingDialog != null && !waittingDialog.isShowing()) {
			waittingDialog.show();
		}
		// Pre-check request. Its sign is the MD5 of the query parameters sorted by key (abc, act,
		// def, op) with a key appended, so the server must rebuild the same string.
		AsyncHttpCilentUtil
				.get(this,
						"http://www.shop.example/maishop/index.php?act=apps&op=aa&abc=123&def=456&sign="
						+ Tmd5.MD5("abc=123&act=apps&def=456&op=aa" + "YOUR_API_KEY"),
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								// Only an exact "true" body starts payment; any other body just
								// ends with onFinish closing the dialog and no message.
								if (content.equals("true")) {
									Runnable payRunnable = new Runnable() {

										@Override
										public void run() {
											// 构造PayTask 对象
											PayTask alipay = new PayTask(
													PayActivity.this);
											// 调用支付接口，获取支付结果
											String result = alipay
													.pay(payInfo);

											// The message carries the SDK result string plus a
											// bundle of the values the later server notify needs.
											// mHandler moves them to the main thread, where Toast
											// and setResult run.
											Message msg = new Message();
											msg.what = SDK_PAY_FLAG;
											msg.obj = result;

											// 付款成功后获取后台所需要的参数
											Bundle bundle = new Bundle();
											bundle.putString("sign", strsign);
											bundle.putString("notify_data", strsigns);
											// These fixed service, version and sec_id values
											// become part of the MD5 input built in GetShopId.
											bundle.putString("service","alipay.wap.trade.create.direct");
											bundle.putString("v", "1.0");
											bundle.putString("sec_id", "MD5");
											msg.setData(bundle);

											mHandler.sendMessage(msg);
										}
									};

									// 必须异步调用
									Thread payThread = new Thread(
											payRunnable);
									payThread.start();
								}

							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								if (PayActivity.this != null) {
									Toast.makeText(PayActivity.this, "网络超时请稍后",
											Toast.LENGTH_SHORT).show();
									if (waittingDialog != null
											&& waittingDialog.isShowing()) {
										waittingDialog.dismiss();
									}
								}
							}

							@Override
							public void onFinish() {
								// Runs after success as well as failure, so the dialog closes
								// while the SDK payment screen is still open.
								super.onFinish();
								if (PayActivity.this != null) {
									if (waittingDialog != null
											&& waittingDialog.isShowing()) {
										waittingDialog.dismiss();
									}
								}
							}
						});

	}

	/**
	 * check whether the device has authentication alipay account. 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check(View v) {
		// checkAccountIfExist blocks, so it runs on its own thread and posts its Boolean back as
		// SDK_CHECK_FLAG.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(PayActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();
				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/*
	 * 用于获取支付结果
	 */
	private Handler mHandler = new Handler() {
		// The Handler is created during field initialisation on the main thread, so this method
		// runs there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				
				// PayResult parses the raw SDK string into its status and other fields.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果状态
				String resultStatus = payResult.getResultStatus();

				System.out.println(payResult.toString());
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();

					// 通知服务器支付结果
					Bundle bundle = msg.getData();
					// These keys are the ones the worker thread put into the message bundle.
					GetShopId(bundle.getString("sign"),
							bundle.getString("notify_data"),
							bundle.getString("service"), bundle.getString("v"),
							bundle.getString("sec_id"));

					// This sets the result but does not close the screen; finishing happens in
					// ChangePaySn once the server confirms.
					setResult(PAY_RESULT_SUCCESS);

				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(PayActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// msg.obj is the Boolean from checkAccountIfExist, shown as true or false.
				Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * create the order info. 创建订单信息
	 * 
	 * @return 订单信息
	 */
	public String getOrderInfo() {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller=" + "\"" + PARTNER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + pay_sn + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + "云卖订单\t" + pay_sn + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + "云卖订单\t" + pay_sn + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + pay_money + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + ZFBUrl + "\"";

		// The result is key="value" pairs joined by &, starting with partner="…" and ending with
		// notify_url="…". pay signs exactly this string and then appends sign and sign_type, so
		// any field change must happen before signing.
		System.out.println("订单：" + orderInfo);
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 * @return
	 */
	public String getOutTradeNo() {
		// Builds a 15-character number from 10 date digits plus a random int. For example,
		// "0312153045" + "123456789" is cut to "031215304512345"; a negative int adds a leading
		// '-'.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key += r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// This overload uses SignUtils, while pay goes through the two-argument overload that uses
		// Rsa.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Returned as a ready key=value pair so pay can append it to payInfo after "&".
		return "sign_type=\"RSA\"";
	}

	/**
	 * 将支付结果通知服务器
	 */
	public void GetShopId(String sign, String notify_data, final String service,
			String v, String sec_id) {

		if (waittingDialog != null && !waittingDialog.isShowing()) {
			waittingDialog.show();
		}
		System.out.println("jjxxzzdfdfxbbbbbbbbbbbbbx");
		RequestParams params = new RequestParams();
		// The MD5 input is fixed as service, v, sec_id, notify_data in that order with a key
		// appended, for example
		// "service=alipay.wap.trade.create.direct&v=1.0&sec_id=MD5&notify_data=<notify>…</notify>"
		// plus the key; the server must concatenate in the same order.
		params.put(
				"sign",
				Tmd5.MD5("service=" + service + "&v=" + v + "&sec_id="
						+ sec_id + "&notify_data=" + notify_data
						+ "YOUR_MD5_KEY"));
		params.put("sign_type", "MD5");
		params.put("notify_data", notify_data);
		params.put("service", service);
		params.put("v", v);
		params.put("sec_id", sec_id);

		AsyncHttpCilentUtil
				.post(this,
						"http://www.shop.example/maishop/index.php?act=payment&op=notify&payment_code=alipay",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								System.out.println("jjxxzzdfdfxx" + content);
								// This is a substring test, so any body containing "success"
								// continues to the status check.
								if (content.contains("success")) {
									ChangePaySn();
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								if (PayActivity.this != null) {
									Toast.makeText(PayActivity.this, "网络超时请稍后",
											Toast.LENGTH_SHORT).show();
									if (waittingDialog != null
											&& waittingDialog.isShowing()) {
										waittingDialog.dismiss();
									}
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								if (PayActivity.this != null) {
									if (waittingDialog != null
											&& waittingDialog.isShowing()) {
										waittingDialog.dismiss();
									}
								}
							}
						});

	}

	/**
	 * 查询支付状态，成功后跳转到微店
	 */
	public void ChangePaySn() {
		if (waittingDialog != null && !waittingDialog.isShowing()) {
			waittingDialog.show();
		}
		RequestParams params = new RequestParams();
		// pay_sn is sent both in params and in the URL query.
		params.put("pay_sn", pay_sn);
		AsyncHttpCilentUtil
				.get(this,
						"http://www.shop.example/maishop/index.php?act=payment&op=check_pay&pay_sn="
						+ pay_sn + "&app_name=android", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(final String content) {
								super.onSuccess(content);
								if (PayActivity.this != null || !PayActivity.this.isFinishing()) {
									try {
										// Only a reply containing "scene_cash" navigates;
										// otherwise onFinish closes the dialog and the screen
										// stays open with any result already set.
										if (content.contains("scene_cash")) {
											System.out
													.println("jjjxxxxxxxxxx123213");
											Intent intent = new Intent(
													PayActivity.this,
													MicroShopActivity.class);
											startActivity(intent);
											// Finishing removes the payment screen from the back
											// stack and returns the earlier result to the caller.
											finish();
										}
									} catch (Exception e) {
										// On any exception the dialog is closed and the screen
										// finishes, so the user is not left on a blocked page.
										e.printStackTrace();
										if (waittingDialog != null
												&& waittingDialog.isShowing()) {
											waittingDialog.dismiss();
										}
										finish();
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
					
								if (PayActivity.this != null|| !PayActivity.this.isFinishing()) {
									Toast.makeText(PayActivity.this, "网络超时请稍后",
											Toast.LENGTH_SHORT).show();
									if (waittingDialog != null
											&& waittingDialog.isShowing()) {
										waittingDialog.dismiss();
									}
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								if (PayActivity.this != null|| !PayActivity.this.isFinishing()) {
									
									if (waittingDialog != null
											&& waittingDialog.isShowing()) {
										waittingDialog.dismiss();
									}
								}
							}
						});
	}

}
