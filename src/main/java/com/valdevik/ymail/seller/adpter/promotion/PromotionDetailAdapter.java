/*
 * Supplies a list view with one row per promotion detail, showing its name, its start and end
 * times, and an edit and a delete button. getView inflates a row only when no recycled view is
 * offered and keeps the row's child views in a ViewHolder stored as the row's tag. Later calls
 * refill those cached views and skip the lookups. Both buttons use this adapter as their click
 * listener, and each carries its row position as a tag. onClick passes that position, with the
 * outer index given at construction, to the action listener.
 */
package com.valdevik.ymail.seller.adpter.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.interfaces.OnPromotionActionLintener;
import com.valdevik.ymail.seller.model.promotion.PromotionDetail;

import java.util.List;

/**
 * @ClassName: PromotionDetailAdapter
 * @Description: 促销详情
 */
public class PromotionDetailAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Built once from the constructor's context and used to inflate every new row.
	 */
	private LayoutInflater mInflater;
	private List<PromotionDetail> promotionDetails;
	/**
	 * Points at the holder of the row being bound; getView overwrites it on every call, so it only
	 * has meaning during that call.
	 */
	private ViewHolder holder = null;
	private OnPromotionActionLintener onPromotionActionLintener;
	/**
	 * Passed unchanged as the first argument of every edit or delete callback, so the listener can
	 * tell which enclosing entry this adapter belongs to.
	 */
	private int bigPosition;

	public PromotionDetailAdapter(Context context,
			List<PromotionDetail> promotionDetails, OnPromotionActionLintener onPromotionActionLintener, int bigPosition) {
		mInflater = LayoutInflater.from(context);
		this.promotionDetails = promotionDetails;
		this.onPromotionActionLintener = onPromotionActionLintener;
		this.bigPosition = bigPosition;
	}

	/**
	 * Replaces the backing list without telling the view, so the caller must follow it with
	 * notifyDataSetChanged for the rows to redraw.
	 */
	public void reSetData(List<PromotionDetail> promotionDetails) {
		this.promotionDetails = promotionDetails;
	}

	@Override
	public int getCount() {
		return promotionDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return promotionDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts when items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_promotion_detail,
					null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_promotion_detail_tv_name);
			holder.tv_starttime = (TextView) convertView
					.findViewById(R.id.item_promotion_detail_tv_starttime);
			holder.tv_endtime = (TextView) convertView
					.findViewById(R.id.item_promotion_detail_tv_endtime);
			holder.ibtn_edit = (ImageButton) convertView
					.findViewById(R.id.item_promotion_detail_ibtn_edit);
			holder.ibtn_delete = (ImageButton) convertView
					.findViewById(R.id.item_promotion_detail_ibtn_del);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(promotionDetails.get(position).getName());
		holder.tv_starttime.setText("起：" + promotionDetails.get(position).getStarttime());
		holder.tv_endtime.setText("终：" + promotionDetails.get(position).getEndtime());
		// The tag is set again on every bind because a recycled button still holds the position of
		// the row it showed before; onClick reads it back as an Integer.
		holder.ibtn_edit.setTag(position);
		holder.ibtn_edit.setOnClickListener(this);
		holder.ibtn_delete.setTag(position);
		holder.ibtn_delete.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int pos;
		// The clicked button's resource id picks the action, and a view with any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.item_promotion_detail_ibtn_edit:
			pos = (Integer) v.getTag();
			onPromotionActionLintener.OnPromotionEdit(bigPosition, pos);
			break;
		case R.id.item_promotion_detail_ibtn_del:
			pos = (Integer) v.getTag();
			onPromotionActionLintener.OnPromotionDelete(bigPosition, pos);
			break;
		}
	}

	public final class ViewHolder {
		TextView tv_name ;
		TextView tv_starttime ;
		TextView tv_endtime ;
		ImageButton ibtn_edit ;
		ImageButton ibtn_delete ;
	}
}
