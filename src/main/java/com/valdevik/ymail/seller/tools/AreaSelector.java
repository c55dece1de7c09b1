package com.valdevik.ymail.seller.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Temporary, owned by money: keeps the chosen province, city and district. */
public class AreaSelector extends LinearLayout {
	private String mCurrentProviceId, mCurrentCityid, mCurrentZipCode;
	private String mCurrentProviceName = "", mCurrentCityName = "", mCurrentDistrictName = "";

	public AreaSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmCurrentProviceId(String id) { mCurrentProviceId = id; }
	public void setmCurrentCityid(String id) { mCurrentCityid = id; }
	public void setmCurrentZipCode(String code) { mCurrentZipCode = code; }
	public String getmCurrentProviceId() { return mCurrentProviceId; }
	public String getmCurrentCityid() { return mCurrentCityid; }
	public String getmCurrentZipCode() { return mCurrentZipCode; }
	public String getmCurrentProviceName() { return mCurrentProviceName; }
	public String getmCurrentCityName() { return mCurrentCityName; }
	public String getmCurrentDistrictName() { return mCurrentDistrictName; }
}
