/*
 * Shows the device's picture albums as a grid of covers, each with its name and count, loaded once
 * when the view is created. A tap hands the chosen album to the hosting AlbumActivity, which
 * builds and switches to that album's picture grid. The fragment therefore works only inside that
 * activity; any other host fails the cast in onItemClick.
 */
package com.valdevik.ymail.seller.fragment.common;

import java.util.List;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.common.picture.AlbumActivity;
import com.valdevik.ymail.seller.model.common.album.ImageBucket;
import com.valdevik.ymail.seller.tools.AlbumHelper;

/** The device's albums; a tap opens the album's pictures. */
public class ImageBucketFragment extends Fragment implements AdapterView.OnItemClickListener {
	private List<ImageBucket> buckets;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.fragment_common_bucket, container, false);
		AlbumHelper helper = AlbumHelper.getHelper();
		// The helper is initialised with the application context, not the activity, before the
		// album list is read from it.
		helper.init(getActivity().getApplicationContext());
		buckets = helper.getImagesBucketList();
		GridView gridView = (GridView) parent.findViewById(R.id.fragment_image_bucket_gridview);
		gridView.setAdapter(new BucketAdapter(inflater));
		gridView.setOnItemClickListener(this);
		return parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlbumActivity albumActivity = (AlbumActivity) getActivity();
		albumActivity.switchFragment(albumActivity.getImageGridFragment(buckets.get(position)));
	}

	private class BucketAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		BucketAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			// Reads the fragment's list directly. The list is filled before the adapter is set, so
			// it is in place by the first draw.
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_image_bucket, parent, false);
			}
			// The label reads name and count; for example, a bucket named Camera with 12 pictures
			// shows Camera(12). The cover is the first picture, so each bucket needs at least one.
			ImageBucket bucket = buckets.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName + "(" + bucket.count + ")");
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).imagePath,
					(ImageView) convertView.findViewById(R.id.image));
			return convertView;
		}
	}
}
