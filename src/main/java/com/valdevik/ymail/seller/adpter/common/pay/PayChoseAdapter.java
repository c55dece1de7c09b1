/*
 * Shows a list of payment-method names as one text row per string. The list is held by reference
 * and read on every call, so whoever owns it must call notifyDataSetChanged after changing it.
 */
package com.valdevik.ymail.seller.adpter.common.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;

import java.util.List;

/**
 * 支付方式列表
 */
public class PayChoseAdapter extends BaseAdapter {
	private Context context;
	private List<String> pays;

	public PayChoseAdapter(Context context, List<String> pays) {
		this.context = context;
		this.pays = pays;
	}

	@Override
	public int getCount() {
		return pays.size();
	}

	@Override
	public Object getItem(int position) {
		return pays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only the name text is reset, so each row relies
		// on the setText below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_paychose, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_paychose_tv_name)).setText(pays.get(position));
		return convertView;
	}
}
