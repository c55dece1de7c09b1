/*
 * Wraps an EditText with a clear icon. Once setPhoneCode is called, it also shows an image captcha
 * and a MyCodeButton that asks the server to send an SMS code. OnTextWatcher shows or hides the
 * clear icon by text length; tapping the icon empties the field and notifies an
 * OnDeleteAfterLintener. Before sending, the button checks the captcha input against ImageCode and
 * requires a number in the phone field given to setPhoneCode. It then starts its countdown and
 * posts the phone and code type. AsyncHttpHandler shows the server message and resets the
 * countdown when the status is not 1 or the request fails.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.tools.Fonts;
import com.valdevik.ymail.seller.tools.ImageCode;
import com.valdevik.ymail.seller.tools.ObjectMappers;

import org.codehaus.jackson.type.TypeReference;

public class MyEditCommon extends LinearLayout implements View.OnClickListener {
	public static final String FIELD_GETCODE = "getcode";
	public static final String FIELD_REGISTER = "register";
	public static final String FIELD_TOKEN = "token";
	public static final String FIELD_GETPWD = "getpwd";// 获取重置登录密码验证码
	private View root = null;
	/**
	 * layout carries the edit box background, and layout_add receives btn_code in setPhoneCode.
	 */
	private LinearLayout layout = null, layout_add = null;
	private MyCodeButton btn_code = null;// 随视图添加而加载
	/**
	 * phoneView belongs to the caller and is read for the number whenever a code is requested.
	 */
	private EditText ed_text = null, phoneView;
	private ImageView iv_cancel = null;
	private OnDeleteAfterLintener onDeleteAfterLintener;// 在对edittex进行清空操作后通知监听者,应用于在清空后还需要进行相关的页面操作
	private LinearLayout layout_imagecode = null;// 随视图添加而加载
	private EditText ed_imagecode = null;// 图形验证码
	private ImageView iv_imagecode = null;// 图形验证码
	private String codeTpye;
	private Context context;

	/**
	 * * 如果想获取验证码 则必须调用{@linkplain #setPhoneCode(EditText, String)}
	 * 
	 * @param context
	 */
	public MyEditCommon(Context context) {
		super(context);
		this.context = context;
		root = LayoutInflater.from(context).inflate(R.layout.view_editcommon, this, true);
		initUI();
		// When the view is inflated from XML, the inflater later applies the layout's own params,
		// replacing these.
		setLayoutParams();
	}

	public MyEditCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		root = LayoutInflater.from(context).inflate(R.layout.view_editcommon, this, true);
		initUI();
		setLayoutParams();
	}

	public void setTextHint(String text) {
		// Rebinds the views when ed_text is unset, before applying the hint.
		if (ed_text == null)
			initUI();
		ed_text.setHint(text);
	}

	/**
	 * 设置当用户点击清空按钮执行后调用该方法
	 * 
	 * @param onDeleteAfterLintener
	 */
	public void setOnDeleteAfterLintener(
			OnDeleteAfterLintener onDeleteAfterLintener) {
		this.onDeleteAfterLintener = onDeleteAfterLintener;
	}

	private void initUI() {
		if (root != null) {
			// This view's findViewById searches the same inflated tree as root, because root is
			// this view.
			layout = (LinearLayout) findViewById(R.id.view_editext_layout);
			layout_add = (LinearLayout) findViewById(R.id.view_editext_add_getcode);
			ed_text = (EditText) root.findViewById(R.id.view_editext_ed);
			ed_text.addTextChangedListener(new OnTextWatcher());
			iv_cancel = (ImageView) root.findViewById(R.id.view_editext_iv);

			layout_imagecode = (LinearLayout) root.findViewById(R.id.view_editext_layout_imagecode);

			iv_cancel.setOnClickListener(new OnDeleteClickListener());
		}

	}

	public EditText getEditView() {
		if (ed_text == null) {
			ed_text = (EditText) root.findViewById(R.id.view_editext_ed);
		}
		return ed_text;
	}

	/**
	 * * 设置EditText 背景颜色
	 */
	@Override
	public void setBackgroundResource(int id) {
		// Styles the inner box instead of this container. The captcha field gets the same
		// background only if it is already visible, so call this after setPhoneCode to cover both.
		layout.setBackgroundResource(id);
		if(ed_imagecode==null)ed_imagecode = (EditText) root.findViewById(R.id.view_editext_ed_imagecode);
		if(ed_imagecode.getVisibility()==View.VISIBLE)ed_imagecode.setBackgroundResource(id);
	}

	/**
	 * 设置手机号码输入框与验证码类型，并添加图形验证码和获取验证码按钮
	 * 
	 * @param phoneEditView
	 * @param codeTpye
	 */
	public void setPhoneCode(EditText phoneEditView, String codeTpye) {
		layout_imagecode.setVisibility(View.VISIBLE);
		// OnTextWatcher shows the icon again on the next non-empty text change.
		iv_cancel.setVisibility(View.GONE);
		
		//初始化图像验证码
		ed_imagecode=(EditText) root.findViewById(R.id.view_editext_ed_imagecode);
		iv_imagecode=(ImageView) root.findViewById(R.id.view_editext_iv_imagecode);
		iv_imagecode.setImageBitmap(ImageCode.getInstance().createBitmap());
		// Tapping the image draws a fresh captcha.
		iv_imagecode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_imagecode.setImageBitmap(ImageCode.getInstance().createBitmap());
			}
		});

		this.codeTpye = codeTpye;
		layout_add.setVisibility(View.VISIBLE);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Each call creates and adds a new button, so calling this twice puts two buttons into
		// layout_add.
		btn_code = new MyCodeButton(getContext(),
				context.getResources().getString(R.string.stationed_verify));
		btn_code.setBackgroundResource(R.drawable.selector_around_pink);
		btn_code.setTextSize(18);
		btn_code.setSingleLine();
		btn_code.setGravity(Gravity.CENTER);
		btn_code.setTextColor(context.getResources().getColor(R.color.color_white));

		btn_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String imageCode = ed_imagecode.getText().toString();
				if (imageCode == null || imageCode.equals("")) {
					Toast.makeText(context, "请填写图形验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				// The input goes through Fonts.exChange before an exact, case-sensitive compare
				// with the current captcha code.
				imageCode = Fonts.exChange(imageCode);							
				if (!imageCode.equals(ImageCode.getInstance().getCode())) {
					Toast.makeText(context, "图形验证码不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (phoneView != null) {
					String phone = phoneView.getText().toString();
					if (phone.equals("")) {
						Toast.makeText(context, "填写手机号码才能获取验证码", Toast.LENGTH_SHORT).show();
						return;
					}
					// The button is disabled and counting down before the request goes out, so a
					// second tap cannot send again; AsyncHttpHandler frees it on failure.
					btn_code.setEnabled(false);
					RequestParams params = new RequestParams();
					params.put("user_name", phone);
					params.put("verify_type", codeTpye);
					btn_code.startTime();
					AsyncHttpCilentUtil
							.getInstance(getContext())
							.post("http://www.seller.example/shop/index.php?act=sms&op=sendVerifyCode&app_name=android",
									params, new AsyncHttpHandler());
				} else
					Toast.makeText(context, "没有初始化手机号码那个EditView", Toast.LENGTH_SHORT)
							.show();
			}
		});
		layout_add.addView(btn_code, layoutParams);
		this.phoneView = phoneEditView;
		// From here ed_text accepts numbers only.
		ed_text.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	private void setLayoutParams() {
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(View v) {
		// Sends the same request as btn_code's listener but skips the captcha check. It depends on
		// setPhoneCode having created btn_code.
		switch (v.getId()) {
		case R.id.view_editext_btn_getcode:// 获取验证码
			if (phoneView != null) {
				String phone = phoneView.getText().toString();
				if (phone.equals("")) {
					Toast.makeText(context, "填写手机号码才能获取验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				btn_code.setEnabled(false);
				RequestParams params = new RequestParams();
				params.put("user_name", phone);
				params.put("verify_type", codeTpye);
				btn_code.startTime();
				AsyncHttpCilentUtil
						.getInstance(getContext())
						.post("http://www.seller.example/shop/index.php?act=sms&op=sendVerifyCode&app_name=android",
								params, new AsyncHttpHandler());
			} else
				Toast.makeText(context, "没有初始化手机号码那个EditView", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private class OnTextWatcher implements TextWatcher {
		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
			// Length 0 hides the clear icon but keeps its space (INVISIBLE); any text shows it.
			if (temp.length() == 0) {
				if (iv_cancel != null)
					iv_cancel.setVisibility(View.INVISIBLE);
			} else {
				if (iv_cancel != null)
					iv_cancel.setVisibility(View.VISIBLE);
			}
		}

	}

	private class OnDeleteClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Setting empty text also fires OnTextWatcher, which hides the icon before the
			// listener is notified.
			if (ed_text != null)
				ed_text.setText("");
			if (onDeleteAfterLintener != null) {
				onDeleteAfterLintener.onDeleteAfter();
			}
		}
	}

	private class AsyncHttpHandler extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			System.out.println(statusCode + ":" + content);
			// An empty-string param is rewritten as an empty object before parsing, so Result can
			// map param as an object.
			String json = content.replace("\"param\":\"\"", "\"param\":{}");
			Result result = (Result) ObjectMappers.getInstance(context, json,
					new TypeReference<Result>() {
					});
			Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
			// Status 1 keeps the countdown running; any other status stops it so the user can ask
			// again at once.
			if (result.getStatus() != 1) {
				// 重置按钮
				btn_code.reset();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// A failed request frees the button immediately.
			btn_code.reset();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

	}

	public interface OnDeleteAfterLintener {
		void onDeleteAfter();
	}
}
