/*
 * Lists the goods of an order, one row per OrderDetail with icon, name, price, quantity and an
 * optional discount block. The isManage flag, fixed at construction, caps the row count at three,
 * leaves the arrow image iv_go as laid out and hides the discount block. Outside manage mode every
 * row is shown, the arrow is hidden and discounts appear when present. reSetData swaps the backing
 * list without requesting a redraw, so the caller has to trigger that itself.
 */
package com.valdevik.ymail.seller.adpter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.model.order.OrderDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ViewHolder holder = null;
    private List<OrderDetail> orderDetails;
    /**
     * Chosen once in the constructor and never reassigned, so a single adapter never mixes the two
     * display modes.
     */
    private boolean isManage;

    public OrderDetailAdapter(Context context, List<OrderDetail> orderDetails, boolean isManage) {
        mInflater = LayoutInflater.from(context);
        this.orderDetails = orderDetails;
        this.isManage = isManage;
    }

    public void reSetData(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    @Override
    public int getCount() {
        // In manage mode at most three items are shown
        return isManage ? (orderDetails.size() > 3 ? 3 : orderDetails.size()) : orderDetails.size();
    }

    /**
     * getItem is not capped like getCount: in manage mode, positions past 2 still resolve against
     * the full list.
     */
    @Override
    public Object getItem(int position) {
        return orderDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_order_detail, null);
            holder = new ViewHolder();

            holder.tv_name = (TextView) convertView.findViewById(R.id.item_order_detail_tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.item_order_detail_tv_price);
            holder.tv_count = (TextView) convertView.findViewById(R.id.item_order_detail_tv_count);

            holder.iv_go = (ImageView) convertView.findViewById(R.id.item_order_detail_iv_go);

            holder.tv_discount1 = (TextView) convertView.findViewById(R.id.item_order_detail_tv_discount1);
            holder.tv_discount2 = (TextView) convertView.findViewById(R.id.item_order_detail_tv_discount2);

            holder.tv_count = (TextView) convertView.findViewById(R.id.item_order_detail_tv_count);

            holder.iv_icon = (ImageView) convertView.findViewById(R.id.item_order_detail_iv_icon);

            holder.layout_discount = (LinearLayout) convertView.findViewById(R.id.item_order_detail_layout_discount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon is requested on every bind, so a recycled row replaces the previous order
        // line's picture.
        ImageLoader.getInstance().displayImage(orderDetails.get(position).getIcon(), holder.iv_icon);
        // iv_go is only ever hidden here, never shown again; this holds together because isManage
        // cannot change while the adapter lives.
        if (!isManage) {
            holder.iv_go.setVisibility(View.INVISIBLE);
        }
        holder.tv_name.setText(orderDetails.get(position).getName());
        // Price is wrapped in a yuan sign and the 元 unit, e.g. price "12.5" becomes "￥12.5元", and
        // a count of 2 becomes "X2".
        holder.tv_price.setText("￥" + orderDetails.get(position).getPrice() + "元");
        holder.tv_count.setText("X" + orderDetails.get(position).getCount());
        // The discount block is hidden when the discount is null or empty, or in manage mode; only
        // otherwise are both texts filled, with getDiscountPercent() beside getDiscount().
        if (orderDetails.get(position).getDiscount() == null || orderDetails.get(position).getDiscount().equals("") || isManage) {
            holder.layout_discount.setVisibility(View.GONE);
        } else {
            holder.layout_discount.setVisibility(View.VISIBLE);
            holder.tv_discount1.setText(orderDetails.get(position).getDiscountPercent());
            holder.tv_discount2.setText(orderDetails.get(position).getDiscount());
        }

        return convertView;
    }

    public final class ViewHolder {
        TextView tv_name;
        TextView tv_price;
        TextView tv_count;
        TextView tv_discount1;
        TextView tv_discount2;

        LinearLayout layout_discount;

        ImageView iv_go;
        ImageView iv_icon;
    }

}
