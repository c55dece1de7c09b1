/*
 * Edits one shop setting chosen by the FIELD_TPYE argument: the FIELD_TPYE_QQ, FIELD_TPYE_ID or
 * FIELD_TPYE_MASTER type. onCreateView reads the type, and initUI fills the title, hint and
 * description for it, pre-filling the field only for the QQ type from the application's shared
 * SetObject. Saving rejects empty input, posts one parameter to the endpoint for that type and
 * shows a waiting dialog. The inner handler dismisses the dialog and shows the server message. On
 * status 1 it writes the same text into the shared SetObject and pops the back stack, so the
 * previous screen shows the new value.
 */
package com.valdevik.ymail.seller.fragment.setting.info;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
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
import com.valdevik.ymail.seller.model.setting.MemberInfo;
import com.valdevik.ymail.seller.model.setting.SetObject;
import com.valdevik.ymail.seller.model.setting.StoreInfo;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import org.codehaus.jackson.type.TypeReference;

/**
 * 设置信息
 */
public class InforEditFragment extends Fragment implements View.OnClickListener {

	/**
	 * Key of the argument Bundle entry that holds one of the three type values below. The fragment
	 * must be created with arguments, because onCreateView calls getArguments() without a null
	 * check.
	 */
	public static final String FIELD_TPYE = "TPYE";
	// QQ
	public static final String FIELD_TPYE_QQ = "QQ";
	// 身份证号码
	public static final String FIELD_TPYE_ID = "ID";
	// 店主名字
	public static final String FIELD_TPYE_MASTER = "MASTER";

	// 父类布局
	private View parent;
	// 返回按钮
	private ImageView mIv_back;
	// 顶部标题
	private TextView mTv_top;
	// 输入框
	private EditText mEd_value;
	// 输入框说明
	private TextView mTv_des;
	// 保存按钮
	private Button mBtn_save;
	// 提交中弹出框
	private WaittingDialog mWaittingDialog;

	// 当前设置标识
	private String mTpye;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_setting_info_edit, container, false);
		// If the key is absent, mTpye is null and none of the type branches in initUI, the save
		// method or the success handler match.
		mTpye = getArguments().getString(FIELD_TPYE);
		initUI();
		return parent;
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		// Shared settings held by the application; only the QQ branch reads them here, to pre-fill
		// the current value.
		SetObject setObject = ((YmailApplication) getActivity().getApplication()).getSetObject();
		mWaittingDialog = new WaittingDialog(getActivity());
		mIv_back = (ImageView) parent.findViewById(R.id.fragment_setting_info_edit_iv_back);
		mIv_back.setOnClickListener(this);
		mTv_top = (TextView) parent.findViewById(R.id.fragment_setting_info_edit_tv_top);

		mEd_value = (EditText) parent.findViewById(R.id.fragment_setting_info_edit_ed_value);

		mTv_des = (TextView) parent.findViewById(R.id.fragment_setting_info_edit_tv_des);

		mBtn_save = (Button) parent.findViewById(R.id.fragment_setting_info_edit_btn_save);
		mBtn_save.setOnClickListener(this);

		// QQ顶部文字型号位
		if (FIELD_TPYE_QQ.equals(mTpye)) {
			mTv_top.setText(getActivity().getResources().getString(R.string.setting_info_qq_top));
			mEd_value.setHint(getActivity().getResources().getString(R.string.setting_info_qq_name_hint));
			// The phone keypad limits typing to digits and phone symbols for the QQ and ID types;
			// the master name keeps the input type set in the layout.
			mEd_value.setInputType(InputType.TYPE_CLASS_PHONE);
			mEd_value.setText(setObject.getStoreInfo().getStore_qq());
			mTv_des.setText(getActivity().getResources().getString(R.string.setting_info_qq_des));
			// 身份证文字型号位
		} else if (FIELD_TPYE_ID.equals(mTpye)) {
			mTv_top.setText(getActivity().getResources().getString(R.string.setting_info_id_top));
			mEd_value.setHint(getActivity().getResources().getString(R.string.setting_info_id_name_hint));
			mEd_value.setInputType(InputType.TYPE_CLASS_PHONE);
			mTv_des.setText(getActivity().getResources().getString(R.string.setting_info_id_des));
			// 名字
		} else if (FIELD_TPYE_MASTER.equals(mTpye)) {
			mTv_top.setText(getActivity().getResources().getString(R.string.setting_info_master_top));
			mEd_value.setHint(getActivity().getResources().getString(R.string.setting_info_master_name_hint));
			mTv_des.setText(getActivity().getResources().getString(R.string.setting_info_master_des));
		}
	}

	/**
	 * 保存数据
	 */
	private void startSaveSettingData() {
		// Empty text is rejected locally with a toast for that type and no request is sent; text
		// made only of spaces passes this check.
		if (mEd_value.getText().toString().equals("")) {
			String tip = null;
			if (FIELD_TPYE_QQ.equals(mTpye)) {
				tip = "请填写QQ号码";
			} else if (FIELD_TPYE_ID.equals(mTpye)) {
				tip = "请填写身份证号码";
			} else if (FIELD_TPYE_MASTER.equals(mTpye)) {
				tip = "请填写店主名字";
			}
			Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
		} else {
			// Each type sends exactly one field. QQ and ID go to the store edit operation, and the
			// name goes to the member edit operation.
			RequestParams params = new RequestParams();
			if (FIELD_TPYE_QQ.equals(mTpye)) {
				// QQ号码
				params.put("store_qq", mEd_value.getText().toString());
				AsyncHttpCilentUtil.getInstance(getActivity()).post("http://www.shop.example/shop/index.php?act=store_app&op=store_edit&app_name=android", params,
						new AsyncHttpHandler("http://www.shop.example/shop/index.php?act=store_app&op=store_edit&app_name=android"));
			} else if (FIELD_TPYE_ID.equals(mTpye)) {
				// 身份证号码
				params.put("store_owner_card", mEd_value.getText().toString());
				AsyncHttpCilentUtil.getInstance(getActivity()).post("https://www.shop.example/shop/index.php?act=store_app&op=store_edit&app_name=android", params,
						new AsyncHttpHandler("https://www.shop.example/shop/index.php?act=store_app&op=store_edit&app_name=android"));
			} else if (FIELD_TPYE_MASTER.equals(mTpye)) {
				// 名字
				params.put("member_truename", mEd_value.getText().toString());
				AsyncHttpCilentUtil.getInstance(getActivity()).post(
						"http://www.shop.example/shop/index.php?act=store_app&op=store_member_edit&app_name=android", params,
						new AsyncHttpHandler("http://www.shop.example/shop/index.php?act=store_app&op=store_member_edit&app_name=android"));

			}
			// The dialog is shown after the post is queued and is dismissed only in onSuccess or
			// onFailure; the isShowing check stops a second tap from calling show again.
			if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.fragment_setting_info_edit_iv_back:
			// Returns to the previous fragment without saving, so the shared SetObject keeps its
			// old value.
			getActivity().getFragmentManager().popBackStack();
			break;
		// 保存按钮
		case R.id.fragment_setting_info_edit_btn_save:
			startSaveSettingData();
			break;

		default:
			break;
		}
	}

	/**
	 * 请求调用
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler {

		/**
		 * This constructor ignores the url argument.
		 */
		public AsyncHttpHandler(String url) {
			super();
		}

		public void onFinish() {
			super.onFinish();
		}

		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			// Skips all UI work if the fragment has no activity, its activity is finishing, or it
			// is hidden, so a late response touches no views. In that case the waiting dialog is
			// left as it is.
			if (getActivity() == null || getActivity().isFinishing() || isHidden()) {
				return;
			}
			System.out.println(statusCode + ":" + content);
			((YmailApplication) getActivity().getApplicationContext()).decentraResult(content, getActivity());
			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}
			// Parses the body as a Result. A null result only dismisses the dialog, with no toast
			// and no navigation.
			Result result = ObjectMappers.getInstance(getActivity(), content, new TypeReference<Result>() {
			});

			if (result != null) {
				Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				// Only status 1 counts as saved. Any other status leaves the shared data alone and
				// keeps the user on this screen, with the server message as a toast.
				switch (result.getStatus()) {
				case 1:
					SetObject setObject = ((YmailApplication) getActivity().getApplication()).getSetObject();
					if (FIELD_TPYE_QQ.equals(mTpye)) {
						StoreInfo storeInfo = setObject.getStoreInfo();
						// Copies the saved value into the in-memory settings, so the list screen
						// shows it on its next onStart without a reload.
						storeInfo.setStore_qq(mEd_value.getText().toString());
					} else if (FIELD_TPYE_ID.equals(mTpye)) {
						StoreInfo storeInfo = setObject.getStoreInfo();
						storeInfo.setStore_owner_card(mEd_value.getText().toString());
					} else if (FIELD_TPYE_MASTER.equals(mTpye)) {
						MemberInfo memberInfo = setObject.getMemberInfo();
						memberInfo.setMember_truename(mEd_value.getText().toString());
					}
					// Returns to the list fragment, whose onStart reads SetObject again.
					getFragmentManager().popBackStack();
					break;
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Same guard as in onSuccess: no dialog, toast or view work once the fragment is
			// detached, finishing or hidden.
			if (getActivity() == null || getActivity().isFinishing() || isHidden()) {
				return;
			}
			System.out.println("content=" + content);
			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}
			// Every failure is shown to the user as a connection timeout, whatever the error was.
			Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
		}

	}
}
