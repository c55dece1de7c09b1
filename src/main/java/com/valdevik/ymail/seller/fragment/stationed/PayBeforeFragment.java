/*
 * Offers a seller either a paid entry or, when the login result allows it, a free trial, and runs
 * the network calls for both. The pay button chains two GETs. The first returns a pay_sn, which
 * the handler feeds straight into a second request; analsyersdf parses that XML reply to total the
 * order amounts, and PayActivity is then started for a result with the pay_sn and the total. The
 * free button makes one GET and, on status 1, opens MicroShopActivity. One inner handler class
 * serves every request and picks its branch by comparing its stored URL string.
 */
package com.valdevik.ymail.seller.fragment.stationed;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.common.pay.PayActivity;
import com.valdevik.ymail.seller.activity.microshop.MicroShopActivity;
import com.valdevik.ymail.seller.activity.stationed.StationedActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.model.result.Session;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PayBeforeFragment extends Fragment implements View.OnClickListener {

	private ImageView mIv_back = null;
	private View parent = null;
	private WaittingDialog mWaittingDialog = null;
	private StationedActivity stationedActivity;
	/**
	 * Supplies member_id for the pay_sn request. It is read from the application in onCreateView.
	 */
	private Session session;
	/**
	 * The isfree value in its param decides whether the free button is wired or hidden.
	 */
	private Result loginResult;

	/**
	 * Holds one map per parsed list element, with that element's voucher maps under "one".
	 * analsyersdf appends to it and does not clear it, so entries build up over repeated calls.
	 */
	List<HashMap<String, List<HashMap<String, String>>>> list = new ArrayList<HashMap<String, List<HashMap<String, String>>>>();
	/**
	 * Holds the per-order summaries returned by analsyersdf. It is cleared at the start of each
	 * call, so callers get this same list object refilled.
	 */
	ArrayList<HashMap<String, String>> listBigdata = new ArrayList<HashMap<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		stationedActivity = (StationedActivity) getActivity();

		session = ((YmailApplication) getActivity().getApplication())
				.getSession();
		loginResult = ((YmailApplication) getActivity().getApplication()).getLoginResult();
		// finish() does not return from this method, so the layout is still inflated and initUI
		// still runs.
		if (session == null) {
			// 重新登陆
			getActivity().finish();
		}
		parent = inflater.inflate(R.layout.fragment_stationed_paybefore, null);
		initUI(parent);
		return parent;
	}

	private void initUI(View view) {
		mWaittingDialog = new WaittingDialog(getActivity());
		mIv_back = (ImageView) view
				.findViewById(R.id.fragment_stationed_paybefore_iv_back);
		mIv_back.setOnClickListener(this);
		view.findViewById(R.id.fragment_stationed_paybefore_btn_pay)
				.setOnClickListener(this);
		// When param is null, neither branch runs and the free button stays visible with no click
		// listener. getIsfree() must be non-null, since equals is called on it.
		if(loginResult.getParam() != null){
			if (loginResult.getParam().getIsfree().equals("1")) {
				// isfree 1 ：可以免费登陆 其他：不可以免费登陆
				view.findViewById(R.id.fragment_stationed_paybefore_btn_free)
						.setOnClickListener(this);
			} else {

				view.findViewById(R.id.fragment_stationed_paybefore_btn_free)
						.setVisibility(View.GONE);

			}
		}
	}

	// 请求pay_sn
	private void startGetPaySN() {
		RequestParams params = new RequestParams();
		// member_id comes from the session, and pay_type is fixed at 2.
		String url = "http://www.shop.example/shop/index.php?act=apps&op=make_pay_sn&app_name=android&member_id="
				+ session.getMember_id()+ "&pay_type=2";
		// The handler gets the URL without member_id, because onSuccess picks its branch by exact
		// comparison with that string.
		AsyncHttpCilentUtil.getInstance(getActivity()).get(url, params,
				new AsyncHttpHandler("http://www.shop.example/shop/index.php?act=apps&op=make_pay_sn&app_name=android"));
		// The dialog is shown after the request is queued. The guard keeps a single dialog when
		// the chain continues into startGetPaySnDes.
		if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
			mWaittingDialog.show();
		}
	}

	// 获取pay_sn 后 详情
	private void startGetPaySnDes(String pay_sn) {
		RequestParams params = new RequestParams();
		String url = "http://www.shop.example/shop/index.php?act=apps&op=pay&pay_sn=" + pay_sn + "&app_name=android2.0";
		// Only the URL prefix goes to the handler, with pay_sn passed separately. This lets the
		// pay branch match the prefix exactly and still know which pay_sn to hand to PayActivity.
		AsyncHttpCilentUtil.getInstance(getActivity()).get(url, params,
				new AsyncHttpHandler("http://www.shop.example/shop/index.php?act=apps&op=pay&pay_sn=", pay_sn));
		// The dialog is usually showing already here, because the make_pay_sn branch leaves it up
		// on success.
		if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
			mWaittingDialog.show();
		}
	}

	// 跳转 免费登陆
	private void startFreeLogin() {
		RequestParams params = new RequestParams();
		String url = "http://www.shop.example/shop/index.php?act=store_app&op=store_taste&app_name=android";
		AsyncHttpCilentUtil.getInstance(getActivity()).get(url, params,
				new AsyncHttpHandler("http://www.shop.example/shop/index.php?act=store_app&op=store_taste&app_name=android"));
		if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
			mWaittingDialog.show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fragment_stationed_paybefore_iv_back:
			getActivity().getFragmentManager().popBackStack();//返回：会员免费或者支付
			break;
		case R.id.fragment_stationed_paybefore_btn_pay: // 支付
			// Only the first request starts here. The second one is started from the handler.
			startGetPaySN();
			// 获取pay_sn之后，第二步根据pay_sn 获取支付详情
			break;
		case R.id.fragment_stationed_paybefore_btn_free:
			startFreeLogin();
			break;
		}
	}

	private class AsyncHttpHandler extends AsyncHttpResponseHandler {
		/**
		 * Must equal one of the three URL strings compared in onSuccess. Otherwise the reply is
		 * only logged.
		 */
		String url;
		/**
		 * Set by the two-argument constructor, or assigned in onSuccess from the make_pay_sn
		 * reply.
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
			// Returns before touching views when the fragment is detached, its activity is
			// finishing, or it is hidden.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (isHidden()) {
				return;
			}
			System.out.println(statusCode + ":" + content);
			try{
				if (url.equals("http://www.shop.example/shop/index.php?act=store_app&op=store_taste&app_name=android")) {
					if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
						mWaittingDialog.dismiss();
					}
					// Every square bracket becomes a curly brace, so an array-wrapped reply is
					// read as an object.
					char[] ch = content.toCharArray();
					for (int i = 0 ; i < ch.length ;i ++){
						if(ch[i] == '['){
							ch[i] = '{';
						}
						if(ch[i] == ']'){
							ch[i] = '}';
						}
					}
					String s = String.valueOf(ch);
					// An empty-string param is rewritten as an empty object so it can map onto
					// Result's param. For example, "param":"" becomes "param":{}.
					String new_info = s.replace("\"param\":\"\"", "\"param\":{}");
					Result result = (Result) ObjectMappers.getInstance(
							getActivity(), new_info, new TypeReference<Result>() {
							});
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
					// On status 1 the micro shop screen opens and this activity closes, so the
					// user does not come back here.
					if(result.getStatus() == 1){
						Intent it = new Intent(getActivity(), MicroShopActivity.class);
						startActivity(it);
						getActivity().finish();
					}

				} else if (url.equals("http://www.shop.example/shop/index.php?act=apps&op=make_pay_sn&app_name=android")) {
					// The reply must be a JSON array whose third element (index 2) is an object
					// with pay_sn. A shorter array or a missing key throws JSONException; the
					// catch below closes the dialog and shows no toast.
					JSONArray result = new JSONArray(content);
					if (result != null && result.length() != 0) {
						// 获取pay_sn成功后，跳转到获取pay_sn的详情
						pay_sn = result.getJSONObject(2).getString("pay_sn");
					}
					// pay_sn stays null when the array is empty. On the success path the dialog
					// stays up because startGetPaySnDes continues the chain.
					if (pay_sn == null || pay_sn.equals("")) {
						Toast.makeText(getActivity(),
								"获取数据异常，请联系管理员", Toast.LENGTH_SHORT).show();
						if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
							mWaittingDialog.dismiss();
						}
					} else {
						startGetPaySnDes(pay_sn);
					}

				} else if (url.equals("http://www.shop.example/shop/index.php?act=apps&op=pay&pay_sn=")) { // 根据pay_sn
					// 获取pay_sn的详情
					if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
						mWaittingDialog.dismiss();
					}
					List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
					try {
						// The last summary holds all_price. An empty result makes get(-1) throw,
						// and the inner catch turns that into the failure toast.
						listdata.addAll(analsyersdf(content));
						String pay_money = listdata.get(listdata.size() - 1)
								.get("all_price");
						// 选择支付方式
						Intent it = new Intent(getActivity(), PayActivity.class);
						it.putExtra("PAY_SN", pay_sn);
						it.putExtra("PAY_MONEY", pay_money);
						// Request code 0 is the one onActivityResult checks for.
						startActivityForResult(it, 0);

					} catch (Exception e) {
						Toast.makeText(getActivity(), "获取PAYSN失败 ，请联系客服",
								Toast.LENGTH_SHORT).show();
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (isHidden()) {
				return;
			}
			System.out.println("content=" + content);
			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}
			Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Only result code 3 from PayActivity moves on to the pay-finish fragment. Any other
			// code leaves this screen in place.
			if (resultCode == 3) {
				stationedActivity.switchFragment(stationedActivity
						.getPayFinishFragment());
			}
			break;
		}

	}

	/**
	 * Parses the pay-details XML into one summary map per list element, holding order_id,
	 * order_amount and order_sn, and fills the list field with that element's vouchers. The sum of
	 * all order_amount values goes under all_price, with the raw reply under content, on the last
	 * map only. For example, amounts 10.5 and 20 give all_price "30.5" on the second map. Any
	 * exception is printed, and whatever was built so far is returned.
	 */
	public List<HashMap<String, String>> analsyersdf(String resutlt) {
		listBigdata.clear();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Turns off resolution of external general and parameter entities. If the parser
				// rejects either feature, parsing still goes ahead with its defaults.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持这些特性时继续使用默认设置
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			// getBytes() encodes the reply with the platform default charset.
			Document document = db.parse(new InputSource(
					new ByteArrayInputStream(resutlt.getBytes())));
			NodeList nodelist = document.getElementsByTagName("list");

			ArrayList<HashMap<String, String>> listSmalldata = new ArrayList<HashMap<String, String>>();
			int count = 0;
			double price = 0;
			for (int i = 0; i < nodelist.getLength(); i++) {
				// Each list element gets (child node count - 3) voucher maps. With 3 or fewer
				// children the loop does not run.
				for (int j = 0; j < (nodelist.item(i).getChildNodes()
						.getLength()) - 3; j++) {
					HashMap<String, String> marks = new HashMap<String, String>();
					if (nodelist.item(i).getChildNodes().getLength() - 3 != 0) {
						marks.put(
								"voucher_id",
								document.getElementsByTagName("list1")
										.item(i)
										.getOwnerDocument()
										.getElementsByTagName("voucher_id")
										.item(count).getFirstChild()
										.getNodeValue());
						marks.put(
								"voucher_price",
								document.getElementsByTagName("list1")
										.item(i)
										.getOwnerDocument()
										.getElementsByTagName("voucher_price")
										.item(count).getFirstChild()
										.getNodeValue());
						// The numbered keys hold: "two" voucher_state, "four" a second copy of
						// voucher_price, "one" voucher_end_date, "there" voucher_limit, "five"
						// store_name.
						marks.put(
								"two",
								document.getElementsByTagName("list1")
										.item(i)
										.getOwnerDocument()
										.getElementsByTagName("voucher_state")
										.item(count).getFirstChild()
										.getNodeValue());
						marks.put(
								"four",
								document.getElementsByTagName("list1")
										.item(i)
										.getOwnerDocument()
										.getElementsByTagName("voucher_price")
										.item(count).getFirstChild()
										.getNodeValue());
						marks.put(
								"one",
								document.getElementsByTagName("list1")
										.item(i)
										.getOwnerDocument()
										.getElementsByTagName("voucher_end_date")
										.item(count).getFirstChild()
										.getNodeValue());
						marks.put(
								"there",
								document.getElementsByTagName("list1")
										.item(i)
										.getOwnerDocument()
										.getElementsByTagName("voucher_limit")
										.item(count).getFirstChild()
										.getNodeValue());
						marks.put(
								"five",
								document.getElementsByTagName("list1")
										.item(i)
										.getOwnerDocument()
										.getElementsByTagName("store_name")
										.item(count).getFirstChild()
										.getNodeValue());
					}
					listSmalldata.add(marks);
					// This condition always holds inside the loop, so count rises once per voucher
					// map. For example, list elements with 5 and 4 children read vouchers 0 and 1,
					// then voucher 2.
					if (j < (nodelist.item(i).getChildNodes().getLength()) - 3) {
						count++;
					}
				}
				// A copy is stored because listSmalldata is cleared right after, ready for the
				// next element.
				List<HashMap<String, String>> listSmalldatas = new ArrayList<HashMap<String, String>>();
				listSmalldatas.addAll(listSmalldata);
				HashMap<String, List<HashMap<String, String>>> markss = new HashMap<String, List<HashMap<String, String>>>();
				markss.put("one", listSmalldatas);
				list.add(markss);
				listSmalldata.clear();

				HashMap<String, String> markbig = new HashMap<String, String>();
				// order_amount, orders_id and order_sn are read by index i across the document,
				// one per list element. A non-numeric amount throws and ends parsing.
				price += Double
						.valueOf(document.getElementsByTagName("list")
								.item(i)
								.getOwnerDocument()
								.getElementsByTagName("order_amount").item(i)
								.getFirstChild().getNodeValue());
				if (i == nodelist.getLength() - 1) {
					markbig.put("all_price", String.valueOf(price));
					markbig.put("content", resutlt);
				}
				markbig.put(
						"order_id",
						document.getElementsByTagName("list").item(i)
								.getOwnerDocument()
								.getElementsByTagName("orders_id").item(i)
								.getFirstChild().getNodeValue());
				markbig.put(
						"order_amount",
						document.getElementsByTagName("list").item(i)
								.getOwnerDocument()
								.getElementsByTagName("order_amount").item(i)
								.getFirstChild().getNodeValue());
				markbig.put(
						"order_sn",
						document.getElementsByTagName("list").item(i)
								.getOwnerDocument()
								.getElementsByTagName("order_sn").item(i)
								.getFirstChild().getNodeValue());
				listBigdata.add(markbig);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns the shared field itself, not a copy.
		return listBigdata;

	}

}
