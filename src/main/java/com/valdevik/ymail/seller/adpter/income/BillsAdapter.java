/*
 * Supplies list rows for the bills of one MonthBill, one row per element of its getBills() list,
 * which every count, item and row call reads afresh instead of copying. getView inflates item_bill
 * only when no recycled row is passed in, keeps that row's child views in a ViewHolder stored as
 * the view's tag, and on every call refills the order number, the formatted add time and the
 * amount.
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

public class BillsAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    /**
     * Shared slot that each getView call overwrites with the current row's holder before touching
     * any view, so it carries nothing from one call to the next.
     */
    private ViewHolder holder = null;
    private MonthBill bills;
    private boolean isHistory = false;

    public BillsAdapter(Context context, MonthBill bills) {
        mInflater = LayoutInflater.from(context);
        this.bills = bills;
    }

    public void setHistory(boolean isHistory){
        this.isHistory = isHistory;
    }
    public boolean isHistory(){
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
        // The position doubles as the row id, so ids follow list order rather than identifying a
        // particular bill.
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only once per inflated row.
        if(convertView==null){

            convertView = mInflater.inflate(R.layout.item_bill,null);
            holder = new ViewHolder();

            holder.tv_name = (TextView) convertView.findViewById(R.id.item_bill_tv_name);
            holder.tv_date = (TextView) convertView.findViewById(R.id.item_bill_tv_date);
            holder.tv_income = (TextView) convertView.findViewById(R.id.item_bill_tv_income);

            holder.iv_icon = (ImageView) convertView.findViewById(R.id.item_bill_iv_icon);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(bills.getBills().get(position).getOrder_sn());

        // add_time is a Unix timestamp in seconds
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
        // A null add_time clears the date. Otherwise the seconds are turned into milliseconds:
        // "1500000000" becomes 1500000000000 ms, shown in the device's default time zone.
        if(bills.getBills().get(position).getAdd_time()!=null)
        holder.tv_date.setText(sdf.format(new Date(Long.parseLong(bills.getBills().get(position).getAdd_time())*1000)));
        else
        holder.tv_date.setText("");
        String income = bills.getBills().get(position).getOrder_amount();

        // The amount is always drawn in the same opaque ARGB color and prefixed with a plus sign,
        // e.g. an order_amount of "25.00" shows as "+25.00".
        holder.tv_income.setTextColor(0xFFF71746);
        holder.tv_income.setText("+"+income);
        return convertView;
    }

    public final class ViewHolder{
        TextView tv_name;
        TextView tv_date;
        TextView tv_income;
        ImageView iv_icon;
    }

}
