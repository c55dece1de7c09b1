/*
 * Builds an editing screen of stacked text fields from string arrays passed in the launching
 * Intent's extras. onCreate reads the labels, initial values, parameter names and an upload
 * address into fields. initUI then sets the title and adds one MyEditText per label to a vertical
 * layout, keeping each one in AllEditTexts. The arrays are matched by index, so the parameter-name
 * array has to be at least as long as the label array. onStart later toggles the soft keyboard
 * through the last field created, while only the first field asks for focus.
 */
package com.valdevik.ymail.seller.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.view.MyEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑页
 * 如果多个edittext 第一个edittext的请求焦点，并且弹出软键盘
 * title  //编辑的title
 */
public class EditTextActivity extends Activity {
	/** 通过Bundle传递数据的key值 */
 	public static final String BUNDLE_TITLENAME = "TO_TITLE_NAME";   //输入框名称

	/**
	 * 通过Bundle传递数据的key值
	 */
	
	public static final String BUNDLE_PARAMS = "TO_PARAMS";     //传输内容字段名称
	public static final String BUNDLE_PARAMSVALUE = "TO_PARAMSVALUE";     //传输的内容
	public static final String BUNDLE_URL = "TO_URL"; // 接口

	/** 通过Bundle传递数据的key值 */
	// 输入框内容
	public static final String BUNDLE_VALUE = "TO_VALUE";
	
	private LinearLayout layout;
	private ImageView iv_back; // 后退
	private TextView tv_save;    //保存数据
	private TextView tv_title;
	/**
	 * Every field built by initUI, in display order; it is cleared before building, so entry i
	 * always belongs to editNames[i].
	 */
	private List<MyEditText> AllEditTexts = new ArrayList<MyEditText>();
	/**
	 * Refers to the most recently created field; after initUI it is the last one, and onStart uses
	 * it only to reach the input method service.
	 */
	private MyEditText myEditText;
	private String title;    //标题
	/**
	 * Initial texts matched to editNames by index; when this is null or shorter, the remaining
	 * fields start empty.
	 */
	public String[] editValue;    //输入的内容

	public String[] editNames;
	/**
	 * Server-side field names matched to editNames by index; their values decide password masking,
	 * long-text mode and whether the first field takes focus.
	 */
	public String[] paramFields;       //传输二次字段
	public String[] paramValues;
	public String url; // 上传数据接口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edittext);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();     //获得bundle
		editNames = bundle.getStringArray(BUNDLE_TITLENAME);
		editValue = bundle.getStringArray(BUNDLE_VALUE);
		// The empty default means initUI never compares a null title.
		title = bundle.getString("title","");

		paramFields = bundle.getStringArray(BUNDLE_PARAMS);
		paramValues = bundle.getStringArray(BUNDLE_PARAMSVALUE);
		url = bundle.getString(BUNDLE_URL);
		
		initUI();
	}

	
	/** 弹出软键盘 */
	@Override
	protected void onStart() {
		super.onStart();
		if(myEditText!=null){
			InputMethodManager imm = (InputMethodManager) myEditText.getEditText()
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);            
			// toggleSoftInput flips the keyboard state rather than forcing it open, so it shows
			// the keyboard when the screen starts with it hidden.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	
	/**
	 * @Description：初始化界面
	 */
	private void initUI() {
		layout = (LinearLayout) findViewById(R.id.fragment_edittext_layout);
		layout.setOrientation(LinearLayout.VERTICAL);// 设置垂直排放

		tv_title = (TextView) findViewById(R.id.acitivty_edittext_title);
		
		iv_back = (ImageView) findViewById(R.id.acitivty_edittext_back);
		iv_back.setOnClickListener(new OnBackClickListener());

		tv_save = (TextView) findViewById(R.id.acitivty_edittext_save);
		tv_save.setClickable(true);
		tv_save.setTextColor(getResources().getColor(R.color.color_white));
		tv_save.setOnClickListener(new OnSaveClickListener());

		// With no labels, no fields are built and the title is left unset; myEditText stays null,
		// so onStart skips the keyboard toggle.
		if (editNames == null || editNames.length == 0) {
			return;
		}

		
		// An explicit title wins; otherwise a single label such as {"昵称"} becomes the title, and
		// two or more labels fall back to the generic heading.
		if(!title.equals("")){
			tv_title.setText(title);
		}else{
			if (editNames.length == 1) {
				tv_title.setText(editNames[0]);
			} else {
				tv_title.setText("资料修改");
			}
		}

		AllEditTexts.clear();

		for (int i = 0; i < editNames.length; i++) {
			
			myEditText = new MyEditText(this);
			myEditText.setEditName(editNames[i]);
			
			// Only the first parameter name is checked, so when it is description every field in
			// the list gets long-text mode.
			if(paramFields[0].equals("description")){
				myEditText.setLongTextMode();
			}

			//设置输入类型
			if (paramFields[i].equals("confirm_password") || paramFields[i].equals("new_password") ||paramFields[i].equals("confirm_password") || paramFields[i].equals("new_password")
					|| paramFields[i].equals("orig_password") || paramFields[i].equals("orig_pay_password") || paramFields[i].equals("password") || paramFields[i].equals("password_confirm")) {
				// Each listed password-style name masks its field by combining the text class with
				// the password variation.
				myEditText.getEditText().setInputType(
						InputType.TYPE_TEXT_VARIATION_PASSWORD
								| InputType.TYPE_CLASS_TEXT);
			} 
			
			if (editValue != null && editValue.length > i) {
				myEditText.getEditText().setText(editValue[i]);
			}

			// Only the first field asks for focus, and it does not when the first parameter name
			// is area2.
			if ( i == 0&& !paramFields[0].equals("area2") ) {
				myEditText.getEditText().requestFocus();
			}

			AllEditTexts.add(myEditText);
			// Views are appended in loop order, so on-screen order follows editNames.
			layout.addView(myEditText);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause of this screen to the analytics agent.
		MobclickAgent.onPause(this);
	}

	
	private class OnBackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}


	private class OnSaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
		}
	}
}
