/*
 * Lists catalogue products that can be added to the shop, reusing the item_product layout with
 * only its add controls shown. Each row searches selectedProducts for an entry with the same id: a
 * match shows that entry's title and price with tv_finish visible, and otherwise the catalogue
 * title and reference price are shown. Taps on the add button pass the row position to
 * OnProductHandleListener.onAddProduct. The constructor leaves selectedProducts unset, so
 * reSetData has to supply it before the first getView.
 */
package com.valdevik.ymail.seller.adpter.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.interfaces.OnProductHandleListener;
import com.valdevik.ymail.seller.model.common.YunProduct;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class YunProductAdapter extends BaseAdapter implements View.OnClickListener{

    private LayoutInflater mInflater;
    private ViewHolder holder = null;

    private List<YunProduct> yunProducts;
    /**
     * Assigned only in reSetData and read on every getView, which iterates it to find products
     * already added.
     */
    private List<YunProduct> selectedProducts;
    private OnProductHandleListener onProductHandleListener;

    public YunProductAdapter(Context context, List<YunProduct> yunProducts, OnProductHandleListener onProductHandleListener) {
        mInflater = LayoutInflater.from(context);
        this.onProductHandleListener = onProductHandleListener;
        this.yunProducts = yunProducts;
    }

    /**
     * Both lists are swapped together; as with the constructor, no redraw is requested here.
     */
    public void reSetData(List<YunProduct> yunProducts, List<YunProduct> selectedProducts) {
        this.yunProducts = yunProducts;
        this.selectedProducts = selectedProducts;
    }

    @Override
    public int getCount() {
        return yunProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return yunProducts.get(position);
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

        // Every bind hides the checkbox, the edit controls and tv_finish and shows the add
        // controls, so a recycled row starts clean before a match below can turn tv_finish back
        // on.
        holder.checkBox.setVisibility(View.GONE);
        holder.layout_edit.setVisibility(View.GONE);
        holder.layout_add.setVisibility(View.VISIBLE);
        holder.tv_finish.setVisibility(View.GONE);

        ImageLoader.getInstance().displayImage(yunProducts.get(position).getGoods_image_url(), holder.iv_icon);
        // Already added products show the selected title and price
        int count = 0;
        // Ids are compared with equals, so each catalogue product's getId() must be non-null. The
        // scan visits all entries, so with duplicate ids the last matching entry's title and price
        // win.
        for(int i=0;i<selectedProducts.size();i++){
            if(selectedProducts.get(i).getId().equals(yunProducts.get(position).getId())){
                holder.tv_price.setText("价格：￥" + selectedProducts.get(i).getPrice());
                holder.tv_finish.setVisibility(View.VISIBLE);
                holder.tv_name.setText(selectedProducts.get(i).getTitle());
                count++;
            }
        }

        // count stays 0 only when no selected entry matched; e.g. a product whose id is absent
        // from selectedProducts shows "参考价：￥" plus its catalogue price, and its catalogue title.
        if(count==0){
            holder.tv_price.setText("参考价：￥" + yunProducts.get(position).getPrice());
            holder.tv_name.setText(yunProducts.get(position).getTitle());
        }

        // The position rides on the button's tag so the shared onClick can tell which row was
        // tapped.
        holder.ibtn_add.setTag(position);
        holder.ibtn_add.setOnClickListener(this);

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
        switch (v.getId()) {
            // Only the add button is handled, and the listener receives the row position rather
            // than a product id.
            case R.id.item_product_ibtn_add:
                pos = (Integer) v.getTag();
                onProductHandleListener.onAddProduct(pos);
                break;
        }
    }

}
