// Temporary (money branch), owned by area "products": only what MySearchView calls. Replaced at merge.
package com.valdevik.ymail.seller.adpter.product;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valdevik.ymail.seller.model.common.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
    private List<Product> products = new ArrayList<Product>();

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
        return convertView;
    }
}
