package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.valdevik.ymail.seller.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Province, city and district wheels over the areas of assets/areas.txt (one line per city:
 * province, city, then its districts, separated by spaces).
 */
public class MyAreaSelector extends LinearLayout implements NumberPicker.OnValueChangeListener {
	private final Map<String, Map<String, String[]>> areas = new LinkedHashMap<>();
	private NumberPicker mProvince, mCity, mDistrict;

	public MyAreaSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_areaselector, this, true);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("areas.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.trim().split("\\s+");
				if (f.length < 3) continue;
				String[] districts = new String[f.length - 2];
				System.arraycopy(f, 2, districts, 0, districts.length);
				areas.computeIfAbsent(f[0], k -> new LinkedHashMap<>()).put(f[1], districts);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mProvince = (NumberPicker) findViewById(R.id.view_areaselector_province);
		mCity = (NumberPicker) findViewById(R.id.view_areaselector_city);
		mDistrict = (NumberPicker) findViewById(R.id.view_areaselector_district);
		mProvince.setOnValueChangedListener(this);
		mCity.setOnValueChangedListener(this);
		show(mProvince, new ArrayList<>(areas.keySet()).toArray(new String[0]));
		onValueChange(mProvince, 0, 0);
	}

	private static void show(NumberPicker picker, String[] values) {
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(Math.max(0, values.length - 1));
		picker.setDisplayedValues(values.length == 0 ? null : values);
		picker.setValue(0);
		picker.setWrapSelectorWheel(false);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == mProvince) {
			show(mCity, cities().toArray(new String[0]));
		}
		String[] districts = areas.isEmpty() ? new String[0] : areas.get(getmCurrentProviceName()).get(getmCurrentCityName());
		show(mDistrict, districts);
	}

	private List<String> cities() {
		return areas.isEmpty() ? new ArrayList<String>() : new ArrayList<>(areas.get(getmCurrentProviceName()).keySet());
	}

	private static String current(NumberPicker picker) {
		String[] values = picker.getDisplayedValues();
		return values == null ? "" : values[picker.getValue()];
	}

	public String getmCurrentProviceName() {
		return current(mProvince);
	}

	public String getmCurrentCityName() {
		return current(mCity);
	}

	public String getmCurrentDistrictName() {
		return current(mDistrict);
	}
}
