/*
 * Signs a seller in with account and password, then routes by the store state in the reply. The
 * enter button checks both fields, shows a waiting dialog and posts the login. The reply handler
 * closes the dialog and reports errors. On status 1 it saves the credentials and the Result before
 * loginSuccess picks the next screen. Saved credentials of type 0 refill the fields on the next
 * visit unless the activity came from a logout. The register and forgot-password links swap
 * fragments inside LoginActivity.
 */
package com.valdevik.ymail.seller.fragment.login;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.login.LoginActivity;
import com.valdevik.ymail.seller.activity.microshop.MicroShopActivity;
import com.valdevik.ymail.seller.activity.stationed.StationedActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.HttpClient;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.tools.Shareference;
import com.valdevik.ymail.seller.tools.Tool;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：账号密码登录后进入微店，店铺未开通或已过期的进入入驻
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
	private LoginActivity loginActivity;
	private View parent;
	private EditText mEt_account;
	private EditText mEt_pwd;
	private WaittingDialog mWaittingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loginActivity = (LoginActivity) getActivity();
		parent = inflater.inflate(R.layout.fragment_login, container, false);
		initUI();
		return parent;
	}

	private void initUI() {
		mWaittingDialog = new WaittingDialog(getActivity());
		mEt_account = (EditText) parent.findViewById(R.id.activity_login_ed_account);
		mEt_pwd = (EditText) parent.findViewById(R.id.activity_login_ed_pwd);
		parent.findViewById(R.id.activity_login_btn_enter).setOnClickListener(this);
		parent.findViewById(R.id.activity_login_tv_registered).setOnClickListener(this);
		parent.findViewById(R.id.activity_login_tv_forget).setOnClickListener(this);
		// The type key is the one a successful login here writes as 0. So the fields refill only
		// after a password sign-in, and not right after a logout.
		if (!loginActivity.isLogout && Shareference.get(getActivity(), "type").equals("0")) {
			mEt_account.setText(Shareference.get(getActivity(), "user_name"));
			mEt_pwd.setText(Shareference.get(getActivity(), "password"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_login_btn_enter:
			// The account is checked trimmed and the password as typed, matching what startLogin
			// sends.
			if (mEt_account.getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), "请输入账号", Toast.LENGTH_SHORT).show();
			} else if (mEt_pwd.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				mWaittingDialog.show();
				startLogin();
			}
			break;
		case R.id.activity_login_tv_registered:
			loginActivity.switchFragment(new RegisterFragment());
			break;
		case R.id.activity_login_tv_forget:
			loginActivity.switchFragment(new ForgetPwdFragment());
			break;
		default:
			break;
		}
	}

	private void startLogin() {
		final String userName = mEt_account.getText().toString().trim();
		final String password = mEt_pwd.getText().toString();
		RequestParams params = new RequestParams();
		params.put("form_submit", "ok");
		params.put("user_name", userName);
		params.put("password", password);
		params.put("app_name", "android");
		AsyncHttpCilentUtil.getInstance(getActivity()).post(HttpClient.login, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// The reply can arrive after the fragment was detached or its activity closed.
				// getActivity may then be null, and every later step would fail.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				Result result = ObjectMappers.getInstance(getActivity(), content, new TypeReference<Result>() {});
				// A null Result is treated as a failed login.
				if (result == null) {
					Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
				} else if (result.getStatus() != 1) {
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					// These three keys are what initUI reads back to refill the form.
					Shareference.save(getActivity(), "type", "0");
					Shareference.save(getActivity(), "user_name", userName);
					Shareference.save(getActivity(), "password", password);
					try {
						// The param object is read from the raw reply, not from Result. If it is
						// missing, the JSONException is only printed, and the user stays on this
						// screen with the dialog already closed.
						loginSuccess(result, new JSONObject(content).getJSONObject("param"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				// Every failure, whatever its cause, is shown as a timeout.
				Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 已开通且未过期的店铺进入微店，否则带着入驻状态进入入驻页
	 */
	private void loginSuccess(Result result, JSONObject param) {
		((YmailApplication) getActivity().getApplication()).setLoginResult(result);
		Tool.saveMessage(getActivity(), param, false);
		String joinState = param.optString("joinin_state");
		int endDays = 0;
		try {
			// optString gives an empty string when end_days is absent, and parsing that throws.
			// endDays then stays 0, which never passes the check below.
			endDays = Integer.parseInt(param.optString("end_days"));
		} catch (NumberFormatException e) {
		}
		Intent intent;
		// For example, joinin_state 40 with end_days 15 opens the shop. State 40 with end_days 0
		// opens the stationed screen with the store id and endDays 0. Any other state opens it
		// with only the name and phone.
		if (joinState.equals("40") && endDays > 0) {
			intent = new Intent(getActivity(), MicroShopActivity.class);
		} else {
			intent = new Intent(getActivity(), StationedActivity.class);
			intent.putExtra("JOINSTATE", joinState);
			intent.putExtra("TURENAME", param.optString("member_truename"));
			intent.putExtra("PHONE", param.optString("member_mobile"));
			if (joinState.equals("40")) {
				// 已付费开通的店铺到期了：入驻页提示过期并去续费
				intent.putExtra("STOREID", param.optString("store_id"));
				intent.putExtra("endDays", endDays);
			}
		}
		startActivity(intent);
		// Closing this activity keeps Back from returning to the login form.
		getActivity().finish();
	}
}
