/*
 * Lists the product sources for a ListView or GridView. Each row shows one of the two icons plus a
 * name and description taken from parallel arrays. Rows are recycled through convertView.
 */
package com.valdevik.ymail.seller.adpter.common.getpic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;

/** The product sources: the cloud catalogue, then the device's pictures. */
public class PicChoseAdapter extends BaseAdapter {
	/**
	 * Two icons, chosen by position % 2. A third row would reuse the first icon: 2 % 2 = 0.
	 */
	private static final int[] ICONS = { R.drawable.icon_pic_gallery, R.drawable.icon_pic_photo };
	private LayoutInflater mInflater;
	private String[] names;
	private String[] des;

	/**
	 * The row count comes from names, and des is indexed by the same position, so des needs at
	 * least as many entries as names.
	 */
	public PicChoseAdapter(Context context, String[] names, String[] des) {
		mInflater = LayoutInflater.from(context);
		this.names = names;
		this.des = des;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated. A recycled row has its icon and texts overwritten below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_picchose, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.item_picchose_iv_icon)).setImageResource(ICONS[position % ICONS.length]);
		((TextView) convertView.findViewById(R.id.item_picchose_tv_name)).setText(names[position]);
		((TextView) convertView.findViewById(R.id.item_picchose_tv_des)).setText(des[position]);
		return convertView;
	}
}
