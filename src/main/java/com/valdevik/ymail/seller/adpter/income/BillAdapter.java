/*
 * Lists the bills of one MonthBill as rows showing the bill's serial number, its add time as a
 * local date and time, and an amount and status label. The color, sign and label depend on the
 * payment state code. Data is read from bills.getBills() on every call, so replacing the contents
 * of that object shows up on the next refresh. The isHistory flag is only stored and returned here
 * and does not affect the rows.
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
import com.valdevik.ymail.seller.model.income.MonthBill;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BillAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		TextView tv_name;
		TextView tv_date;		
		TextView tv_income;
		TextView tv_state;
		ImageView iv_icon;
	}
	private LayoutInflater mInflater;
	private MonthBill bills;
	private ViewHolder holder = null;
	private boolean isHistory = false;
	
	public BillAdapter(Context context, 
			MonthBill bills) {
		mInflater = LayoutInflater.from(context);
		this.bills = bills;
	}
	
	public void setHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}

	public boolean isHistory() {
		return isHistory;
	}

	@Override
	public int getCount() {
		return bills.getBills().size();
	}

	@Override
	public Object getItem(int position) {
		return bills.getBills().get(position);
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
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.item_bill_tv_state);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.item_bill_iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(bills.getBills().get(position).getPdc_sn());	
		
		// A formatter is made per row and uses the device's default time zone, so one timestamp
		// can show different clock times on different devices.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// the add time is given in seconds
		if(bills.getBills().get(position).getPdc_add_time() != null) {
			// Seconds times 1000 as a long gives Date's milliseconds, e.g. "1500000000" becomes
			// 1500000000000 ms; a non-numeric string makes parseLong throw.
			holder.tv_date.setText(sdf.format(new Date(Long.parseLong(bills.getBills().get(position).getPdc_add_time())*1000l)));
		} else {
			holder.tv_date.setText("");
		}
		String income = bills.getBills().get(position).getPdc_amount();

		
		String pdc_status = bills.getBills().get(position).getPdc_payment_state();
		// Status codes: "1" is a completed payment, shown in red with a minus sign. "0", "2", "3",
		// "5" and "6" are pending, shown in orange. "4" is an account error, shown in red. Any
		// other code, or null, leaves the amount and the label empty.
		holder.tv_income.setText("");
		// Both texts are cleared before the status checks so a recycled row with an unknown code
		// shows nothing; the text color is not reset.
		holder.tv_state.setText("");
		if(pdc_status!=null) {
			if (pdc_status.equals("1")) {
				holder.tv_income.setTextColor(0xFFF71746);
				// A completed payment puts the minus after the currency sign, e.g. amount 30.00
				// shows as ￥-30.00.
				holder.tv_income.setText("￥-"+income);
				holder.tv_state.setText("支付完成");
			}else if (pdc_status.equals("0")||pdc_status.equals("2")||pdc_status.equals("3")||pdc_status.equals("6")||
					pdc_status.equals("5")) {
				holder.tv_income.setTextColor(0xFFFA920C);
				holder.tv_income.setText("￥"+income);
				holder.tv_state.setText("待处理");
			}else if (pdc_status.equals("4")) {
				holder.tv_income.setTextColor(0xFFF71746);
				holder.tv_income.setText("￥"+income);
				holder.tv_state.setText("账户有误");
			}
		}
		return convertView;
	}
}
