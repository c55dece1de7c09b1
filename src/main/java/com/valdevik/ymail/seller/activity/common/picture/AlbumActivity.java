/*
 * Lets the user pick a limited number of local images, first from a list of albums and then from
 * the images of one album, and passes their file paths on. onCreate reads how many images were
 * already chosen and where they go, then shows the album list. The fragments call back into
 * savePic and getImageItems, so the selection list lives here and survives switches between them.
 * The finish button either opens AddProductActivity with the paths or sets them as this activity's
 * result, depending on ENTER_TYPE.
 */
package com.valdevik.ymail.seller.activity.common.picture;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.fragment.common.ImageBucketFragment;
import com.valdevik.ymail.seller.fragment.common.ImageGridFragment;
import com.valdevik.ymail.seller.model.common.album.ImageBucket;
import com.valdevik.ymail.seller.model.common.album.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看本地相册
 */
public class AlbumActivity extends Activity implements View.OnClickListener
{

	public static final String ENTER_TYPE = "ENTER_TYPE";

	/**
	 * Upper bound for the whole product; PIC_NEED_COUNT is what remains of it after the images the
	 * caller has already chosen.
	 */
	public final static int PIC_MAX_COUNT = 4;

	// 可以选择的图片张数
	public static int PIC_NEED_COUNT = PIC_MAX_COUNT;

	/** 已经选择的图片张数 */
	public int count;

	private TextView mTv_num;

	private List<ImageItem> imageItems = new ArrayList<ImageItem>();

	private FragmentManager fm = null;

	private ImageGridFragment imageGridFragment = new ImageGridFragment();

	private ImageBucketFragment imageBucketFragment = new ImageBucketFragment();

	/**
	 * 0 opens AddProductActivity on finish; any other value returns the paths as this activity's
	 * result instead.
	 */
	private int enterTpye; // 进入方式 0：添加商品

	public static Bitmap bimap;

	/** 添加的位置 */
	public int position;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_album);
		// 图片添加的位置
		position = getIntent().getIntExtra("POSITION", -1);
		mTv_num = (TextView) findViewById(R.id.activity_album_tv_num);
		findViewById(R.id.activity_album_tv_cancel).setOnClickListener(this);
		findViewById(R.id.activity_album_tv_finish).setOnClickListener(this);
		enterTpye = getIntent().getIntExtra(ENTER_TYPE, 0);
		count = getIntent().getIntExtra("CHOOSE_COUNT", 0);
		// Example: CHOOSE_COUNT 1 gives 4 - 1 = 3, so the label reads 3 with nothing picked yet.
		// The field is static and is recomputed on each onCreate.
		PIC_NEED_COUNT = PIC_MAX_COUNT - count;
		mTv_num.setText("可以选多" + (PIC_NEED_COUNT - imageItems.size()) + "张照片");
		fm = getFragmentManager();
		switchFragment(getImageBucketFragment());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	public void switchFragment(Fragment target)
	{
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The album list is the root and stays off the back stack, while an image grid is pushed
		// onto it, so popping the stack returns to the album list.
		if (!(target instanceof ImageBucketFragment))
			transaction.addToBackStack(null);
		transaction.replace(R.id.activity_album_content, target).commit();
	}

	/**
	 * 显示相册
	 * 
	 * @param bucket
	 * @return
	 */
	public ImageGridFragment getImageGridFragment(ImageBucket bucket)
	{
		// The single grid fragment is reused, and each call replaces its arguments with the chosen
		// bucket before it is shown.
		Bundle data = new Bundle();
		data.putSerializable(ImageGridFragment.EXTRA_IMAGE_LIST, bucket);
		imageGridFragment.setArguments(data);
		return imageGridFragment;
	}

	public ImageBucketFragment getImageBucketFragment()
	{
		return imageBucketFragment;
	}

	/**
	 * 保存被选择的图片
	 * 
	 * @param type
	 *            0为新增 其他为移除
	 * @param item
	 */
	public void savePic(int type, ImageItem item)
	{
		if (imageItems == null)
			imageItems = new ArrayList<ImageItem>();
		if (type == 0)
		{
			int length = imageItems.size();
			// Adding stops once the list holds PIC_NEED_COUNT items. With 3 allowed, a fourth pick
			// shows the toast and leaves the list unchanged.
			if (length < PIC_NEED_COUNT)
			{
				imageItems.add(item);
			}
			else
			{
				Toast.makeText(this, "不能超过" + PIC_MAX_COUNT + "张图片", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			for (int i = 0; i < imageItems.size(); i++)
			{
				// Removal matches on imageId rather than object identity, so a new item built for
				// the same image still removes the stored one.
				if (imageItems.get(i).imageId.equals(item.imageId))
				{
					imageItems.remove(i);
				}
			}
		}
		// The remaining count is refreshed after both adding and removing.
		mTv_num.setVisibility(View.VISIBLE);
		mTv_num.setText("可以选多" + (PIC_NEED_COUNT - imageItems.size()) + "张照片");
	}

	public List<ImageItem> getImageItems()
	{
		return imageItems;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.activity_album_tv_cancel:
			// Cancel goes back from an open grid to the album list before it closes the activity.
			if (imageGridFragment != null && imageGridFragment.isVisible())
			{
				imageGridFragment.getFragmentManager().popBackStack();
			}
			else
			{
				finish();
			}
			break;
		case R.id.activity_album_tv_finish:
			if (imageItems.size() == 0)
			{
				Toast.makeText(this, "请拍照或者选择图片", Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (enterTpye == 0)
				{
					Intent it = new Intent(this, AddProductActivity.class);
					// Both branches copy each item's imagePath, in selection order, into the
					// AbsolutePaths array and pair it with the POSITION received at start.
					String[] absolutePaths = new String[imageItems.size()];
					for (int i = 0; i < imageItems.size(); i++)
					{
						absolutePaths[i] = imageItems.get(i).imagePath;
					}
					it.putExtra("POSITION", position);
					it.putExtra("AbsolutePaths", absolutePaths);
					startActivity(it);
				}else{
					Intent it = new Intent();
					String[] absolutePaths = new String[imageItems.size()];
					for (int i = 0; i < imageItems.size(); i++)
					{
						absolutePaths[i] = imageItems.get(i).imagePath;
					}
					it.putExtra("POSITION", position);
					it.putExtra("AbsolutePaths", absolutePaths);
					// A caller that only accepts RESULT_OK ignores this result.
					setResult(RESULT_CANCELED, it);
				}
				finish();
			}
			break;
		default:
			break;
		}
	}

}
