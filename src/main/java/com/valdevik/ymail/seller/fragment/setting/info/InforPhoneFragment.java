/*
 * Screen for changing the member's mobile number. The user types a new 11-character number and
 * passes a local image-code check, which unlocks an SMS code request for that number. Number and
 * code are then submitted to the member-edit endpoint. One private AsyncHttpHandler serves both
 * requests and branches on the URL it was created with. A successful edit copies the typed number
 * into the application's shared MemberInfo and closes the screen, while a rejected SMS request
 * resets the countdown button.
 */
package com.valdevik.ymail.seller.fragment.setting.info;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.model.setting.MemberInfo;
import com.valdevik.ymail.seller.model.setting.SetObject;
import com.valdevik.ymail.seller.tools.Fonts;
import com.valdevik.ymail.seller.tools.ImageCode;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyCodeButton;

import org.codehaus.jackson.type.TypeReference;

public class InforPhoneFragment extends Fragment implements View.OnClickListener {
	private EditText mEd_phone;
	private EditText mEd_code;
	private EditText mEd_imageCode;
	private MyCodeButton mBtn_code;
	private Button mBtn_save;
	private ImageView mIv_back;
	private ImageView mIv_imageCode;
	/**
	 * Root view inflated in onCreateView. initUI looks up every widget from it, so parent must be
	 * set first.
	 */
	private View parent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_setting_info_phone, container, false);
		initUI();
		return parent;
	}


	private void initUI() {
		//返回
		mIv_back = (ImageView) parent.findViewById(R.id.fragment_setting_info_phone_iv_back);
		mIv_back.setOnClickListener(this);
		//图形验证码
		mEd_imageCode = (EditText) parent.findViewById(R.id.fragment_setting_info_mphone_ed_imagecode);
		mBtn_code = (MyCodeButton) parent.findViewById(R.id.fragment_setting_info_phone_btn_code);
		mBtn_code.setOnClickListener(this);
		mIv_imageCode = (ImageView) parent.findViewById(R.id.fragment_setting_info_mphone_iv_imagecode);
		// A new code is drawn on each tap of the image, and the code button compares the typed
		// text against ImageCode's current code.
		mIv_imageCode.setImageBitmap(ImageCode.getInstance().createBitmap());
		mIv_imageCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mIv_imageCode.setImageBitmap(ImageCode.getInstance().createBitmap());
			}
		});
		//保存
		mBtn_save = (Button) parent.findViewById(R.id.fragment_setting_info_phone_btn_save);
		mBtn_save.setOnClickListener(this);
		//电话
		mEd_phone = (EditText) parent.findViewById(R.id.fragment_setting_info_phone_ed_phone);
		//验证码
		mEd_code = (EditText) parent.findViewById(R.id.fragment_setting_info_phone_ed_code);
	}

	
	/**
	 * Called only after the image code has matched. The number is checked only for emptiness and
	 * length: 11 characters pass, 10 or 12 are rejected, and non-digit characters are not checked
	 * here.
	 */
	private void startGetPhoneCode(){
		if(mEd_phone.getText().toString().equals("")){
			Toast.makeText(getActivity(), "请填写电话号码", Toast.LENGTH_SHORT).show();
		}else if(mEd_phone.getText().toString().length()!=11){
			Toast.makeText(getActivity(), "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
		}else{
			RequestParams params = new RequestParams();
			params.put("user_name", mEd_phone.getText().toString());
			// Here the code goes to the typed number with verify_type register, whereas the pay
			// screen uses the stored number with token.
			params.put("verify_type", "register");
			params.put("user_name_type", "mobile");
			String MEMBER_URL = "https://www.shop.example/mall/index.php?act=sms&op=sendVerifyCode&app_name=android";
			AsyncHttpCilentUtil.getInstance(getActivity()).post(MEMBER_URL, params, new AsyncHttpHandler(MEMBER_URL));
			mBtn_code.startTime();
		}
			
	}
	
	/**
	 * Repeats the phone checks from startGetPhoneCode, so a number edited after the SMS request is
	 * still validated. It then requires a non-empty code before posting.
	 */
	private void startSavePhone(){
		if(mEd_phone.getText().toString().equals("")){
			Toast.makeText(getActivity(), "请填写电话号码", Toast.LENGTH_SHORT).show();
		}else if(mEd_phone.getText().toString().length()!=11){
			Toast.makeText(getActivity(), "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
		}else
		if(mEd_code.getText().toString().equals("")){
			Toast.makeText(getActivity(), "请填写验证码", Toast.LENGTH_SHORT).show();
		}else{
			RequestParams params = new RequestParams();
			params.put("user_name", mEd_phone.getText().toString());
			params.put("code", mEd_code.getText().toString());
			params.put("user_name_type", "mobile");
		
			String MEMBER_URL = "https://www.shop.example/mall/index.php?act=store_app&op=store_member_edit&app_name=android";
			AsyncHttpCilentUtil.getInstance(getActivity()).post(MEMBER_URL, params, new AsyncHttpHandler(MEMBER_URL));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_setting_info_phone_iv_back:
			getActivity().getFragmentManager().popBackStack();
			break;
		case R.id.fragment_setting_info_phone_btn_code:
			//判断图形验证码是否正确
			String imageCode = mEd_imageCode.getText().toString();
			// Empty input stops with a prompt. Otherwise the result of Fonts.exChange must equal
			// ImageCode's stored code, and the two println calls log both values.
			if(imageCode!=null&&!imageCode.equals("")){
				String newImageCode = Fonts.exChange(imageCode);
				System.out.println(newImageCode);
				System.out.println(ImageCode.getInstance().getCode());
				if(newImageCode.equals(ImageCode.getInstance().getCode())){
					startGetPhoneCode();
				}else{
					Toast.makeText(getActivity(), "图形验证码不正确", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), "请填写图形验证码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fragment_setting_info_phone_btn_save:
			startSavePhone();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles both requests, and url selects the branch, so it must match the literal the request
	 * was posted to.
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
			// Drops replies that arrive once the activity is gone, finishing, or this fragment is
			// hidden, so no toast or back-stack pop touches a screen that is no longer shown.
			if (getActivity() != null &&
					!getActivity().isFinishing()&&
					!InforPhoneFragment.this.isHidden()){	
				
				// Turns an empty-string "param" into an empty JSON object before the text is
				// passed to decentraResult and parsed.
				String s = content.replace("\"param\":\"\"", "\"param\":{}");
				System.out.println(statusCode + ":"  + s);
				YmailApplication app = (YmailApplication) getActivity().getApplicationContext();
				app.decentraResult(s, getActivity());
				Result result = ObjectMappers.getInstance(getActivity(), s, new TypeReference<Result>() {});
				if(result != null){
					// The server message is toasted for every parsed reply, before either branch
					// runs.
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
					if (url.equals("https://www.shop.example/mall/index.php?act=store_app&op=store_member_edit&app_name=android")){
						if(result.getStatus()==1){
							YmailApplication application = (YmailApplication) getActivity().getApplication();
							SetObject setObject = application.getSetObject();
							MemberInfo mamberInfo = setObject.getMemberInfo();
							// Writes the number currently in mEd_phone into the shared MemberInfo,
							// the same object the pay screen reads its mobile from, then pops
							// back.
							mamberInfo.setMember_mobile(mEd_phone.getText().toString());
							getFragmentManager().popBackStack();
						}
					}else if(url=="https://www.shop.example/mall/index.php?act=sms&op=sendVerifyCode&app_name=android"){
						// A non-1 status for the SMS request cancels the countdown so another code
						// can be requested.
						if(result.getStatus()!=1){
							mBtn_code.reset();
						}
					}
				}
			}
		}

		/**
		 * A network failure is only passed to the base handler: no toast is shown and the
		 * countdown is not reset.
		 */
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	}
}
