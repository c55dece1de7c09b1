/*
 * Shows how long the seller's shop-usage period has left and lets the seller pay to renew it. Half
 * a second after creation a timer posts to a main-thread handler, which requests the cost_center
 * data; that reply fills the days-left label and the fields read by the details dialog. Tapping
 * the go button chains two more requests. The first returns a pay_sn, and its handler starts the
 * second, whose XML reply analsyersdf parses into order rows; their summed amount is sent with the
 * pay_sn to PayActivity. One inner handler class serves all three requests and picks its branch
 * from the URL string it was built with.
 */
package com.valdevik.ymail.seller.activity.visa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.common.pay.PayActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.result.Session;
import com.valdevik.ymail.seller.model.visa.VisaInfo;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VisaActivity extends Activity implements View.OnClickListener {

	private LinearLayout mLayout_content;
	private TextView mTv_day;
	private ProgressBar mpProgressBar;
	private Session session;
	private WaittingDialog mWaittingDialog;
	private SweetAlertDialog sweetAlertDialog;
	// 使用类型
	private String useType;
	// 使用开始时间
	private String storeTime;
	/**
	 * End of the usage period as a formatted date; like useType and storeTime it stays null until
	 * the cost_center reply arrives, and the details dialog concatenates whatever is there at
	 * click time.
	 */
	private String storeEndTime;

	/**
	 * One entry is appended per parsed list element in analsyersdf, each wrapping that element's
	 * voucher rows under key "one"; nothing here clears it, so it grows across calls.
	 */
	private List<HashMap<String, List<HashMap<String, String>>>> list = new ArrayList<HashMap<String, List<HashMap<String, String>>>>();
	/**
	 * Per-order rows built by analsyersdf; it is cleared at the start of each parse and returned
	 * itself, so callers copy it before the next parse.
	 */
	private ArrayList<HashMap<String, String>> listBigdata = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = ((YmailApplication) getApplication()).getSession();

		setContentView(R.layout.activity_visa);
		initUI();
		// The timer thread only posts a message; the Handler field was created on the main thread,
		// so the network request starts from the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 500);
	}

	private void initUI() {

		mWaittingDialog = new WaittingDialog(this);
		findViewById(R.id.activity_visa_lv_back).setOnClickListener(this);
		findViewById(R.id.activity_visa_btn_go).setOnClickListener(this);
		findViewById(R.id.activity_visa_iv_show).setOnClickListener(this);
		mLayout_content = (LinearLayout) findViewById(R.id.activity_visa_layout);
		mpProgressBar = (ProgressBar) findViewById(R.id.activity_visa_progress);
		mTv_day = (TextView) findViewById(R.id.activity_visa_tv_day);
	}

	/**
	 * Builds a single-button success dialog that is dismissed by its confirm button or by a touch
	 * outside it.
	 */
	private void showActionSureDialog(String title, String des) {
		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
				.setTitleText(title)
				.setConfirmText("好的").setContentText(des)
				.showCancelButton(false)
				.setCancelClickListener(null)
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
		sweetAlertDialog.setCanceledOnTouchOutside(true);
		sweetAlertDialog.show();
	}



	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startGetVisaInfo();
		}
	};

	/**
	 * Starts the cost_center request; the same string is given to the handler so onSuccess can
	 * route the reply to the VisaInfo branch.
	 */
	private void startGetVisaInfo() {
		AsyncHttpCilentUtil
				.getInstance(VisaActivity.this)
				.get("http://www.shop.example/maishop/index.php?act=store_app&op=cost_center&app_name=android",
						new AsyncHttpHandler("http://www.shop.example/maishop/index.php?act=store_app&op=cost_center&app_name=android"));
	}

	/**
	 * 获取支付单号
	 */
	private void startGetPaySn() {
		RequestParams params = new RequestParams();
		// member_id comes from the application session read in onCreate, so session must be set
		// before the go button is tapped.
		String url = "http://www.shop.example/maishop/index.php?act=apps&op=make_pay_sn&app_name=android&member_id="
				+ session.getMember_id() + "&pay_type=2";

		AsyncHttpCilentUtil.getInstance(VisaActivity.this).get(url, params,
				new AsyncHttpHandler("http://www.shop.example/maishop/index.php?act=apps&op=make_pay_sn&app_name=android"));
		// The waiting dialog stays up across this request and the follow-up pay request; the pay,
		// error and failure branches of the handler dismiss it.
		if (mWaittingDialog != null && !mWaittingDialog.isShowing())
			mWaittingDialog.show();
	}

	/**
	 * 获取pAysn明细
	 */
	private void startGetPaySnDes(String pay_sn) {
		RequestParams params = new RequestParams();
		String url = "http://www.shop.example/maishop/index.php?act=apps&op=pay&pay_sn=" + pay_sn + "&app_name=android2.0";
		AsyncHttpCilentUtil.getInstance(VisaActivity.this).get(url, params,
				new AsyncHttpHandler("http://www.shop.example/maishop/index.php?act=apps&op=pay&pay_sn=", pay_sn));
		if (mWaittingDialog != null && !mWaittingDialog.isShowing())
			mWaittingDialog.show();
	}

	/**
	 * Response handler shared by the three requests; url is only a routing key compared by equals
	 * in onSuccess, not the address actually fetched.
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler {
		String url;
		/**
		 * Null for the make_pay_sn handler until its reply is parsed; set by the constructor for
		 * the pay-details handler.
		 */
		String pay_sn;

		public AsyncHttpHandler(String url) {
			this.url = url;
		}

		public AsyncHttpHandler(String url, String pay_sn) {
			this.url = url;
			this.pay_sn = pay_sn;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			System.out.println(statusCode + ":" + content);
			if (VisaActivity.this == null || VisaActivity.this.isFinishing()) {
				return;
			}
			// Any successful reply, whichever request it answers, hides the spinner and reveals
			// the content layout.
			if (mpProgressBar.getVisibility() == View.VISIBLE) {
				mpProgressBar.setVisibility(View.GONE);
			}
			if (mLayout_content.getVisibility() == View.GONE) {
				mLayout_content.setVisibility(View.VISIBLE);
			}
			((YmailApplication) getApplicationContext()).decentraResult(
					content, VisaActivity.this);

			if (url.equals("http://www.shop.example/maishop/index.php?act=store_app&op=cost_center&app_name=android")) {
				VisaInfo visaInfo = (VisaInfo) ObjectMappers.getInstance(
						VisaActivity.this, content,
						new TypeReference<VisaInfo>() {
						});
				if (visaInfo != null) {
					// The label shows the store_day value followed by the days-until-expiry
					// suffix; the two timestamps are turned into dates by getStrTime, which yields
					// null on bad input.
					mTv_day.setText(visaInfo.getStore_day() + "天后到期");
					useType = visaInfo.getUse_type();
					storeTime = getStrTime(visaInfo.getStore_time());
					storeEndTime = getStrTime(visaInfo.getStore_end_time());
				}
			} else if (url.equals("http://www.shop.example/maishop/index.php?act=apps&op=make_pay_sn&app_name=android")) {
				try {
					// The reply must be a JSON array whose third element holds pay_sn; an array
					// with only two elements makes getJSONObject(2) throw, which lands in the
					// catch and shows the retry toast.
					JSONArray result1 = new JSONArray(content);
					if (result1 != null && result1.length() != 0) {
						pay_sn = result1.getJSONObject(2).getString("pay_sn");
					}
					// An empty array leaves pay_sn null, so the error toast shows instead of the
					// follow-up request.
					if (pay_sn == null || pay_sn.equals("")) {
						Toast.makeText(VisaActivity.this, "获取数据异常，请联系管理员",
								Toast.LENGTH_SHORT).show();
						if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
							mWaittingDialog.dismiss();
						}
					} else
						startGetPaySnDes(pay_sn);

				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(VisaActivity.this, "请隔一段时间再重新提交续费",
							Toast.LENGTH_SHORT).show();
					if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
						mWaittingDialog.dismiss();
					}

				}
			} else if (url.equals("http://www.shop.example/maishop/index.php?act=apps&op=pay&pay_sn=")) {
				// The waiting dialog is closed before parsing, so it is gone whether the hand-off
				// to PayActivity succeeds or fails.
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
				try {
					// The total is read from the last row because analsyersdf writes all_price
					// only into the row for the final list element; an empty result makes get(-1)
					// throw and the catch shows the toast.
					listdata.addAll(analsyersdf(content));
					final String pay_money = (String) listdata
							.get(listdata.size() - 1).get("all_price");

					Intent it = new Intent(VisaActivity.this,
							PayActivity.class);
					// PayActivity gets the pay_sn this handler was built with and the summed
					// total, e.g. orders of 10.5 and 20 give "30.5".
					it.putExtra("PAY_SN", pay_sn);
					it.putExtra("PAY_MONEY", pay_money);
					startActivityForResult(it, 0);

				} catch (Exception e2) {
					Toast.makeText(VisaActivity.this, "获取PAYSN失败 ，请联系客服",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			// Any failure, on any of the three requests, shows the timeout toast and closes the
			// waiting dialog; the spinner is left as it was.
			super.onFailure(error, content);
			if (VisaActivity.this == null || VisaActivity.this.isFinishing()) {
				return;
			}
			System.out.println("content=" + content);
			Toast.makeText(VisaActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();

		}

	}

	/**
	 * Parses the pay-details XML into one row per list element, each holding orders_id, order_sn
	 * and order_amount, with the running sum of amounts added only to the final row.
	 */
	public List<HashMap<String, String>> analsyersdf(String resutlt) {
		String voucher_price = null;
		String voucher_end_date = null;
		String voucher_limit = null;
		String store_name = null;
		String voucher_state = null;
		String voucher_id = null;
		listBigdata.clear();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 不展开服务器返回内容中的实体引用
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(new InputSource(
					new ByteArrayInputStream(resutlt.getBytes())));
			// Every per-field lookup below goes through getOwnerDocument, so it searches the whole
			// document, and the item index alone picks the value.
			NodeList nodelist = document.getElementsByTagName("list");
			ArrayList<HashMap<String, String>> listSmalldata = new ArrayList<HashMap<String, String>>();
			int count = 0;
			double price = 0;
			for (int i = 0; i < nodelist.getLength(); i++) {
				// Each list element yields its child-node count minus three voucher rows;
				// whitespace text nodes count as children, so five child nodes give two rows.
				for (int j = 0; j < nodelist.item(i).getChildNodes()
						.getLength() - 3; j++) {
					HashMap<String, String> marks = new HashMap<String, String>();
					if (nodelist.item(i).getChildNodes().getLength() - 3 != 0) {
						// count keeps rising across list elements, so the second list element
						// reads voucher_id, voucher_price and the rest from the entries after
						// those already used.
						voucher_id = document.getElementsByTagName("list1")
								.item(i).getOwnerDocument()
								.getElementsByTagName("voucher_id").item(count)
								.getFirstChild().getNodeValue();
						voucher_price = document.getElementsByTagName("list1")
								.item(i).getOwnerDocument()
								.getElementsByTagName("voucher_price")
								.item(count).getFirstChild().getNodeValue();
						voucher_state = document.getElementsByTagName("list1")
								.item(i).getOwnerDocument()
								.getElementsByTagName("voucher_state")
								.item(count).getFirstChild().getNodeValue();
						voucher_price = document.getElementsByTagName("list1")
								.item(i).getOwnerDocument()
								.getElementsByTagName("voucher_price")
								.item(count).getFirstChild().getNodeValue();
						voucher_end_date = document
								.getElementsByTagName("list1").item(i)
								.getOwnerDocument()
								.getElementsByTagName("voucher_end_date")
								.item(count).getFirstChild().getNodeValue();
						voucher_limit = document.getElementsByTagName("list1")
								.item(i).getOwnerDocument()
								.getElementsByTagName("voucher_limit")
								.item(count).getFirstChild().getNodeValue();
						store_name = document.getElementsByTagName("list1")
								.item(i).getOwnerDocument()
								.getElementsByTagName("store_name").item(count)
								.getFirstChild().getNodeValue();

						marks.put("voucher_id", voucher_id);
						marks.put("voucher_price", voucher_price);
						// The numbered keys hold the remaining voucher fields: state under "two",
						// price under "four", end date under "one", limit under "there", store
						// name under "five".
						marks.put("two", voucher_state);
						marks.put("four", voucher_price);
						marks.put("one", voucher_end_date);
						marks.put("there", voucher_limit);
						marks.put("five", store_name);
					}
					listSmalldata.add(marks);
					if (j < nodelist.item(i).getChildNodes().getLength() - 3)
						count++;
				}
				// The rows are copied before listSmalldata is cleared for the next list element,
				// so the entry stored in list keeps its rows.
				List<HashMap<String, String>> listSmalldatas = new ArrayList<HashMap<String, String>>();
				listSmalldatas.addAll(listSmalldata);
				HashMap<String, List<HashMap<String, String>>> markss = new HashMap<String, List<HashMap<String, String>>>();
				markss.put("one", listSmalldatas);
				list.add(markss);
				listSmalldata.clear();
				HashMap<String, String> markbig = new HashMap<String, String>();
				String d = document.getElementsByTagName("list").item(i)
						.getOwnerDocument().getElementsByTagName("order_amount")
						.item(i).getFirstChild().getNodeValue();
				// order_amount is read by the same index i as the list element and summed; a
				// non-numeric value throws NumberFormatException, which the outer catch handles.
				price += Double.valueOf(d);
				// Only the last row carries all_price and the raw reply, which the pay branch in
				// onSuccess relies on.
				if (i == nodelist.getLength() - 1) {
					markbig.put("all_price", String.valueOf(price));
					markbig.put("content", resutlt);
				}
				markbig.put("order_id", document.getElementsByTagName("list")
						.item(i).getOwnerDocument()
						.getElementsByTagName("orders_id").item(i)
						.getFirstChild().getNodeValue());
				markbig.put("order_amount", document
						.getElementsByTagName("list").item(i)
						.getOwnerDocument()
						.getElementsByTagName("order_amount").item(i)
						.getFirstChild().getNodeValue());
				markbig.put("order_sn", document.getElementsByTagName("list")
						.item(i).getOwnerDocument()
						.getElementsByTagName("order_sn").item(i)
						.getFirstChild().getNodeValue());
				listBigdata.add(markbig);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listBigdata;

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_visa_lv_back:
			finish();
			break;
		case R.id.activity_visa_iv_show:
			// The dialog text is built from the fields set by the cost_center reply; before that
			// reply they are null.
			showActionSureDialog("小铺使用权详情", "此为" + useType + ",使用期：" + storeTime
					+ "至" + storeEndTime);
			break;
		case R.id.activity_visa_btn_go:
			// Starts the chain that ends in PayActivity: make_pay_sn, then the pay details, then
			// the activity start in onSuccess.
			startGetPaySn();
			break;
		default:
			break;
		}
	}

	/**
	 * Turns a seconds-since-epoch string into a year-month-day date in the device's time zone,
	 * e.g. "86400" becomes 86400000 ms, one day after the epoch.
	 */
	@SuppressLint("SimpleDateFormat") private String getStrTime(String cc_time) {
		String re_StrTime = null;
		if (cc_time == null) {
			return re_StrTime;
		}
		try {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			long lcc_time = Long.valueOf(cc_time);
			re_StrTime = sdf.format(new Date(lcc_time * 1000L));

		} catch (Exception e) {
		}
		return re_StrTime;

	}

}
