/*
 * Adds or edits one store address. The area field is filled from a province, city and district
 * popup. Saving first geocodes the area and detail text with the application's shared GeoCoder. A
 * successful result stores latitude and longitude and then calls startAddStore, which checks the
 * fields and posts them to the store-position endpoint. A reply with status 1 updates the
 * application's shared address list in place and returns to the previous screen. The waiting
 * dialog shown at save is closed by whichever step ends the chain: geocode failure, a failed
 * check, or the HTTP reply.
 */
package com.valdevik.ymail.seller.fragment.setting.info;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.model.setting.SetObject;
import com.valdevik.ymail.seller.model.setting.StoreAddress;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyAreaSelector;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 店铺地址的新增与编辑
 */
public class InforAddressDetailFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Argument key for the StoreAddress read in onCreateView; without it a new empty address is
	 * used.
	 */
	public static final String FIELD_STOREADDRESS = "STOREADDRESS";
	/**
	 * Argument key for the boolean edit flag, which switches the title, the pid parameter and how
	 * the shared list is updated.
	 */
	public static final String FIELD_ISEDIT = "ISEDIT";
	public static final String FIELD_POSITION = "POSITION";
	private static final String STORE_POSITION_EDIT_URL = "http://www.shop.example/maishop/index.php?act=store_app&op=store_position_edit&app_name=android";
	private EditText mEd_shopName;
	private EditText mEd_area;
	private EditText mEd_areadateil;
	private EditText mEd_phone;
	private ImageView mIv_back;

	private Button btn_area_cancel;
	private Button btn_area_query;
	private MyAreaSelector areaSelector;

	private View parent;
	private PopupWindow mPop_area;

	private LocationClient mLocClient;
	private GeoCoder mSearch;

	private WaittingDialog mWaittingDialog;
	/**
	 * Filled only by a successful geocode, as the decimal text of the double, and sent as lat and
	 * lng; both stay null until the first success.
	 */
	private String latitude;
	private String longitude;

	private boolean isEdit;
	/**
	 * Gets the name, combined address and phone just before posting; on a status 1 reply it is
	 * what goes into the shared list.
	 */
	private StoreAddress storeAddress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(
				R.layout.fragment_setting_info_address_detail, container, false);
		// getArguments() must be non-null, because a fragment created without an arguments Bundle
		// throws here.
		isEdit = getArguments().getBoolean(FIELD_ISEDIT);
		storeAddress = (StoreAddress) getArguments().getSerializable(
				FIELD_STOREADDRESS);
		// A new address arrives without one, so an empty object gives the setters and the later
		// list insert a target.
		if (storeAddress == null) {
			storeAddress = new StoreAddress();
		}
		initUI();
		return parent;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so text typed before the fragment was stopped is replaced again by
		// initData.
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The location client is the application's shared instance, started only by the locate
		// icon; it is stopped when this fragment is destroyed.
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/**
	 * Runs only from a successful geocode callback. Fields are checked in order and only the first
	 * problem is shown. The phone must be exactly 11 characters, so "1380013800" (10) is rejected,
	 * and the digits themselves are not checked. A failed check closes the waiting dialog; the
	 * request shows it again.
	 */
	private void startAddStore() {
		if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
			mWaittingDialog.dismiss();
		}
		if (mEd_shopName.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "请填写小店名称", Toast.LENGTH_SHORT).show();
		} else if (mEd_area.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "请填写地区信息", Toast.LENGTH_SHORT).show();
		} else if (mEd_areadateil.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "请填写详细地址", Toast.LENGTH_SHORT).show();
		} else if (mEd_phone.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "请填写电话号码", Toast.LENGTH_SHORT).show();
		} else if (mEd_phone.getText().toString().length() != 11) {
			Toast.makeText(getActivity(), "请填写正确的电话号码", Toast.LENGTH_SHORT)
					.show();
		} else if (latitude == null || longitude == null) {
			Toast.makeText(getActivity(), "请填写正确的地址", Toast.LENGTH_SHORT).show();
		} else {
			storeAddress.setShop_name(mEd_shopName.getText().toString());
			// Area and detail are joined with no separator, e.g. area "A省B市C区" plus detail "D路1号"
			// gives "A省B市C区D路1号".
			storeAddress.setAddress(mEd_area.getText().toString()
					+ mEd_areadateil.getText().toString());
			storeAddress.setMobile(mEd_phone.getText().toString());
			RequestParams mRequestParams = new RequestParams();
			mRequestParams.put("shop_name", mEd_shopName.getText().toString());
			mRequestParams.put("address", mEd_area.getText().toString()
					+ mEd_areadateil.getText().toString());
			mRequestParams.put("mobile", mEd_phone.getText().toString());
			mRequestParams.put("lat", latitude);
			mRequestParams.put("lng", longitude);
			mRequestParams.put("form_submit", "ok");
			// Only edits send pid; a new address gets its id from the reply's Result in onSuccess.
			if (isEdit) {
				mRequestParams.put("pid", storeAddress.getId());
			}
			if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}
			// The handler keeps the URL so onSuccess can tell which request answered before it
			// touches the shared list.
			AsyncHttpCilentUtil.getInstance(getActivity()).post(STORE_POSITION_EDIT_URL,
					mRequestParams, new AsyncHttpHandler(STORE_POSITION_EDIT_URL));
		}
	}

	private void initUI() {
		mLocClient = ((YmailApplication) getActivity().getApplication())
				.getmLocationClient();
		mSearch = ((YmailApplication) getActivity().getApplication())
				.getGeoCoder();
		// Registers this fragment's callbacks on the GeoCoder shared through the application, so
		// every geocode started at save is answered here.
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// On failure latitude and longitude keep any earlier values, and the chain stops
				// without posting.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					if (getActivity() != null
							&& !getActivity().isFinishing()
							&& !InforAddressDetailFragment.this.isHidden()) {
						Toast.makeText(getActivity(), "找不到该地址，请填写准确的地址",
								Toast.LENGTH_SHORT).show();
						if (mWaittingDialog != null
								&& mWaittingDialog.isShowing()) {
							mWaittingDialog.dismiss();
						}
					}
					return;
				}
				System.out.println("经纬度：" + result.getLocation().latitude + ":"
						+ result.getLocation().longitude);
				// String concatenation turns each double into text, e.g. 30.25 becomes "30.25".
				latitude = result.getLocation().latitude + "";
				longitude = result.getLocation().longitude + "";
				// A screen left before the answer came saves nothing.
				if (getActivity() == null || getActivity().isFinishing()
						|| InforAddressDetailFragment.this.isHidden()) {
					return;
				}
				startAddStore();
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					if (getActivity() != null
							&& !getActivity().isFinishing()
							&& !InforAddressDetailFragment.this.isHidden()) {
						Toast.makeText(getActivity(), "找不到该地址，请填写准确的地址",
								Toast.LENGTH_SHORT).show();
						if (mWaittingDialog != null
								&& mWaittingDialog.isShowing()) {
							mWaittingDialog.dismiss();
						}
					}
					return;
				}
			}
		});
		mWaittingDialog = new WaittingDialog(getActivity());
		parent.findViewById(R.id.fragment_setting_info_address_detail_ed_area)
				.setOnClickListener(this);
		parent.findViewById(R.id.fragment_setting_info_address_detail_iv_local)
				.setOnClickListener(this);
		parent.findViewById(R.id.fragment_setting_info_address_detail_btn_save)
				.setOnClickListener(this);
		mIv_back = (ImageView) parent
				.findViewById(R.id.fragment_setting_info_address_detail_iv_back);
		mIv_back.setOnClickListener(this);
		mEd_shopName = (EditText) parent
				.findViewById(R.id.fragment_setting_info_address_detail_ed_shopname);
		mEd_area = (EditText) parent
				.findViewById(R.id.fragment_setting_info_address_detail_ed_area);
		mEd_areadateil = (EditText) parent
				.findViewById(R.id.fragment_setting_info_address_detail_ed_areadetail);
		mEd_phone = (EditText) parent
				.findViewById(R.id.fragment_setting_info_address_detail_ed_phone);
		// The area field goes in slot 0 and the detail field in slot 1 before both are handed to
		// the application.
		EditText[] editTexts = new EditText[2];
		editTexts[0] = mEd_area;
		editTexts[1] = mEd_areadateil;
		((YmailApplication) getActivity().getApplication())
				.setShowLoactView(editTexts);
	}

	/**
	 * 填充输入框
	 */
	private void initData() {
		// In edit mode only the name and phone are restored; both address fields start empty, so
		// the address must be entered again and geocoded before saving.
		if (isEdit) {
			((TextView) parent
					.findViewById(R.id.fragment_setting_info_address_detail_tv_top))
					.setText(R.string.setting_info_address_detail_top2);
			mEd_shopName.setText(storeAddress.getShop_name());
			mEd_phone.setText(storeAddress.getMobile());
			mEd_area.setText("");
			mEd_areadateil.setText("");
		} else {
			mEd_shopName
					.setText("");
			mEd_phone
					.setText("");
			mEd_area
					.setText("");
			mEd_areadateil
					.setText("");
		}
	}

	@Override
	public void onResume() {
		// The popup is built lazily once and then reused; showAreaSelectorPop applies the same
		// guard in case a click comes first.
		if (mPop_area == null) {
			createAreaSelectorPop();
		}
		super.onResume();
	}

	// 初始化地区选择器
	private void createAreaSelectorPop() {
		View mAreaView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_areaselector_layout, null);
		areaSelector = (MyAreaSelector) mAreaView
				.findViewById(R.id.view_areaselector_layout_selector);
		btn_area_cancel = (Button) mAreaView
				.findViewById(R.id.view_areaselector_layout_btn_cancel);
		btn_area_query = (Button) mAreaView
				.findViewById(R.id.view_areaselector_layout_btn_query);
		mPop_area = new PopupWindow(mAreaView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// The background drawable is set along with outside touch so that touches outside the
		// popup dismiss it.
		mPop_area.setOutsideTouchable(true);
		mPop_area.setFocusable(true);
		mPop_area.setBackgroundDrawable(new BitmapDrawable());
		mPop_area.setAnimationStyle(R.style.PopupAnimation);
		btn_area_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPop_area != null) {
					mPop_area.dismiss();
				}
			}
		});
		btn_area_query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mPop_area != null) {
					mPop_area.dismiss();
					// The three names are joined with no separator; this text later becomes the
					// city option of the geocode request.
					mEd_area.setText(areaSelector.getmCurrentProviceName()
							+ areaSelector.getmCurrentCityName()
							+ areaSelector.getmCurrentDistrictName());
				}
			}
		});
	}

	private void showAreaSelectorPop() {
		if (mPop_area == null) {
			createAreaSelectorPop();
		}
		// Shown along the bottom edge of the fragment's root view.
		mPop_area.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_setting_info_address_detail_iv_back:
			getActivity().getFragmentManager().popBackStack();
			break;
		case R.id.fragment_setting_info_address_detail_ed_area:
			showAreaSelectorPop();
			break;
		case R.id.fragment_setting_info_address_detail_iv_local:
			// Only starts the shared location client; this fragment does not handle its results.
			if (mLocClient != null) {
				mLocClient.start();
			}
			break;
		case R.id.fragment_setting_info_address_detail_btn_save:
			// The dialog is dismissed on geocode failure, on a failed check or when the request
			// ends, in each case only while the fragment is still shown.
			if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}
			// Area text is used as the city and detail text as the address; the answer arrives
			// later in the listener set in initUI.
			mSearch.geocode(new GeoCodeOption().city(mEd_area.getText()
					.toString()).address(mEd_areadateil.getText().toString()));

			break;
		default:
			break;
		}
	}

	/**
	 * Handles the reply to the save post; every UI step is skipped once the activity is finishing
	 * or the fragment is hidden.
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler {
		private String url;

		public AsyncHttpHandler(String url) {
			this.url = url;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			if (getActivity() != null && !getActivity().isFinishing()
					&& !InforAddressDetailFragment.this.isHidden()) {
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				System.out.println(statusCode + ":" + content);
				((YmailApplication) getActivity().getApplicationContext())
						.decentraResult(content, getActivity());
				// A null parse result shows no message and changes nothing; the dialog has already
				// been dismissed above.
				Result result = ObjectMappers.getInstance(
						getActivity(), content, new TypeReference<Result>() {
						});
				if (result != null) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
					// Any other status only shows the server message and leaves the user on the
					// form to retry.
					if (url.equals(STORE_POSITION_EDIT_URL)
							&& result.getStatus() == 1) {
						SetObject setObject = ((YmailApplication) getActivity()
								.getApplication()).getSetObject();
						List<StoreAddress> storeCheckList = setObject
								.getStoreAddresses();
						if (isEdit) {
							// Each entry whose id equals the edited address's id is replaced; ids
							// are compared with equals, so entries need non-null ids.
							for (int i = 0; i < storeCheckList.size(); i++) {
								if (storeCheckList.get(i).getId()
										.equals(storeAddress.getId())) {
									storeCheckList.set(i, storeAddress);
								}
							}
						} else {
							// A new address takes the id from the reply and is_default "0", so the
							// list screen files it under branches, not as the main store.
							storeAddress.setId(result.getId());
							storeAddress.setIs_default("0");
							storeCheckList.add(storeAddress);
						}
						getFragmentManager().popBackStack();
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (getActivity() != null && !getActivity().isFinishing()
					&& !InforAddressDetailFragment.this.isHidden()) {
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				// Every transport failure is reported with the same timeout message.
				Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	}
}
