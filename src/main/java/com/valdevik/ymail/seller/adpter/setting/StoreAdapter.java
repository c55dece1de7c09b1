/*
 * Shows store addresses as rows of shop name, phone number and address. Each row is inflated once,
 * and its text views are cached in a holder kept as the row's tag. Name and phone get a fixed
 * label prefix, and the address is shown as is.
 */
package com.valdevik.ymail.seller.adpter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.model.setting.StoreAddress;

import java.util.List;

/**
 * @ClassName: StoreAdapter
 */
public class StoreAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Kept by reference with no setter, so changes must be made to this same list and followed by
	 * notifyDataSetChanged.
	 */
	private List<StoreAddress> storeAddresses;

	private ViewHolder holder = null;

	public StoreAdapter(Context context, List<StoreAddress> storeAddresses) {
		mInflater = LayoutInflater.from(context);
		this.storeAddresses = storeAddresses;
	}

	@Override
	public int getCount() {

		return storeAddresses.size();
	}

	@Override
	public Object getItem(int position) {

		return storeAddresses.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_store, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_store_tv_shopname);
			// Despite its id, this text view shows the phone number.
			holder.tv_phone = (TextView) convertView.findViewById(R.id.item_store_tv_shopname_value);
			holder.tv_address = (TextView) convertView.findViewById(R.id.item_store_tv_address);
			convertView.setTag(holder);
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_name.setText("店名："+storeAddresses.get(position).getShop_name());
		holder.tv_phone.setText("电话："+storeAddresses.get(position).getMobile());
		holder.tv_address.setText(storeAddresses.get(position).getAddress());
		return convertView;
	}

	public final class ViewHolder {
		TextView tv_name ;
		TextView tv_phone ;
		TextView tv_address ;

	}
}
