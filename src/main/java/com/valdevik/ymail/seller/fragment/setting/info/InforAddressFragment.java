/*
 * Shows the store addresses held in the application's shared SetObject. The entry whose is_default
 * is "1" fills a fixed main-store header, and all the others go into a list through StoreAdapter.
 * Tapping the header, the add row or a list item opens the address detail screen through
 * SettingInfoActivity.switchFragment, set up for editing or for a new address. Without a main
 * store the screen shows a message and pops itself.
 */
package com.valdevik.ymail.seller.fragment.setting.info;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.setting.SettingInfoActivity;
import com.valdevik.ymail.seller.adpter.setting.StoreAdapter;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.model.setting.SetObject;
import com.valdevik.ymail.seller.model.setting.StoreAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺地址列表
 */
public class InforAddressFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView mIv_back;
	private ListView mLv_store;
	private StoreAdapter storeAdapter;
	private StoreAddress storeAddress = null;
	/**
	 * This same list object is handed to the adapter, so clearing and refilling it changes what
	 * the list shows.
	 */
	private List<StoreAddress> storeAddresses = new ArrayList<>();

	private View parent;

	private SettingInfoActivity settingInfoActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_setting_info_address,
				container, false);
		settingInfoActivity = (SettingInfoActivity) getActivity();
		initUI();
		return parent;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes the list on each start, so changes to the shared data can show; the adapter
		// only exists after the list was wired in initUI.
		if (storeAdapter != null) {
			storeAdapter.notifyDataSetChanged();
		}
	}

	private void initUI() {
		SetObject setObject = ((YmailApplication) getActivity()
				.getApplication()).getSetObject();
		List<StoreAddress> storeCheckList = setObject.getStoreAddresses();
		// Cleared so a rebuilt view does not duplicate entries or keep a main store found earlier.
		storeAddresses.clear();
		storeAddress = null;
		for (int i = 0; i < storeCheckList.size(); i++) {
			// getIs_default must be non-null; if several entries are "1", the last one becomes the
			// main store.
			if (storeCheckList.get(i).getIs_default().equals("1")) {
				storeAddress = storeCheckList.get(i);
			} else {
				storeAddresses.add(storeCheckList.get(i));
			}
		}
		// A list with no "1" entry, including an empty one, leaves this screen at once.
		if (storeAddress==null) {
			Toast.makeText(getActivity(), "缺少主店铺信息，请联系客服", Toast.LENGTH_LONG).show();
			getActivity().getFragmentManager().popBackStack();
		}else {
			parent.findViewById(R.id.fragment_setting_info_address_layout0)
			.setOnClickListener(this);
	parent.findViewById(
			R.id.fragment_setting_info_address_layout_add)
			.setOnClickListener(this);
	LinearLayout mLinearLayout = (LinearLayout) parent.findViewById(R.id.fragment_setting_info_address_layout1);
	mIv_back = (ImageView) parent
			.findViewById(R.id.fragment_setting_info_address_iv_back);
	mIv_back.setOnClickListener(this);
	if (storeAddresses.size() == 0) {
		((TextView) parent
				.findViewById(R.id.fragment_setting_info_address_tv_des1))
				.setText("没有分店铺");
	}

	((TextView) parent
			.findViewById(R.id.fragment_setting_info_address_tv_shopname))
			.setText("店名：" + storeAddress.getShop_name());
	((TextView) parent
			.findViewById(R.id.fragment_setting_info_address_tv_shopname_value))
			.setText("电话：" + storeAddress.getMobile());
	((TextView) parent
			.findViewById(R.id.fragment_setting_info_address_tv))
			.setText(storeAddress.getAddress());
	// When layout1 is not visible, no adapter is created here and item clicks are never
	// registered.
	if (mLinearLayout.getVisibility()==View.VISIBLE) {
		mLv_store = (ListView) parent
				.findViewById(R.id.fragment_setting_info_address_lv);
		storeAdapter = new StoreAdapter(getActivity(), storeAddresses);
		mLv_store.setAdapter(storeAdapter);
		mLv_store.setOnItemClickListener(this);
	}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_setting_info_address_iv_back:
			getActivity().getFragmentManager().popBackStack();
			break;
		case R.id.fragment_setting_info_address_layout0:
			// The header edits the main store through the two-argument overload.
			settingInfoActivity.switchFragment(settingInfoActivity
					.getAddressDetailFragment(storeAddress, true));
			break;
		case R.id.fragment_setting_info_address_layout_add:
			// Position -1 and a null address open a blank form, which the detail screen fills with
			// an empty StoreAddress.
			settingInfoActivity.switchFragment(settingInfoActivity
					.getAddressDetailFragment(-1, null, false));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes storeAddresses, which excludes the main store, so position 0 is the
		// first branch and not index 0 of the shared list.
		settingInfoActivity.switchFragment(settingInfoActivity
				.getAddressDetailFragment(position,
						storeAddresses.get(position), true));
	}
}
