/*
 * Screen for setting a payment password tied to the member's registered mobile. The mobile comes
 * from the application's shared SetObject. The user first passes a local image-code check, which
 * triggers an SMS code request, then submits the SMS code plus a password entered twice. Both
 * requests go through the one private AsyncHttpHandler, which tells them apart by the URL it was
 * built with. A successful save writes back into the shared member info and leaves the screen, and
 * a failed SMS request resets the countdown button.
 */
package com.valdevik.ymail.seller.fragment.setting.info;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.model.setting.SetObject;
import com.valdevik.ymail.seller.tools.Fonts;
import com.valdevik.ymail.seller.tools.ImageCode;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyCodeButton;

import org.codehaus.jackson.type.TypeReference;

public class InforPayFragment extends Fragment implements View.OnClickListener {

	private EditText mEd_pwd;
	private EditText mEd_imageCode;//图形验证码
	private EditText mEd_code;
	private EditText mEd_pwdConfirm;
	private ImageView mIv_imageCode;
	private ImageView mIv_back;
	private MyCodeButton mBtn_code;
	private Button mBtn_save;
	private View parent;
	/**
	 * Application-wide settings object fetched in initUI; the mobile sent in both requests is read
	 * from it, and a successful save writes the pay-password flag back into it.
	 */
	private SetObject setObject;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_setting_info_pay, container, false);
		initUI();
		return parent;
	}

	/**
	 * Runs after onCreateView, so the fields already exist. Clearing them here also discards any
	 * text the framework restored from saved state, so the screen always shows empty inputs when
	 * it comes back.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		initData();
	}
	private void initData() {
		mEd_code.setText("");
		mEd_imageCode.setText("");
		mEd_pwd.setText("");
		mEd_pwdConfirm.setText("");
	}
	
	private void initUI() {
		// Must run before any request, because startGetPhoneCode, startSavePwd and the success
		// handler all dereference setObject.
		setObject = ((YmailApplication) getActivity().getApplication()).getSetObject();
		//手机号码
		TextView tv_phone = (TextView) parent.findViewById(R.id.fragment_setting_info_pay_tv_phone);
		tv_phone.setText(setObject.getMemberInfo().getMember_mobile());
		//验证码
		mEd_code = (EditText) parent.findViewById(R.id.fragment_setting_info_pay_ed_code);
		//图形验证码
		mEd_imageCode =  (EditText) parent.findViewById(R.id.fragment_setting_info_pay_ed_imagecode);
		
		//新密码
		mEd_pwd  =(EditText) parent.findViewById(R.id.fragment_setting_info_pay_ed_pwd);
		//再次输入密码
		mEd_pwdConfirm =(EditText) parent.findViewById(R.id.fragment_setting_info_pay_ed_pwd_confirm);
		mIv_imageCode = (ImageView) parent.findViewById(R.id.fragment_setting_info_pay_iv_imagecode);
		// Draws an image code at startup. Tapping the image replaces it, and the check in onClick
		// compares against whatever ImageCode currently holds.
		mIv_imageCode.setImageBitmap(ImageCode.getInstance().createBitmap());
		mIv_imageCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mIv_imageCode.setImageBitmap(ImageCode.getInstance().createBitmap());
			}
		});
		//返回按钮;
		mIv_back = (ImageView) parent.findViewById(R.id.fragment_setting_info_pay_iv_back);
		mIv_back.setOnClickListener(this);
		//确认
	    mBtn_save = (Button) parent.findViewById(R.id.fragment_setting_info_pay_btn_save);
		mBtn_save.setOnClickListener(this);
		//获取验证码
	    mBtn_code = (MyCodeButton) parent.findViewById(R.id.fragment_setting_info_pay_btn_code);
	    mBtn_code.setOnClickListener(this);
	}

	/**
	 * Requests the SMS for the stored mobile rather than a typed one, with verify_type token. The
	 * button countdown starts as soon as the request is posted, without waiting for the reply; the
	 * handler resets it if the server rejects the request or the call fails.
	 */
	private void startGetPhoneCode(){
		RequestParams params = new RequestParams();
		params.put("user_name", setObject.getMemberInfo().getMember_mobile());
		params.put("form_submit", "ok");
		params.put("verify_type", "token");
		params.put("user_name_type", "mobile");
		String MEMBER_URL = "https://www.shop.example/mall/index.php?act=sms&op=sendVerifyCode&app_name=android";
		AsyncHttpCilentUtil.getInstance(getActivity()).post(MEMBER_URL, params, new AsyncHttpHandler(MEMBER_URL));
		mBtn_code.startTime();
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, each showing a single toast:
	 * code, password, password format, confirmation, then match. The save is posted only when all
	 * of them pass.
	 */
	private void startSavePwd(){
		if(mEd_code.getText().toString().equals("")){
			Toast.makeText(getActivity(), "请填写验证码", Toast.LENGTH_SHORT).show();
		}else if(mEd_pwd.getText().toString().equals("")){
			Toast.makeText(getActivity(), "请填写支付密码", Toast.LENGTH_SHORT).show();
		}else if(!mEd_pwd.getText().toString().matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$")){
			Toast.makeText(getActivity(), "请输入符合规格的支付密码", Toast.LENGTH_SHORT).show();
		}else if(mEd_pwdConfirm.getText().toString().equals("")){
			Toast.makeText(getActivity(), "请再次输入支付密码", Toast.LENGTH_SHORT).show();
		}else if(!mEd_pwdConfirm.getText().toString().equals(mEd_pwd.getText().toString())){
			Toast.makeText(getActivity(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
		}else {
			RequestParams params = new RequestParams();
			params.put("user_name", setObject.getMemberInfo().getMember_mobile());
			params.put("code", mEd_code.getText().toString());
			params.put("new_pay_password", mEd_pwd.getText().toString());
			params.put("confirm_pay_password", mEd_pwdConfirm.getText().toString());
			params.put("form_submit", "ok");
			String MEMBER_URL = "https://www.shop.example/mall/index.php?act=user_setting&op=pay_passwd&app_name=android";
			AsyncHttpCilentUtil.getInstance(getActivity()).post(MEMBER_URL, params, new AsyncHttpHandler(MEMBER_URL));
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_setting_info_pay_iv_back:
			getActivity().getFragmentManager().popBackStack();
			break;
		case R.id.fragment_setting_info_pay_btn_code:
			//判断图形验证码是否正确
			String imageCode = mEd_imageCode.getText().toString();
			// An empty field stops here. Otherwise the input is passed through Fonts.exChange and
			// must equal ImageCode's current code before any SMS is requested.
			if(imageCode!=null&&!imageCode.equals("")){
				String newImageCode = Fonts.exChange(imageCode);
				if(newImageCode.equals(ImageCode.getInstance().getCode())){
					startGetPhoneCode();
				}else{
					Toast.makeText(getActivity(), "图形验证码不正确", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), "请填写图形验证码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fragment_setting_info_pay_btn_save:
			startSavePwd();
			break;
		default:
			break;
		}
	}

	/**
	 * Shared callback for both requests. The url field is the only thing that tells a save reply
	 * from an SMS reply, so it must be the same string the request was posted to.
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler{
		private String url;
		public AsyncHttpHandler(String url){
			this.url = url;
		}
		/** 请求成功 **/
		@Override
		public void onSuccess(int statusCode,String content) {
			super.onSuccess(statusCode,content);
			// Replies can arrive after the user has left the screen. The activity and visibility
			// checks drop them, so no toast or fragment transaction runs on a detached or hidden
			// screen.
			if (getActivity() != null &&
					!getActivity().isFinishing()&&
					!InforPayFragment.this.isHidden()){	
				
				// Rewrites an empty-string "param" into an empty JSON object before the text goes
				// to decentraResult and is parsed into a Result.
				String s = content.replace("\"param\":\"\"", "\"param\":{}");
				System.out.println(statusCode + ":"  + s);
				YmailApplication app = (YmailApplication) getActivity().getApplicationContext();
				app.decentraResult(s, getActivity());
				Result result = ObjectMappers.getInstance(getActivity(), s, new TypeReference<Result>() {});
				// When parsing yields null, the toast and every state change are skipped.
				if(result != null){
					if(url=="https://www.shop.example/mall/index.php?act=user_setting&op=pay_passwd&app_name=android"){
						if(result.getStatus()==1){
							// When the save returns status 1, "1" is written into
							// member_pay_passwd on the shared member info and the screen pops
							// back. Any other status only toasts the server message.
							setObject.getMemberInfo().setMember_pay_passwd("1");
							getFragmentManager().popBackStack();
						}
					}else if(url=="https://www.shop.example/mall/index.php?act=sms&op=sendVerifyCode&app_name=android"){
						// Any SMS status other than 1 cancels the countdown so the user can
						// request a new code.
						if(result.getStatus()!=1){
							mBtn_code.reset();
						}
					}
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (getActivity() != null &&
					!getActivity().isFinishing()&&
					!InforPayFragment.this.isHidden()){
				// On a network failure only the SMS request needs its countdown reset; a failed
				// save just shows the timeout toast.
				if(url.equals("https://www.shop.example/mall/index.php?act=sms&op=sendVerifyCode&app_name=android")){
					mBtn_code.reset();
				}
				Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	}

}
