/*
 * Shows the seller's profile settings as a menu and sends taps to edit screens supplied by the
 * hosting SettingInfoActivity. initUI wires the click listeners once, and initData runs on every
 * onStart to fill the rows from the application's shared SetObject. Because of this, values saved
 * by an edit screen appear on return. The name, ID and phone rows lose their click listener once
 * they have a value, and changString masks the name and ID shown. The pay-password row opens only
 * when a phone number is set.
 */
package com.valdevik.ymail.seller.fragment.setting.info;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.setting.SettingInfoActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.model.setting.SetObject;

/**
 * 设置信息
 */
public class InforFragment extends Fragment implements View.OnClickListener {

	// 父类布局
	private View parent;
	// 设置类
	private SetObject setObject;
	// 承载
	private SettingInfoActivity settingInfoActivity;

	// QQ
	private TextView mTv_QQ;
	// 店主名字
	private TextView mTv_master;
	// 身份证
	private TextView mTv_masterId;
	// 手机号
	private TextView mTv_phone;
	// 密码
	private TextView mTv_passwd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_setting_info, container, false);
		// The fragment must be hosted by SettingInfoActivity; any other activity makes this cast
		// fail.
		settingInfoActivity = (SettingInfoActivity) getActivity();
		initUI();
		return parent;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loading data here instead of in onCreateView refreshes the rows each time the fragment
		// comes back to the foreground, for example after an edit screen pops.
		initData();
	}

	/**
	 * 名字变成 刘**
	 */
	private String changString(String string) {
		// Masks a string by its length, and the result has the same length as the input. Under 6
		// characters only the first is kept, so "刘德华" becomes "刘**". From 6 characters on, the
		// first two and last three are kept, so "1234567" becomes "12**567".
		char[] chs = string.toCharArray();
		char[] newchs = new char[chs.length];
		if (chs.length < 6) {
			for (int i = 0; i < chs.length; i++) {
				if (i == 0 || i == chs.length) {
					newchs[i] = chs[i];
				} else {
					newchs[i] = '*';
				}
			}
		} else {
			for (int i = 0; i < chs.length; i++) {
				if (i == 0 || i == 1 || i == chs.length - 1 || i == chs.length - 2 || i == chs.length - 3) {
					newchs[i] = chs[i];
				} else {
					newchs[i] = '*';
				}
			}
		}
		return String.valueOf(newchs);
	}

	/**
	 * 初始化组件
	 */
	private void initUI() {
		parent.findViewById(R.id.fragment_setting_info_iv_back).setOnClickListener(this);
		parent.findViewById(R.id.fragment_setting_info_layout_address).setOnClickListener(this);
		parent.findViewById(R.id.fragment_setting_info_layout_qq).setOnClickListener(this);
		parent.findViewById(R.id.fragment_setting_info_layout_id).setOnClickListener(this);
		parent.findViewById(R.id.fragment_setting_info_layout_master).setOnClickListener(this);
		parent.findViewById(R.id.fragment_setting_info_layout_phone).setOnClickListener(this);
		parent.findViewById(R.id.fragment_setting_info_layout_pay).setOnClickListener(this);

		mTv_QQ = (TextView) parent.findViewById(R.id.fragment_setting_info_tv_qq);
		mTv_master = (TextView) parent.findViewById(R.id.fragment_setting_info_tv_master);
		mTv_masterId = (TextView) parent.findViewById(R.id.fragment_setting_info_tv_masterid);
		mTv_phone = (TextView) parent.findViewById(R.id.fragment_setting_info_tv_phone);
		mTv_passwd = (TextView) parent.findViewById(R.id.fragment_setting_info_tv_pwd);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// A null SetObject means no settings are loaded, so the fragment leaves instead of filling
		// the rows.
		setObject = ((YmailApplication) getActivity().getApplication()).getSetObject();
		if (setObject == null) {
			getFragmentManager().popBackStack();
		} else {
			if (setObject.getStoreInfo().getStore_qq() == null || setObject.getStoreInfo().getStore_qq().equals("")) {
				mTv_QQ.setText("未填写");
			} else {
				mTv_QQ.setText(setObject.getStoreInfo().getStore_qq());
			}

			if (setObject.getMemberInfo().getMember_truename() == null || setObject.getMemberInfo().getMember_truename().equals("")) {
				mTv_master.setText("未填写");
			} else {
				mTv_master.setText(changString(setObject.getMemberInfo().getMember_truename()) + getActivity().getResources().getString(R.string.setting_info_name_des));
				// Removing the listener once a name is stored makes the row read-only. Nothing in
				// this class adds the listener back, so the row stays locked while this view
				// exists.
				parent.findViewById(R.id.fragment_setting_info_layout_master).setOnClickListener(null);
			}

			if (setObject.getStoreInfo().getStore_owner_card() == null || setObject.getStoreInfo().getStore_owner_card().equals("")) {
				mTv_masterId.setText("未填写");
			} else {
				mTv_masterId.setText(changString(setObject.getStoreInfo().getStore_owner_card())
						+ getActivity().getResources().getString(R.string.setting_info_name_des));
				parent.findViewById(R.id.fragment_setting_info_layout_id).setOnClickListener(null);
			}

			if (setObject.getMemberInfo().getMember_mobile() == null || setObject.getMemberInfo().getMember_mobile().equals("")) {
				mTv_phone.setText("未填写");
			} else {
				mTv_phone.setText(setObject.getMemberInfo().getMember_mobile() + "，不可再修改");
				parent.findViewById(R.id.fragment_setting_info_layout_phone).setOnClickListener(null);
			}

			// The pay password is shown only as a flag: "1" means set, and any other value means
			// not set.
			if (setObject.getMemberInfo().getMember_pay_passwd().equals("1")) {
				mTv_passwd.setText("已设置，可修改");
			} else {
				mTv_passwd.setText("未设置");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.fragment_setting_info_iv_back:
			getActivity().finish();
			break;
		// 收货地址设置
		case R.id.fragment_setting_info_layout_address:
			// switchFragment receives fragment instances that the activity provides; this class
			// creates no edit screens.
			settingInfoActivity.switchFragment(settingInfoActivity.getInforAddressFragment());
			break;
		// QQ
		case R.id.fragment_setting_info_layout_qq:
			settingInfoActivity.switchFragment(settingInfoActivity.getInforQQFragment());
			break;
		case R.id.fragment_setting_info_layout_master:
			settingInfoActivity.switchFragment(settingInfoActivity.getInforMasterFragment());
			break;
		// ID
		case R.id.fragment_setting_info_layout_id:
			settingInfoActivity.switchFragment(settingInfoActivity.getInforIDFragment());
			break;
		// 手机绑定
		case R.id.fragment_setting_info_layout_phone:
			settingInfoActivity.switchFragment(settingInfoActivity.getInforPhoneFragment());
			break;
		case R.id.fragment_setting_info_layout_pay:
			// The pay-password screen needs a bound phone number first; without one, only a toast
			// is shown. setObject here is the one loaded at the last onStart.
			if (setObject.getMemberInfo().getMember_mobile() != null && !setObject.getMemberInfo().getMember_mobile().equals("")) {
				settingInfoActivity.switchFragment(settingInfoActivity.getInforPayFragment());
			}else {
				Toast.makeText(getActivity(), "请先填写手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
