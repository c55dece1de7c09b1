/*
 * Collects a withdrawal amount and payment password for a chosen bank card and posts them to the
 * cash-submit endpoint. Tapping the card field starts BankActivity for a result, and
 * onActivityResult with request code 1 stores the returned bank_id and shows bank_name. The submit
 * button calls getData(0, ...), which checks the inputs, shows the waiting dialog and posts. The
 * response handler dismisses the dialog, shows the server message and, on status "1", clears the
 * fields and pops the back stack.
 */
package com.valdevik.ymail.seller.fragment.wallet;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.wallet.BankActivity;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import org.json.JSONObject;

/**
 * 提现编辑
 */
public class BankPayEditFragment extends Fragment implements OnClickListener {

	private View parent;
	private ImageView mIv_back;
	private TextView et_number;
	private EditText et_money;
	private EditText et_pwd;
	private LinearLayout ll_submit;
	private WaittingDialog mWaittingDialog;
	/**
	 * Null until a card is picked through BankActivity; getData(0) refuses to submit while it is
	 * null.
	 */
	private String bank_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_wallet_pay_edit, container, false);
		initUI();
		return parent;
	}

	private void initUI() {
		mWaittingDialog = new WaittingDialog(getActivity());
		mIv_back = (ImageView) parent.findViewById(R.id.fragment_wallet_pay_edit_iv_back);
		et_number = (TextView) parent.findViewById(R.id.fragment_wallet_pay_edit_et_number);
		et_money = (EditText) parent.findViewById(R.id.fragment_wallet_pay_edit_et_money);
		et_pwd = (EditText) parent.findViewById(R.id.fragment_wallet_pay_edit_et_pwd);
		ll_submit = (LinearLayout) parent.findViewById(R.id.fragment_wallet_pay_edit_layout_submit);
		mIv_back.setOnClickListener(this);
		et_number.setOnClickListener(this);
		ll_submit.setOnClickListener(this);
	}

	/**
	 * num selects the request shape: 0 is the withdrawal submit, 1 sends token verification fields
	 * with a mobile user name type, and any other value posts empty params; the callback captures
	 * num to pick how the response is read.
	 */
	private void getData(final int num, String url) {
		RequestParams requestParams = new RequestParams();
		if (num == 0) {
			// A card must be picked and both fields must be non-blank after trimming, or a toast is
			// shown and nothing is sent.
			if (bank_id == null || et_money.getText().toString().trim().equals("") || et_pwd.getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), R.string.edit_finish, Toast.LENGTH_SHORT).show();
				return;
			}

			// Amount and password are sent as typed, untrimmed, although the check above compares
			// their trimmed text.
			requestParams.put("form_submit", "ok");
			requestParams.put("amount", et_money.getText().toString());
			requestParams.put("pay_passwd", et_pwd.getText().toString());
			requestParams.put("bank_id", bank_id);
			// The dialog is shown only on the submit path; onSuccess and onFailure dismiss it once
			// the Activity is still usable.
			if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}
		} else if (num == 1) {
			requestParams.put("verify_type", "token");
			requestParams.put("user_name_type", "mobile");
		}
		AsyncHttpCilentUtil.post(getActivity(), url, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The response can arrive after the fragment lost its Activity or was hidden;
				// returning early keeps the code from touching a missing Activity.
				if (getActivity() == null || getActivity().isFinishing() || isHidden()) {
					return;
				}
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				System.out.println("jjxxzzdecoer" + content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// For a submit, status "1" clears both fields and pops back to the previous
					// fragment; other statuses only show msg, and a reply without msg shows
					// nothing.
					if(num==0){
						if (jsonObject.has("msg")&&getActivity() != null) {
							Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							if (jsonObject.getString("status").equals("1")) {
								et_money.setText("");
								et_pwd.setText("");
								getActivity().getFragmentManager().popBackStack();
							} 
						}
					}else if(num==1){
						if (getActivity() != null) {
							// Statuses "4" and "1" both only toast msg; any other status is
							// silent.
							if (jsonObject.getString("status").equals("4")) {
								Toast.makeText(getActivity(),jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							} else if (jsonObject.getString("status").equals("1")) {
								Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}		
						}
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (getActivity() == null || getActivity().isFinishing() || isHidden()) {
					return;
				}
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.income_manage_content_faile), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (getActivity() == null || getActivity().isFinishing() || isHidden()) {
					return;
				}
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("jjxxzxrrequestCode" + requestCode + "resultCode" + resultCode);
		switch (requestCode) {
		// Request code 1 matches the BankActivity launch in onClick; with null data the earlier
		// card choice and label are kept.
		case 1:
			if (data != null) {
				bank_id = data.getStringExtra("bank_id");
				et_number.setText(data.getStringExtra("bank_name"));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_wallet_pay_edit_iv_back:
			// Back pops this fragment off the Activity's back stack instead of finishing the
			// Activity.
			getActivity().getFragmentManager().popBackStack();
			break;
		case R.id.fragment_wallet_pay_edit_et_number:
			Intent intent = new Intent(getActivity(), BankActivity.class);
			intent.putExtra("NODELETE", true);
			intent.putExtra("bank_id", "true");
			// The picked card returns through onActivityResult, whose case 1 must match this
			// request code.
			startActivityForResult(intent, 1);
			break;
		case R.id.fragment_wallet_pay_edit_layout_submit:
			getData(0, "https://www.shop.example/maishop/index.php?act=store_app&op=addCashSubmit&app_name=android");
			break;
		}
	}

}
