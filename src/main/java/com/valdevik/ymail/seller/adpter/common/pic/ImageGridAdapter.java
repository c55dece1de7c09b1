/*
 * Draws a grid of local pictures and marks those whose imageId appears in the selected list. Taps
 * become handler messages, and the adapter never changes the selection itself. getView reads the
 * selected list on every draw, so the handler's owner must update that same list before the
 * redraw. For that reason onClick queues the message first and the redraw after it.
 */
package com.valdevik.ymail.seller.adpter.common.pic;

import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.model.common.album.ImageItem;

/**
 * The pictures of one album. A tap asks the handler to add (what 0) or remove (what 1) the picture
 * at arg1; the handler's owner keeps the selected list.
 */
public class ImageGridAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater mInflater;
	private List<ImageItem> data;
	private List<ImageItem> selected;
	private Handler handler;

	public ImageGridAdapter(Context context, List<ImageItem> data, List<ImageItem> selected, Handler handler) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.selected = selected;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A linear scan that matches on imageId, not on object identity, so an equal copy of an item
	 * counts as selected.
	 */
	private boolean isSelected(ImageItem item) {
		for (ImageItem s : selected) {
			if (s.imageId.equals(item.imageId))
				return true;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_image_grid, parent, false);
		}
		ImageItem item = data.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.imagePath, (ImageView) convertView.findViewById(R.id.image));
		boolean on = isSelected(item);
		convertView.findViewById(R.id.isselected).setVisibility(on ? View.VISIBLE : View.GONE);
		TextView text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
		text.setVisibility(on ? View.VISIBLE : View.GONE);
		// The position tag lets the single shared click listener find which item the tapped row
		// shows.
		convertView.setTag(position);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		Message msg = Message.obtain(handler, isSelected(data.get(position)) ? 1 : 0, position, 0);
		handler.sendMessage(msg);
		// This is posted after the message on the same handler, so the redraw runs only after the
		// owner has handled the add or remove.
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}
}
