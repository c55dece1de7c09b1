/*
 * A compound view of three cascading spinners. The constructor parses the area file into provinces
 * and fills the province spinner. Each selection then loads the chosen item's child array, fills
 * the next spinner and selects its first entry, down to the district.
 */
package com.valdevik.ymail.seller.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.valdevik.ymail.seller.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks a province, a city and a district from the area file in the assets (area.json: provinces
 * with id, name and cities; cities with id, name and districts; districts with name and zipcode).
 * Keeps the ids and names of the current choice and the district's zip code.
 */
public class AreaSelector extends LinearLayout implements AdapterView.OnItemSelectedListener {
	private static final String AREA_FILE = "area.json";
	/**
	 * These start as empty arrays, so a failed file load leaves provinces empty and the cascade
	 * stops at the first null lookup instead of failing.
	 */
	private JSONArray provinces = new JSONArray();
	private JSONArray cities = new JSONArray();
	private JSONArray districts = new JSONArray();
	private Spinner sp_province, sp_city, sp_district;

	private String mCurrentProviceId = "", mCurrentCityid = "", mCurrentZipCode = "";
	private String mCurrentProviceName = "", mCurrentCityName = "", mCurrentDistrictName = "";

	public AreaSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attach true puts the layout's views inside this LinearLayout, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.view_areaselector, this, true);
		sp_province = (Spinner) findViewById(R.id.view_areaselector_province);
		sp_city = (Spinner) findViewById(R.id.view_areaselector_city);
		sp_district = (Spinner) findViewById(R.id.view_areaselector_district);
		// The whole asset is read into one buffer and parsed as UTF-8 JSON. Any exception is
		// printed, and provinces stays empty.
		try {
			InputStream in = context.getAssets().open(AREA_FILE);
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			provinces = new JSONArray(new String(data, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		sp_province.setOnItemSelectedListener(this);
		sp_city.setOnItemSelectedListener(this);
		sp_district.setOnItemSelectedListener(this);
		fill(sp_province, provinces);
		// A direct call runs the first cascade at once (province 0, its city 0, then that city's
		// district 0), so the fields hold a full choice as soon as the view is built.
		onItemSelected(sp_province, null, 0, 0);
	}

	/** Shows the names of the items in the spinner and selects the first. */
	private void fill(Spinner spinner, JSONArray items) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < items.length(); i++) {
			// optString gives "" for a missing name. Row i of the spinner matches index i of
			// items, which onItemSelected relies on to find the entry by position.
			names.add(items.optJSONObject(i).optString("name"));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(0, false);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == sp_province) {
			JSONObject province = provinces.optJSONObject(position);
			// Null when the position has no object, for example with an empty provinces array.
			if (province == null) {
				return;
			}
			mCurrentProviceId = province.optString("id");
			mCurrentProviceName = province.optString("name");
			cities = province.optJSONArray("cities");
			fill(sp_city, cities);
			// Picking a province resets city and district to their first entries. For example,
			// province 2 loads provinces[2].cities, selects city 0 and then that city's district
			// 0.
			onItemSelected(sp_city, null, 0, 0);
		} else if (parent == sp_city) {
			JSONObject city = cities.optJSONObject(position);
			if (city == null) {
				return;
			}
			mCurrentCityid = city.optString("id");
			mCurrentCityName = city.optString("name");
			districts = city.optJSONArray("districts");
			fill(sp_district, districts);
			onItemSelected(sp_district, null, 0, 0);
		} else if (parent == sp_district) {
			JSONObject district = districts.optJSONObject(position);
			if (district == null) {
				return;
			}
			mCurrentDistrictName = district.optString("name");
			mCurrentZipCode = district.optString("zipcode");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public String getmCurrentProviceId() {
		return mCurrentProviceId;
	}

	/**
	 * The setters change only the stored value, not the spinners, so a getter can disagree with
	 * what is shown until the next selection.
	 */
	public void setmCurrentProviceId(String mCurrentProviceId) {
		this.mCurrentProviceId = mCurrentProviceId;
	}

	public String getmCurrentCityid() {
		return mCurrentCityid;
	}

	public void setmCurrentCityid(String mCurrentCityid) {
		this.mCurrentCityid = mCurrentCityid;
	}

	public String getmCurrentZipCode() {
		return mCurrentZipCode;
	}

	public void setmCurrentZipCode(String mCurrentZipCode) {
		this.mCurrentZipCode = mCurrentZipCode;
	}

	public String getmCurrentProviceName() {
		return mCurrentProviceName;
	}

	public String getmCurrentCityName() {
		return mCurrentCityName;
	}

	public String getmCurrentDistrictName() {
		return mCurrentDistrictName;
	}
}
