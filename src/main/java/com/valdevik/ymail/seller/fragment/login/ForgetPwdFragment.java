/*
 * Runs the password-reset form: phone number, verification code, new password and confirmation.
 * Tapping submit checks the fields in order, then shows a waiting dialog and posts the form. The
 * inner handler rewrites the JSON reply, parses it into Result, shows its message and pops back to
 * the previous fragment when status is 1. All four fields are emptied whenever the view state is
 * restored, and the back icon pops the fragment back stack.
 */
package com.valdevik.ymail.seller.fragment.login;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyEditCommon;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import org.codehaus.jackson.type.TypeReference;

public class ForgetPwdFragment extends Fragment implements View.OnClickListener{
	private View parent;
	private MyEditCommon mEt_account=null;
	private MyEditCommon mEt_phonecode=null;
	private MyEditCommon mEt_newpassword=null;
	private MyEditCommon mEt_confirpassword=null;
	private ImageView mIv_back;
	/**
	 * Created once in initUI; shown just before the post and dismissed by the handler on success
	 * or failure.
	 */
	private WaittingDialog mWaittingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent  = inflater.inflate(R.layout.fragment_login_forgetpwd, container, false);
		initUI();
		return parent;
	}
	
	/**
	 * Runs after the framework has put saved text back into the edits, so clearing here wipes any
	 * restored input whenever the view is recreated.
	 */
	@SuppressLint("NewApi") @Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		initData();
	}
	
	private void initUI() {
		mWaittingDialog = new WaittingDialog(getActivity());
		mIv_back = (ImageView) parent.findViewById(R.id.fragment_login_forgetpwd_iv_back);
		mIv_back.setOnClickListener(this);
		parent.findViewById(R.id.fragment_login_forgetpwd_btn).setOnClickListener(this);
		
		mEt_account = (MyEditCommon) parent.findViewById(R.id.fragment_login_forgetpwd_ed1);
		// Numeric input type for the phone-number field.
		mEt_account.getEditView().setInputType(InputType.TYPE_CLASS_NUMBER);
		mEt_phonecode = (MyEditCommon) parent.findViewById(R.id.fragment_login_forgetpwd_ed2);
		
		mEt_newpassword = (MyEditCommon) parent.findViewById(R.id.fragment_login_forgetpwd_ed3);
		mEt_confirpassword = (MyEditCommon) parent.findViewById(R.id.fragment_login_forgetpwd_ed4);
		
		mEt_newpassword.getEditView().setSingleLine();
		mEt_confirpassword.getEditView().setSingleLine();
		mEt_newpassword.getEditView().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEt_confirpassword.getEditView().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		mEt_account.getEditView().setHint(getActivity().getResources().getString(R.string.login_register_ed1));
		mEt_account.setBackgroundResource(R.drawable.bg_edit_transparent);
		mEt_phonecode.getEditView().setHint(getActivity().getResources().getString(R.string.login_register_ed2));
		// Hands the account edit and the tag "getpwd" to the custom view; RegisterFragment passes
		// "register" instead.
		mEt_account.setPhoneCode(mEt_account.getEditView(),"getpwd");
		mEt_phonecode.setBackgroundResource(R.drawable.bg_edit_transparent);
		mEt_newpassword.getEditView().setHint(getActivity().getResources().getString(R.string.login_register_ed3));
		mEt_newpassword.setBackgroundResource(R.drawable.bg_edit_transparent);
		mEt_confirpassword.getEditView().setHint(getActivity().getResources().getString(R.string.login_register_ed4));
		mEt_confirpassword.setBackgroundResource(R.drawable.bg_edit_transparent);
		
	}
	
	private void initData() {
		mEt_account.getEditView().setText("");
		mEt_phonecode.getEditView().setText("");
		mEt_newpassword.getEditView().setText("");
		mEt_confirpassword.getEditView().setText("");
	}
	
	/**
	 * Sends the four field values plus the fixed pairs app_name=json and form_submit=ok. Only the
	 * code is trimmed; the phone number and both passwords go exactly as typed. The same URL
	 * string is given to the handler so onSuccess can tell which request replied.
	 */
	private void startForgetPwd() {
		RequestParams params = new RequestParams();
		params.put("user_name",mEt_account.getEditView().getText().toString());
		params.put("password", mEt_newpassword.getEditView().getText().toString());
		params.put("password_confirm", mEt_confirpassword.getEditView().getText().toString());
		params.put("code", mEt_phonecode.getEditView().getText().toString().trim());
		params.put("app_name", "json");
		params.put("form_submit", "ok");
		AsyncHttpCilentUtil.getInstance(getActivity()).post("https://www.shop.example/shop/index.php?act=login&op=set_login_pwd&app_name=android",params,
				new AsyncHttpHandler("https://www.shop.example/shop/index.php?act=login&op=set_login_pwd&app_name=android"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_login_forgetpwd_iv_back:
			getActivity().getFragmentManager().popBackStack();
			break;
		case R.id.fragment_login_forgetpwd_btn:
			// Checks stop at the first failing rule, so only one toast shows. For example, a
			// filled phone number with an empty code shows the code message and sends nothing.
			// Since only an exact empty string fails, input made of spaces passes.
			if (mEt_account.getEditView().getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请填写手机号码", Toast.LENGTH_SHORT).show();
			}else if (mEt_phonecode.getEditView().getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请填写验证码", Toast.LENGTH_SHORT).show();
			}else if (mEt_newpassword.getEditView().getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
			}else if (mEt_confirpassword.getEditView().getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请输入核对密码", Toast.LENGTH_SHORT).show();
			}else if (!mEt_confirpassword.getEditView().getText().toString().equals(mEt_newpassword.getEditView().getText().toString())) {
				Toast.makeText(getActivity(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			}else {
				// The dialog is shown without checking whether it is already showing.
				mWaittingDialog.show();
				startForgetPwd();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Keeps the request URL so the reply can be routed by comparing strings.
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler{
		private String url;
		
		public AsyncHttpHandler(String url) {
			super();
			this.url = url;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			// Drops the reply when the fragment is detached, its activity is finishing or it is
			// hidden, so no toast or back-stack change runs against a gone screen.
			if (getActivity()==null||getActivity().isFinishing()||isHidden()) {
				return;
			}
			// turn JSON arrays into objects so the response maps onto Result
			char[] ch=content.toCharArray();  
		    for(int i=0;i<ch.length;i++)  
		    {  
		            if(ch[i]=='['){  
		                    ch[i]='{';  
		                  } 
		            if(ch[i]==']'){  
		                ch[i]='}';  
		              }  
		    }
			String s =String.valueOf(ch);
			// An empty-string param becomes an empty object, e.g. "param":"" turns into
			// "param":{}, after the bracket swap.
			s = s.replace("\"param\":\"\"","\"param\":{}");
			System.out.println(s);
			
			// This fragment only sends the reset request, so the inner URL comparison decides
			// whether the reply is handled.
			if (!url.equals("http://www.shop.example/shop/index.php?act=login&op=logout&app_name=android")) {
				if (url.equals("https://www.shop.example/shop/index.php?act=login&op=set_login_pwd&app_name=android")) {
					if (mWaittingDialog != null) {
						if (mWaittingDialog.isShowing()) 
						mWaittingDialog.dismiss();
					}
					Result result =ObjectMappers.getInstance(getActivity(), s,
							new TypeReference<Result>(){});
					// A null parse result shows nothing and leaves the form open.
					if (result != null) {
						Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
						// Status 1 returns to the previous fragment; any other status leaves the
						// form in place with the server message shown.
						if (result.getStatus() == 1) {
							getActivity().getFragmentManager().popBackStack();
						}
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (getActivity()==null||getActivity().isFinishing()||isHidden()) {
				return;
			}
			
			// Every failure, whatever the error, shows the same fixed connection message and
			// closes the dialog.
			Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
			if (mWaittingDialog!=null) {
				if (mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
			}
			
		}
		@Override
		public void onFinish() {
			super.onFinish();
			
		}
	}
}
