/*
 * Builds a labelled input row from one inflated layout that holds a short variant, a long variant
 * and a verification-code variant, and switches between them by visibility. One TextWatcher class
 * is shared by every box. In the short and code modes it shows or hides the clear icons. In long
 * mode it shows how many of 30 characters remain and trims any overflow. Area-selector mode turns
 * the box into a read-only trigger for a bottom popup holding an AreaSelector, which reports ids
 * and names through IGetAreaDataID.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.tools.AreaSelector;
import com.valdevik.ymail.seller.tools.Shareference;

public class MyEditText extends LinearLayout {

	/** 视图对象 */
	private View root = null;
	/** 功能名称 */
	private TextView tv_name = null;
	/** 文字统计个数 */
	private TextView tv_count = null;
	/** 输入框 */
	private EditText ed_text = null;
	/** 获取验证码 输入框 */
	private EditText ed_getCode = null;
	/** 删除字符串 */
	private ImageView iv_cancel = null;
	/** 删除字符串 */
	private ImageView iv_getCode_cancel = null;
	/** 获取验证码 */
	private Button btn_getCode = null;
	/** 字符数量 */
	private static final int COUNT = 30;
	/** 上下文 */
	private Context context;
	/** 是否是长文本 */
	private boolean isLongText = false;

	/**
	 * Optional sibling rows: when set, the code button reads the mobile number from ModlieEdit; a
	 * non-null EmailEdit only changes the button caption, and only if set before setGetCodeMode.
	 */
	private MyEditText ModlieEdit;
	private MyEditText EmailEdit;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// With attachToRoot true, inflate returns this view itself, so root is this row and
		// lookups on root search the inflated children.
		root = LayoutInflater.from(context).inflate(R.layout.view_edittext, this, true);
		initUI();
		setLayoutParams();
	}

	public MyEditText(Context context) {
		super(context);
		this.context = context;
		root = LayoutInflater.from(context).inflate(R.layout.view_edittext, this, true);
		initUI();
		setLayoutParams();
	}

	/** 设置编辑框名称 */
	public void setEditName(String name) {
		if (tv_name != null) {
			// Appends a colon, so "Name" shows as "Name:".
			tv_name.setText(name + ":");
		}
	}

	public EditText getEditText() {
		return ed_text;
	}

	public void setNoDeleteMode() {
		if (iv_cancel != null) {
			// INVISIBLE keeps the icon's space, so the input width does not change.
			iv_cancel.setVisibility(View.INVISIBLE);
		}
	}

	/** 添加单位显示,设置单位文字显示 */
	public TextView setUnit(String unit) {
		// The unit label sits in the layout but stays hidden until this call.
		TextView tv_unit = ((TextView) root.findViewById(R.id.view_editext_unit));
		// The method returns the input box, not the unit label.
		tv_unit.setVisibility(View.VISIBLE);
		tv_unit.setText(unit);
		return ed_text;
	}

	/** 设置宽高属性 */
	private void setLayoutParams() {
		root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 设置长文本模块 */
	public void setLongTextMode() {
		// The flag is set first so the shared watcher switches from toggling clear icons to
		// counting characters; ed_text and tv_count are then repointed, so getEditText returns the
		// long box afterwards.
		isLongText = true;
		((LinearLayout) root.findViewById(R.id.view_edittext_layout_short)).setVisibility(View.GONE);
		((RelativeLayout) root.findViewById(R.id.view_edittext_layout_long)).setVisibility(View.VISIBLE);
		ed_text = (EditText) root.findViewById(R.id.view_editext_ed_long);
		ed_text.addTextChangedListener(new OnTextWatcher());
		tv_count = (TextView) root.findViewById(R.id.view_editext_tv_long);
	}

	/**
	 * onTextChanged stores the current text in temp, and afterTextChanged reads it, so the watcher
	 * relies on Android calling the two callbacks in that order.
	 */
	private class OnTextWatcher implements TextWatcher {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void afterTextChanged(Editable s) {
			if (isLongText) {
				// Remaining characters, e.g. 25 typed shows 5; past the limit the counter briefly
				// shows a negative number.
				int number = COUNT - s.length();
				tv_count.setText(String.valueOf(number));
				selectionStart = ed_text.getSelectionStart();
				selectionEnd = ed_text.getSelectionEnd();
				// Over 30 characters, the character before the cursor is deleted and the text is
				// set again; that setText re-enters this watcher, which then updates the counter
				// for the shortened text.
				if (temp.length() > COUNT) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					ed_text.setText(s);
					ed_text.setSelection(tempSelection);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			temp = s;
			// In short and code modes both clear icons are updated on every change, because the
			// shared watcher cannot tell which box fired.
			if (!isLongText) {
				if (temp.length() == 0) {
					if (iv_cancel != null) {
						iv_cancel.setVisibility(View.INVISIBLE);
					}
					if (iv_getCode_cancel != null) {
						iv_getCode_cancel.setVisibility(View.INVISIBLE);
					}
				} else {
					if (iv_cancel != null) {
						iv_cancel.setVisibility(View.VISIBLE);
					}
					if (iv_getCode_cancel != null) {
						iv_getCode_cancel.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}

	/***
	 * 初始化組件
	 */
	private void initUI() {
		// Only the short box and its clear icon are wired here; the code-mode views stay null
		// until setGetCodeMode runs.
		if (root != null) {
			tv_name = (TextView) root.findViewById(R.id.view_editext_tv);
			ed_text = (EditText) root.findViewById(R.id.view_editext_ed_short);
			ed_text.addTextChangedListener(new OnTextWatcher());

			iv_cancel = (ImageView) root.findViewById(R.id.view_editext_iv);
			iv_cancel.setOnClickListener(new OnDeleteClickListener());
		}
	}

	/**
	 * Dispatches on the clicked view's id: the code-row icon empties only the code box, and any
	 * other click empties ed_text and resets the area selection.
	 */
	private class OnDeleteClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.view_editext_iv_getcode) {
				if (ed_getCode != null) {
					ed_getCode.setText("");
				}

			} else {
				if (ed_text != null) {
					ed_text.setText("");
				}
				// areaSelector and iGetAreaDataID are assigned together in createFloatView, so the
				// callback exists whenever this branch runs; the ids are reported as null and the
				// address as the now-empty text.
				if (areaSelector!=null) {
					areaSelector.setmCurrentCityid(null);
					areaSelector.setmCurrentProviceId(null);
					areaSelector.setmCurrentZipCode(null);
					
					iGetAreaDataID.onGetAreaDataID(areaSelector.getmCurrentProviceId(), areaSelector.getmCurrentCityid(), areaSelector.getmCurrentZipCode(), ed_text.getText().toString().replace(" - ", "").trim());
					iGetAreaDataID.onGetAreaDataName(areaSelector.getmCurrentProviceName(), areaSelector.getmCurrentCityName(), areaSelector.getmCurrentDistrictName());
				}
			}
		}

	}

	public void setModlieEdit(MyEditText modlieEdit) {
		this.ModlieEdit = modlieEdit;
	}

	public void setEmailEdit(MyEditText emailEdit) {
		this.EmailEdit = emailEdit;
	}

	/**
	 * 
	 * 设置按钮获取验证码
	 */
	public void setGetCodeMode(String getCodeURL) {
		((LinearLayout) root.findViewById(R.id.view_edittext_layout_short)).setVisibility(View.GONE);
		((LinearLayout) root.findViewById(R.id.view_edittext_layout_getcode)).setVisibility(View.VISIBLE);
		// The code box accepts numbers only, and it uses the shared watcher so its clear icon
		// follows its text.
		ed_getCode = (EditText) findViewById(R.id.view_editext_ed_getcode);
		ed_getCode.addTextChangedListener(new OnTextWatcher());
		ed_getCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		iv_getCode_cancel = (ImageView) findViewById(R.id.view_editext_iv_getcode);
		iv_getCode_cancel.setOnClickListener(new OnDeleteClickListener());

		btn_getCode = (Button) findViewById(R.id.view_editext_btn_getcode);
		if (EmailEdit != null) {
			btn_getCode.setText(context.getResources().getString(R.string.income_manage_getcodenum));
		}
		btn_getCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mobile number comes from the linked ModlieEdit if there is one, otherwise
				// from the stored "member_mobile" preference; a missing or empty number shows a
				// toast whose wording depends on which source was used.
				String moblie = null;
				if (ModlieEdit != null) {
					moblie = ModlieEdit.getEditText().getText().toString().trim();
				} else {
					moblie = Shareference.get(getContext(), "member_mobile");
				}
				if (moblie == null || moblie.equals("")) {
					if (ModlieEdit!=null) {
						Toast.makeText(context, "请填写手机号码,再获取验证码", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, "请完善好个人资料,再获取验证码", Toast.LENGTH_SHORT).show();
					}
					
					return;
				}
				// With a number present, the button is disabled and shows a waiting label, which
				// blocks repeated taps.
				btn_getCode.setText("请等待...");
				btn_getCode.setEnabled(false);

			}
		});
	}

	public EditText getCodeEditText() {
		return ed_getCode;
	}

	private PopupWindow pop;
	private Button btn_area_cancel;
	private Button btn_area_query;
	private AreaSelector areaSelector;
	private IGetAreaDataID iGetAreaDataID;

	/**
	 * A null key listener stops typing; clicking or gaining focus opens the popup, building it on
	 * first use and reshowing it later, while losing focus dismisses it.
	 */
	public void setAreaSelectorMode(final IGetAreaDataID iGetAreaDataID, final View parent) {
		ed_text.setClickable(true);
		ed_text.setKeyListener(null);
		ed_text.setSingleLine(false);
		ed_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pop != null) {
					if (!pop.isShowing()) {
						pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
					}
				} else {
					createFloatView(iGetAreaDataID, parent);
				}
			}
		});

		ed_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The box holds focus but takes no keys, so the soft keyboard is hidden to
					// keep it from covering the popup.
					InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ed_text.getWindowToken(), 0);
					if (pop != null) {
						if (!pop.isShowing()) {
							pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
						}
					} else {
						createFloatView(iGetAreaDataID, parent);
					}
				} else {
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
				}
			}
		});
	}

	private void createFloatView(final IGetAreaDataID iGetAreaDataID, View parent) {

		// The listener is kept in a field so the clear icon can also report a reset selection.
		this.iGetAreaDataID = iGetAreaDataID;
		View view = LayoutInflater.from(context).inflate(R.layout.view_layout_areaselector, null);

		areaSelector = (AreaSelector) view.findViewById(R.id.view_layout_areaselector_selector);
		btn_area_cancel = (Button) view.findViewById(R.id.view_layout_areaselector_btn_cancel);
		btn_area_query = (Button) view.findViewById(R.id.view_layout_areaselector_btn_query);

		pop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
		// Outside-touchable together with a background drawable lets a tap outside the popup close
		// it.
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.PopupAnimation);
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		btn_area_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pop != null) {
					pop.dismiss();
				}
			}
		});
		btn_area_query.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// For example, province A, city B and district C show "A - B - C", and the address
				// passed on is the text with every " - " removed, "ABC".
				ed_text.setText(areaSelector.getmCurrentProviceName() + " - " + areaSelector.getmCurrentCityName() + " - " + areaSelector.getmCurrentDistrictName());
				iGetAreaDataID.onGetAreaDataID(areaSelector.getmCurrentProviceId(), areaSelector.getmCurrentCityid(), areaSelector.getmCurrentZipCode(), ed_text.getText().toString().replace(" - ", "").trim());
				iGetAreaDataID.onGetAreaDataName(areaSelector.getmCurrentProviceName(), areaSelector.getmCurrentCityName(), areaSelector.getmCurrentDistrictName());

				if (pop != null) {
					pop.dismiss();
				}
			}
		});

	}

	/**
	 * Receives the ids, zip code and joined address, then the three names; both callbacks fire on
	 * confirm and on clear.
	 */
	public interface IGetAreaDataID {
		public void onGetAreaDataID(String provinceID, String cityID, String zipCode, String address);

		public void onGetAreaDataName(String provinceName, String cityName, String districtName);
	}

}
