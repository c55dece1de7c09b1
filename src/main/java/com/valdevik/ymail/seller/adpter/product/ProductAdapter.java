/*
 * Lists the seller's products with a selection checkbox and edit and delete buttons, and routes
 * button taps to an OnProductHandleListener with the product's commonid. The adapter itself is the
 * click and checked-change listener for every row and finds the row from the position stored as
 * each widget's tag in getView. Checkbox changes write straight into Product.setSelected, so the
 * product list holds the selection state, and getView redraws the checkbox from it.
 */
package com.valdevik.ymail.seller.adpter.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.interfaces.OnProductHandleListener;
import com.valdevik.ymail.seller.model.common.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductAdapter extends BaseAdapter implements android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LayoutInflater mInflater;
    private ViewHolder holder = null;

    private List<Product> products;
    private OnProductHandleListener onProductHandleListener;

    public ProductAdapter(Context context, List<Product> products, OnProductHandleListener onProductHandleListener) {
        mInflater = LayoutInflater.from(context);
        this.onProductHandleListener = onProductHandleListener;
        this.products = products;
    }

    /**
     * Replaces the list used by all lookups and by both listeners; a position tag set earlier
     * indexes into whichever list is current when a tap arrives.
     */
    public void reSetData(List<Product> products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_product, null);
            holder = new ViewHolder();

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_product_checkbox);
            // The checked listener is attached once per inflated row, while the edit and delete
            // listeners are set again on each bind; both depend on the position tags being
            // refreshed below.
            holder.checkBox.setOnCheckedChangeListener(this);

            holder.tv_finish = (TextView) convertView.findViewById(R.id.item_product_tv_finish);

            holder.tv_name = (TextView) convertView.findViewById(R.id.item_product_tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.item_product_tv_price);

            holder.iv_icon = (ImageView) convertView.findViewById(R.id.item_product_iv_icon);

            holder.ibtn_edit = (ImageButton) convertView.findViewById(R.id.item_product_ibtn_edit);
            holder.ibtn_del = (ImageButton) convertView.findViewById(R.id.item_product_ibtn_del);
            holder.ibtn_add = (ImageButton) convertView.findViewById(R.id.item_product_ibtn_add);

            holder.layout_edit = (LinearLayout) convertView.findViewById(R.id.item_product_layout_edit);
            holder.layout_add = (LinearLayout) convertView.findViewById(R.id.item_product_layout_add);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind forces the edit controls visible and the add controls gone, because the same
        // item_product layout is also used with the opposite arrangement.
        holder.layout_edit.setVisibility(View.VISIBLE);
        holder.layout_add.setVisibility(View.GONE);

        holder.tv_name.setText(products.get(position).getName());
        ImageLoader.getInstance().displayImage(products.get(position).getIcon(), holder.iv_icon);
        // The price label is prefixed with the word for price and a yuan sign, e.g. "价格：￥9.9".
        holder.tv_price.setText("价格：￥" + products.get(position).getPrice());

        // The tag must be updated before setChecked. On a recycled row, setChecked fires
        // onCheckedChanged, which reads this tag, so with the new position in place it only writes
        // the product's own selected value back. With the old tag still there, it would store the
        // new row's state on the previous product.
        holder.checkBox.setTag(position);
        if (products.get(position).isSelected()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.ibtn_edit.setTag(position);
        holder.ibtn_edit.setOnClickListener(this);
        holder.ibtn_del.setTag(position);
        holder.ibtn_del.setOnClickListener(this);

        return convertView;
    }

    public final class ViewHolder {
        TextView tv_name;
        TextView tv_price;
        TextView tv_unit;
        TextView tv_finish;

        CheckBox checkBox;

        ImageView iv_icon;

        ImageButton ibtn_edit;
        ImageButton ibtn_del;
        ImageButton ibtn_add;

        LinearLayout layout_edit;
        LinearLayout layout_add;
    }

    @Override
    public void onClick(View v) {
        int pos;
        // Switching on the view id tells the two buttons apart, since both share this listener;
        // any other id is ignored.
        switch (v.getId()) {
            case R.id.item_product_ibtn_edit:
                pos = (Integer) v.getTag();
                onProductHandleListener.onFixProduct(products.get(pos).getCommonid());
                break;

            case R.id.item_product_ibtn_del:
                pos = (Integer) v.getTag();
                onProductHandleListener.onDeleteProduct(products.get(pos).getCommonid());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int p = (Integer) buttonView.getTag();
        products.get(p).setSelected(isChecked);
    }

}
