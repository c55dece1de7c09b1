/*
 * Shows a fixed menu as list rows built from two parallel arrays: models gives each row's label
 * and iconResIds the drawable resource at the same index. getView reuses a passed-in row through
 * its tagged ViewHolder and otherwise inflates view_imageview, then sets the label, icon and row
 * state.
 */
package com.valdevik.ymail.seller.adpter.microshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;

public class ContentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ViewHolder holder = null;

    private String[] models;
    /**
     * Indexed by position alongside models, but getCount uses only models.length, so this array
     * needs at least as many entries.
     */
    private int[] iconResIds;

    public ContentAdapter(Context context, String[] models, int[] iconResIds) {
        mInflater = LayoutInflater.from(context);
        this.models = models;
        this.iconResIds = iconResIds;
    }

    @Override
    public int getCount() {
        return models.length;
    }

    @Override
    public Object getItem(int position) {
        return models[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.view_imageview, null);
            holder = new ViewHolder();

            holder.layout = (LinearLayout) convertView.findViewById(R.id.view_imageview_layout);
            holder.tv_name = (TextView) convertView.findViewById(R.id.view_imageview_tv_name);
            holder.tv_null = (TextView) convertView.findViewById(R.id.view_imageview_tv_null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.view_imageview_iv_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row state is set on every bind, not only at inflation, so a recycled row always ends up
        // with tv_null visible, the inner layout not clickable and no background, whatever it
        // showed before.
        holder.tv_null.setVisibility(View.VISIBLE);
        holder.tv_name.setText(models[position]);
        holder.iv_icon.setImageResource(iconResIds[position]);
        holder.layout.setClickable(false);
        holder.layout.setBackground(null);
        return convertView;
    }

    public final class ViewHolder {
        LinearLayout layout;
        TextView tv_name;
        TextView tv_null;
        ImageView iv_icon;
    }

}
