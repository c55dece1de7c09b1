/*
 * Provides the form for adding a bank card. The holder name comes from the session, the user types
 * a card number, and tapping the bank field looks up the bank (getData num 1). When the lookup
 * answers status "4", that field is swapped for a manual entry box. The address is picked from an
 * AreaSelector popup whose confirm button fills the area fields. Submitting (num 0) posts
 * everything, and a reply message containing "成功" clears the form, sets result 2 and finishes,
 * which makes BankActivity reload.
 */
package com.valdevik.ymail.seller.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.tools.AreaSelector;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import org.json.JSONObject;

/**
 * 
 * @Description:编辑
 * 
 */
@SuppressWarnings("deprecation")
public class WalletEditActivity extends Activity implements OnClickListener {

	private ImageView mIv_back;
	private TextView tv_name, tv_bank,tv_address;
	private EditText ed_number,ed_bank;
	private LinearLayout ll_submit; 
	private WaittingDialog mWaittingDialog;
	private View parent;

	/**
	 * A new instance is inflated on each initPop call, and the confirm handler reads the current
	 * selection from it.
	 */
	private AreaSelector areaSelector;// 地址选择器
	private PopupWindow pop;// 自定义弹划窗口
	private Button btn_area_cancel, btn_area_query;

	// 当前选择的省市区
	private String mCurrentProviceId = "",// id
			mCurrentCityid = "", mCurrentZipCode = "",
			mCurrentProviceName = "",// 可读得
			mCurrentCityName = "", mCurrentDistrictName = "";

	/**
	 * The selection fields start empty and change only when the popup's confirm button is pressed.
	 * Submission sends whatever values they hold at that moment.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_edit);

		initUI();
	}

	private void initUI() {
		mWaittingDialog = new WaittingDialog(this);
		mIv_back = (ImageView) findViewById(R.id.activity_wallet_edit_iv_back);
		tv_address = (TextView) findViewById(R.id.activity_wallet_edit_tv_address);
		ll_submit = (LinearLayout) findViewById(R.id.activity_wallet_edit_layout_submit);
		tv_name = (TextView) findViewById(R.id.activity_wallet_edit_tv_name);
		// The holder name is filled in from the session rather than typed, so the blank-name check
		// in getData fails only when that value is empty.
		tv_name.setText(((YmailApplication) getApplicationContext())
				.getSession().getMember_turename());
		tv_bank = (TextView) findViewById(R.id.activity_wallet_edit_tv_bank);
		ed_number = (EditText) findViewById(R.id.activity_wallet_edit_ed_number);
		ed_bank = (EditText) findViewById(R.id.activity_wallet_edit_ed_bank);

		tv_bank.setOnClickListener(this);
		mIv_back.setOnClickListener(this);
		ll_submit.setOnClickListener(this);

		// The address field, attached to this window, serves as the anchor passed to the popup.
		parent = tv_address;
		// 点击弹出地址栏
		tv_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the popup opens. Each click builds a new popup
				// through initPop.
				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tv_address.getWindowToken(), 0);
				initPop(parent);
			}
		});

		// 焦点change
		tv_address.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus reopens the existing popup, or builds the first one. Losing focus
				// dismisses it.
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tv_address.getWindowToken(), 0);
					if (pop != null) {
						if (!pop.isShowing()) {
							pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
						}
					} else {
						initPop(parent);
					}

				} else {
					if (pop != null && pop.isShowing()) {
						pop.dismiss();
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void getData(final int num, String url) {
		RequestParams requestParams = new RequestParams();
		if (num == 0) {
			// 校验账户
			if (tv_name.getText().toString().trim().equals("")
					|| ed_number.getText().toString().trim().equals("")
					|| tv_address.getText().toString().trim().equals("")) {
				// 是否是动态拉去的银行
				if (tv_bank.getVisibility() == View.VISIBLE
						&& tv_bank.getText().toString().trim().equals("")) {
					// This check is reached only when the name, number or address is blank. It
					// then rejects the form only if the visible bank field is also blank, so with
					// all three filled the bank fields are not checked here.
					Toast.makeText(this, R.string.edit_finish,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (ed_bank.getVisibility() == View.VISIBLE
						&& ed_bank.getText().toString().trim().equals("")) {
					Toast.makeText(this, R.string.edit_finish,
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Only the visible field supplies bank_name. That is tv_bank normally, and ed_bank
			// after a status "4" lookup has swapped the two.
			if (tv_bank.getVisibility() == View.VISIBLE
					&& !tv_bank.getText().toString().trim().equals("")) {
				// 动态拉取的银行类型
				requestParams.put("bank_name", tv_bank.getText().toString());
			}
			if (ed_bank.getVisibility() == View.VISIBLE
					&& !ed_bank.getText().toString().trim().equals("")) {
				// //手动写入的银行类型
				requestParams.put("bank_name", ed_bank.getText().toString());
			}
			requestParams.put("form_submit", "ok");
			requestParams.put("bank_no", ed_number.getText().toString());
			requestParams.put("bank_user", tv_name.getText().toString());
			// 拼接地址数据
			
			 requestParams.put("area_id", mCurrentZipCode);
			// The ids come from the popup. The address joins the names with no separator, so names
			// "A", "B", "C" give "ABC", while tv_address shows "A - B - C".
			requestParams.put("province_id", mCurrentProviceId);
			requestParams.put("city_id", mCurrentCityid);
			
			requestParams.put("sxz", mCurrentDistrictName);
			requestParams.put("address", mCurrentProviceName + mCurrentCityName
					+ mCurrentDistrictName);
		} else if (num == 1) {
			// The lookup sends only the card number.
			requestParams.put("bank_no", ed_number.getText().toString());
		}
		if (mWaittingDialog != null || !mWaittingDialog.isShowing()) {
			mWaittingDialog.show();
		}
		AsyncHttpCilentUtil.post(WalletEditActivity.this, url, requestParams,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						System.out.println("jjxxzzdecoer" + content);
						String response = ((YmailApplication) getApplicationContext())
								.decentraResult(content,
										WalletEditActivity.this);
						// The content is parsed only when decentraResult returns null.
						if (response == null) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(content);
								if (num == 0) {
									if (jsonObject.has("msg")
											&& WalletEditActivity.this != null) {
										Toast.makeText(
												WalletEditActivity.this,
												jsonObject.getString("msg"),
												Toast.LENGTH_SHORT).show();
										// Success is detected by substring. Result 2 tells
										// BankActivity to reload unconditionally.
										if (jsonObject.getString("msg")
												.contains("成功")) {
											// 清空数据
											ed_bank.setText("");
											tv_bank.setText("");
											tv_name.setText("");
											ed_number.setText("");
											tv_address.setText("");
											setResult(2);
											finish();
										}
									}

								} else if (num == 1) {
									// 查询银行
									if (WalletEditActivity.this != null) {
										// Status "4" moves to manual entry: ed_bank is shown and
										// focused and tv_bank hidden, so later validation and
										// submission use ed_bank. Any status other than "4" or "1"
										// changes nothing.
										if (jsonObject.getString("status")
												.equals("4")) {
											Toast.makeText(
													WalletEditActivity.this,
													getResources()
															.getString(
																	R.string.status_four),
													Toast.LENGTH_SHORT).show();
											// 显示手动输入的栏
											ed_bank.setVisibility(View.VISIBLE);
											ed_bank.requestFocus();
											tv_bank.setVisibility(View.GONE);
										} else if (jsonObject.getString(
												"status").equals("1")) {
											// Result 1 with data "1" is set in advance, so
											// BankActivity reloads even if the user then leaves
											// with back.
											Intent intent = new Intent();
											intent.putExtra("data", "1");
											setResult(1, intent);
											tv_bank.setText(jsonObject
													.getString("bank_name"));
										}

									}
								}
							} catch (Exception e) {
								// A malformed reply is only printed, and the form keeps its
								// contents.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (WalletEditActivity.this != null) {
							// Both submit and lookup failures show the same generic toast.
							Toast.makeText(
									WalletEditActivity.this,
									getResources().getString(
											R.string.income_manage_content_faile),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (mWaittingDialog != null
								|| mWaittingDialog.isShowing()) {
							mWaittingDialog.dismiss();
						}

					}
				});

	}

	/**
	 * 加载地址的Pop
	 * 
	 * @param parent
	 */
	@SuppressWarnings("deprecation")
	public void initPop(View parent) {
		// Each call inflates a new selector view and replaces pop, so the selection always starts
		// from a fresh AreaSelector.
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_layout_areaselector, null);

		// 初始化控件
		areaSelector = (AreaSelector) view
				.findViewById(R.id.view_layout_areaselector_selector);
		btn_area_cancel = (Button) view
				.findViewById(R.id.view_layout_areaselector_btn_cancel);
		btn_area_query = (Button) view
				.findViewById(R.id.view_layout_areaselector_btn_query);

		// 创建并显示弹出窗口
		pop = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.PopupAnimation);
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		// 取消
		btn_area_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop != null) {
					pop.dismiss();
				}
			}
		});

		// 确定
		btn_area_query.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 地址的显示
				tv_address.setText(areaSelector.getmCurrentProviceName()
						+ " - " + areaSelector.getmCurrentCityName() + " - "
						+ areaSelector.getmCurrentDistrictName());

				// 不可读省市区信息
				mCurrentProviceId = areaSelector.getmCurrentProviceId();
				mCurrentCityid = areaSelector.getmCurrentCityid();
				mCurrentZipCode = areaSelector.getmCurrentZipCode();
				// 可读的省市区
				mCurrentProviceName = areaSelector.getmCurrentProviceName();
				mCurrentCityName = areaSelector.getmCurrentCityName();
				mCurrentDistrictName = areaSelector.getmCurrentDistrictName();

				// 消失
				if (pop != null) {
					// Cancel and confirm both only dismiss the popup. Only confirm changes the
					// stored selection.
					pop.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_wallet_edit_iv_back:
			// Back closes without setting a result, so BankActivity does not reload unless a
			// lookup already set result 1.
			finish();
			break;
		// 银行类型
		case R.id.activity_wallet_edit_tv_bank:
			// 校验规则
			if (ed_number.getText().toString().trim().equals("")) {
				Toast.makeText(this, R.string.edit_finish, Toast.LENGTH_SHORT)
						.show();
			} else {
				// The lookup runs only once a non-blank card number has been entered.
				getData(1, "https://shop.example/index.php?act=store_app&op=bank_info&app_name=android");
			}
			break;
		case R.id.activity_wallet_edit_layout_submit:
			// Submission does its own validation inside getData.
			getData(0, "https://shop.example/index.php?act=store_app&op=bank_add&app_name=android");

			break;

		default:
			break;
		}
	}

}
