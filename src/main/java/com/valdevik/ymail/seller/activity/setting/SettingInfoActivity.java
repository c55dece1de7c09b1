/*
 * Fetches the store's settings first, and only on success puts InforFragment in the content
 * container. Any other outcome finishes the screen or, when decentraResult returns non-null, stops
 * the handler. The parsed SetObject is stored on YmailApplication, and switchFragment plus the get
 * methods let the info fragments open one another on the back stack.
 */
package com.valdevik.ymail.seller.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.fragment.setting.info.InforAddressDetailFragment;
import com.valdevik.ymail.seller.fragment.setting.info.InforAddressFragment;
import com.valdevik.ymail.seller.fragment.setting.info.InforEditFragment;
import com.valdevik.ymail.seller.fragment.setting.info.InforFragment;
import com.valdevik.ymail.seller.fragment.setting.info.InforPayFragment;
import com.valdevik.ymail.seller.fragment.setting.info.InforPhoneFragment;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.HttpClient;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.setting.SetObject;
import com.valdevik.ymail.seller.model.setting.StoreAddress;
import com.valdevik.ymail.seller.tools.ObjectMappers;

import org.codehaus.jackson.type.TypeReference;

/**
 * 店铺信息: loads the store's settings (store_info) into the application, then shows InforFragment;
 * its fragments switch through here.
 */
public class SettingInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_info);
		// The request runs on every onCreate, including recreation, and the container stays empty
		// until it succeeds.
		AsyncHttpCilentUtil.getInstance(this).get(HttpClient.getSettingData, new RequestParams(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// When the screen is closing or decentraResult returns anything non-null,
						// the handler stops without parsing.
						if (isFinishing() || ((YmailApplication) getApplication()).decentraResult(content, SettingInfoActivity.this) != null) {
							return;
						}
						SetObject setObject = ObjectMappers.getInstance(SettingInfoActivity.this, content,
								new TypeReference<SetObject>() {
								});
						// A parse failure or missing store info shows a message and closes the
						// screen.
						if (setObject == null || setObject.getStoreInfo() == null) {
							Toast.makeText(SettingInfoActivity.this, "获取店铺信息失败", Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						((YmailApplication) getApplication()).setSetObject(setObject);
						// The SetObject is set on the application first, so it is already in place
						// when InforFragment is committed.
						getFragmentManager().beginTransaction()
								.replace(R.id.activity_setting_info_content, new InforFragment()).commit();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A failed request closes the screen, unless it is already closing.
						if (!isFinishing()) {
							Toast.makeText(SettingInfoActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
	}

	/** Shows the fragment; back returns to the one before. */
	public void switchFragment(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.activity_setting_info_content, fragment)
				.addToBackStack(null).commit();
	}

	public Fragment getInforAddressFragment() {
		return new InforAddressFragment();
	}

	/**
	 * The QQ, ID and master screens are the same InforEditFragment, told apart only by the
	 * FIELD_TPYE argument.
	 */
	public Fragment getInforQQFragment() {
		return getInforEditFragment(InforEditFragment.FIELD_TPYE_QQ);
	}

	public Fragment getInforIDFragment() {
		return getInforEditFragment(InforEditFragment.FIELD_TPYE_ID);
	}

	public Fragment getInforMasterFragment() {
		return getInforEditFragment(InforEditFragment.FIELD_TPYE_MASTER);
	}

	private Fragment getInforEditFragment(String type) {
		Bundle bundle = new Bundle();
		bundle.putString(InforEditFragment.FIELD_TPYE, type);
		Fragment fragment = new InforEditFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public Fragment getInforPhoneFragment() {
		return new InforPhoneFragment();
	}

	public Fragment getInforPayFragment() {
		return new InforPayFragment();
	}

	/**
	 * Uses position -1 when the caller has no list position.
	 */
	public Fragment getAddressDetailFragment(StoreAddress storeAddress, boolean isEdit) {
		return getAddressDetailFragment(-1, storeAddress, isEdit);
	}

	/**
	 * Packs the address, the edit flag and the list position under the fragment's own keys.
	 */
	public Fragment getAddressDetailFragment(int position, StoreAddress storeAddress, boolean isEdit) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(InforAddressDetailFragment.FIELD_STOREADDRESS, storeAddress);
		bundle.putBoolean(InforAddressDetailFragment.FIELD_ISEDIT, isEdit);
		bundle.putInt(InforAddressDetailFragment.FIELD_POSITION, position);
		Fragment fragment = new InforAddressDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
