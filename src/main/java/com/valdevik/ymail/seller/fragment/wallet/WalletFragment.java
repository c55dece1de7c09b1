/*
 * Shows the seller's wallet: available and frozen balances plus a list of cash-withdrawal bills,
 * loaded once from the cash endpoint when the view is built. The main layout stays hidden behind a
 * progress bar until the request finishes. Bills are appended to a list shared with MonthBill and
 * BillAdapter, so the adapter shows new rows after notifyDataSetChanged. The withdraw button asks
 * the hosting WalletActivity to switch to its BankPayEditFragment, and the bank entry opens
 * BankActivity.
 */
package com.valdevik.ymail.seller.fragment.wallet;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.wallet.BankActivity;
import com.valdevik.ymail.seller.activity.wallet.WalletActivity;
import com.valdevik.ymail.seller.adpter.income.BillAdapter;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.income.Bill;
import com.valdevik.ymail.seller.model.income.MonthBill;
import com.valdevik.ymail.seller.model.result.Result;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WalletFragment extends Fragment implements OnClickListener {

	private View parent;
	private LinearLayout layout_main;
	private TextView tv_money;
	private TextView tv_f_money;
	private Button btn_get_pay;
	private ProgressBar pb_progress;
	private ListView mLv_bill;
	/**
	 * Same list instance that initUI hands to monthBill; getData fills it in place, so assigning a
	 * new list would leave the adapter showing the old one.
	 */
	private List<Bill> bills;
	private BillAdapter billAdapter;
	private MonthBill monthBill = new MonthBill();
	private WalletActivity walletActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host to be WalletActivity, which the withdraw button then uses to
		// switch fragments.
		walletActivity = (WalletActivity) getActivity();
		parent = inflater.inflate(R.layout.fragment_wallet, container, false);
		initUI();
		return parent;
	}

	private void initUI() {
		parent.findViewById(R.id.fragment_wallet_iv_back).setOnClickListener(this);
		parent.findViewById(R.id.fragment_wallet_tv_bank).setOnClickListener(this);
		layout_main = (LinearLayout) parent.findViewById(R.id.fragment_wallet_layout_main);
		// Kept hidden while pb_progress shows; onFinish of the request makes it visible.
		layout_main.setVisibility(View.GONE);
		tv_money = (TextView) parent.findViewById(R.id.fragment_wallet_tv_money);
		tv_f_money = (TextView) parent.findViewById(R.id.fragment_wallet_tv_f_money);
		pb_progress = (ProgressBar) parent.findViewById(R.id.fragment_wallet_pb_progress);
		btn_get_pay = (Button) parent.findViewById(R.id.fragment_wallet_btn_get_pay);
		btn_get_pay.setOnClickListener(this);
		mLv_bill = (ListView) parent.findViewById(R.id.fragment_wallet_lv);
		bills = new ArrayList<Bill>();
		monthBill.setBills(bills);
		billAdapter = new BillAdapter(getActivity(), monthBill);
		billAdapter.setHistory(true);
		mLv_bill.setAdapter(billAdapter);
		getData();
	}

	private void getData() {
		RequestParams requestParams = new RequestParams();
		AsyncHttpCilentUtil.post(getActivity(), "https://www.shop.example/maishop/index.php?act=store_app&op=cash&app_name=android", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (getActivity() == null || getActivity().isFinishing() || isHidden()) {
					return;
				}
				System.out.println("jjxxzzdecoer" + content);
				// Only a null result from decentraResult leads to parsing; any other value leaves
				// the balances and list untouched.
				String result = ((YmailApplication) getActivity().getApplicationContext()).decentraResult(content, getActivity());
				if (result == null) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						// Keeps at least one integer digit and exactly two decimals, e.g. 1234.5
						// becomes "1234.50" and 0.456 becomes "0.46", each prefixed with the
						// fullwidth yen sign.
						DecimalFormat df = new DecimalFormat("#####0.00");
						tv_money.setText("\uffe5" + df.format(jsonObject.getDouble("money")));
						tv_f_money.setText("\uffe5" + df.format(jsonObject.getDouble("freeze_money")));
						// fastjson parses cash_list into Bill objects, which are appended to the
						// shared list rather than replacing it.
						bills.addAll(JSONArray.parseArray(jsonObject.getString("cash_list"), Bill.class));
						billAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (getActivity() == null || getActivity().isFinishing() || isHidden()) {
					return;
				}
				// A failed request shows a fixed message and closes the Activity.
				Toast.makeText(getActivity(), "\u8fde\u63a5\u8d85\u65f6", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, swapping the progress bar for the main layout;
				// unlike the other callbacks it does not check the Activity first.
				super.onFinish();
				pb_progress.setVisibility(View.GONE);
				layout_main.setVisibility(View.VISIBLE);
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_wallet_iv_back:
			getActivity().finish();
			break;
		case R.id.fragment_wallet_tv_bank:
			Intent intent = new Intent(getActivity(), BankActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.fragment_wallet_btn_get_pay:
			// WalletActivity supplies the edit fragment instance and performs the switch.
			walletActivity.switchFragment(walletActivity.getBankPayEditFragment());
			break;
		}
	}

}
