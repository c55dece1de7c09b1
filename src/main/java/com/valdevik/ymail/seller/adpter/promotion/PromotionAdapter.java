/*
 * Lists promotion types, each with a name and an on/off switch that reflects isSelected. Switch
 * changes go to the one listener passed in, which finds the row through the switch's Integer tag.
 * The adapter itself never updates the Promotion.
 */
package com.valdevik.ymail.seller.adpter.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.model.promotion.Promotion;

import java.util.List;

/**
 * @ClassName: PromotionAdapter
 * @Description: 促销活动类别，每类一个开关
 */
public class PromotionAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Promotion> promotions;
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

	public PromotionAdapter(Context context, List<Promotion> promotions,
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		mInflater = LayoutInflater.from(context);
		this.promotions = promotions;
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	@Override
	public int getCount() {
		return promotions.size();
	}

	@Override
	public Object getItem(int position) {
		return promotions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder caches both child views on the row, so a recycled row skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_promotion, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_promotion_tv_name);
			holder.switchbtn = (CompoundButton) convertView.findViewById(R.id.item_promotion_switchbtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(promotions.get(position).getName());
		// The listener is detached before setChecked. Otherwise, restoring a recycled switch to
		// this row's state would report a change the user never made. It is reattached only after
		// the tag points at the new position.
		holder.switchbtn.setOnCheckedChangeListener(null);
		holder.switchbtn.setChecked(promotions.get(position).isSelected());
		holder.switchbtn.setTag(position);
		holder.switchbtn.setOnCheckedChangeListener(onCheckedChangeListener);
		return convertView;
	}

	public final class ViewHolder {
		TextView tv_name;
		CompoundButton switchbtn;
	}
}
