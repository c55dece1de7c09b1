/*
 * Lists a mixed collection of sellers and groups in one row layout, each row with an edit and a
 * delete button. getView checks each item's runtime type. A SellerInfo fills the name and shows
 * its group line, while a GroupInfo fills the name from its group name and hides the group line.
 * Any other type leaves the recycled row's old text in place. On each bind the buttons get new
 * listeners that report only the row position, so the listener has to find the item in its own
 * copy of the list.
 */
package com.valdevik.ymail.seller.adpter.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.interfaces.OnDecentraListener;
import com.valdevik.ymail.seller.model.setting.decentra.GroupInfo;
import com.valdevik.ymail.seller.model.setting.decentra.SellerInfo;

import java.util.List;

/**
 * @ClassName: DecentraAdapter
 */
public class DecentraAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * A wildcard list; its items are told apart only by the instanceof checks in getView.
	 */
	private List<?> infos;
	private ViewHolder holder = null;
	private OnDecentraListener onDecentraListener;

	public DecentraAdapter(Context context, List<?> infos,
			OnDecentraListener onDecentraListener) {
		mInflater = LayoutInflater.from(context);
		this.infos = infos;
		this.onDecentraListener = onDecentraListener;
	}

	/**
	 * Replaces the list without redrawing, so notifyDataSetChanged must follow.
	 */
	public void setInfos(List<?> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_decentra, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_decentra_tv_name);
			holder.tv_group = (TextView) convertView
					.findViewById(R.id.item_decentra_tv_group);
			holder.itn_edit = (ImageButton) convertView
					.findViewById(R.id.item_decentra_ibtn_edit);
			holder.itn_dele = (ImageButton) convertView
					.findViewById(R.id.item_decentra_ibtn_del);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		if (infos.get(position) instanceof SellerInfo) {
			SellerInfo item = (SellerInfo) infos.get(position);
			holder.tv_name.setText(item.getSeller_name());
			// Visibility is set in both branches because a row recycled from a group row would
			// otherwise keep its group line hidden.
			holder.tv_group.setVisibility(View.VISIBLE);
			holder.tv_group.setText(item.getGroup_name());
		} else if (infos.get(position) instanceof GroupInfo) {
			GroupInfo item = (GroupInfo) infos.get(position);
			holder.tv_group.setVisibility(View.GONE);
			holder.tv_name.setText(item.getGroup_name());
		}
		holder.itn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A null listener is allowed, and both buttons then do nothing.
				if (onDecentraListener != null) {
					onDecentraListener.onDecentEdit(position);
				}
			}
		});
		holder.itn_dele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (onDecentraListener != null) {
					onDecentraListener.onDecentDele(position);
				}
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		TextView tv_name;
		TextView tv_group;
		ImageButton itn_edit ;
		ImageButton itn_dele ;
	}
}
