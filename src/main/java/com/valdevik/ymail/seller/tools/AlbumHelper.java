/*
 * Builds a list of albums from one MediaStore query. getHelper lazily creates the single shared
 * instance, and init must store a Context before getImagesBucketList runs because the query goes
 * through it. Each cursor row becomes an ImageItem added to the bucket of its album name.
 */
package com.valdevik.ymail.seller.tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.valdevik.ymail.seller.model.common.album.ImageBucket;
import com.valdevik.ymail.seller.model.common.album.ImageItem;

/** The device's pictures, read from MediaStore and grouped by album. */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;

	public static synchronized AlbumHelper getHelper() {
		if (instance == null)
			instance = new AlbumHelper();
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public List<ImageBucket> getImagesBucketList() {
		// A LinkedHashMap keeps albums in the order their first image appears in the cursor.
		// Images with the same display name share one bucket.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, null);
		// A null cursor yields an empty list.
		if (c != null) {
			while (c.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = c.getString(0);
				item.imagePath = c.getString(1);
				String name = c.getString(2);
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(name, bucket);
				}
				bucket.imageList.add(item);
				// count is raised with each add to imageList.
				bucket.count++;
			}
			c.close();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
