/*
 * Lists a plain list of Bill objects as rows showing the order number, the add time as a local
 * date and time, and the order amount in red with a plus sign. It reuses the item_bill layout but
 * binds no status label. setBills swaps the list without refreshing, so notifyDataSetChanged is
 * needed afterwards.
 */
package com.valdevik.ymail.seller.adpter.income;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.model.income.Bill;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BillSelectAdapter extends BaseAdapter {

	/**
	 * Uses the same layout as the bill rows, but the state text is never looked up or set.
	 */
	public final class ViewHolder {
		TextView tv_name;
		TextView tv_date;		
		TextView tv_income;
		ImageView iv_icon;
	}
	private LayoutInflater mInflater;
	private List<Bill> bills;
	private ViewHolder holder = null;
	
	public BillSelectAdapter(Context context, 
			List<Bill> bills) {
		mInflater = LayoutInflater.from(context);
		this.bills = bills;
	}
	
	public void setBills(List<Bill> bills) {
		this.bills = bills;
	}
	
	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int position) {
		return bills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_bill, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_bill_tv_name);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.item_bill_tv_date);
			holder.tv_income = (TextView) convertView
					.findViewById(R.id.item_bill_tv_income);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.item_bill_iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(bills.get(position).getOrder_sn());	
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// the add time is given in seconds
		if(bills.get(position).getAdd_time() != null) {
			// Seconds times 1000 gives Date's milliseconds, e.g. "1500000000" becomes
			// 1500000000000; a null time leaves the date empty so a recycled row does not keep the
			// old one.
			holder.tv_date.setText(sdf.format(new Date(Long.parseLong(bills.get(position).getAdd_time())*1000l)));
		} else {
			holder.tv_date.setText("");
		}
		String income = bills.get(position).getOrder_amount();
		holder.tv_income.setTextColor(0xFFF71746);
		// The amount gets a plus sign and no currency sign, e.g. 88.00 shows as +88.00; iv_icon is
		// held in the holder but never set here.
		holder.tv_income.setText("+"+income);
		return convertView;
	}
}
