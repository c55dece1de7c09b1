/*
 * Lets the user choose where a product picture comes from, using a two-row list built from two
 * string arrays. Row 0 opens GalleryPicActivity for a result, and row 1 opens AlbumActivity and
 * then closes this screen at once. The slot index arrives as the "POSITION" extra and is passed
 * unchanged to whichever screen is opened. When the gallery screen returns RESULT_OK, its module
 * and position go to the static gallery listener and this screen finishes. The static listeners
 * are cleared in onDestroy only on a real close.
 */
package com.valdevik.ymail.seller.activity.common.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.common.getpic.PicChoseAdapter;
import com.valdevik.ymail.seller.interfaces.OnCarmerAddProductListener;
import com.valdevik.ymail.seller.interfaces.OnGalleryAddProductListener;
import com.valdevik.ymail.seller.interfaces.OnProductPicHandlerListener;
import com.valdevik.ymail.seller.model.common.Module;

public class GetPictureActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	// 相关控件声明
	private PicChoseAdapter picChoseAdapter;

	// 相关ID声明
	private static final int RESULT_GALLERY = 10;
	/**
	 * Request codes tell onActivityResult which child returned; only RESULT_GALLERY has a case
	 * there, though any RESULT_OK still finishes the screen.
	 */
	private static final int RESULT_ALBUM = 11;
	// 相关listener声明
	public static OnCarmerAddProductListener onCarmerAddProductListener;
	/**
	 * These listeners are static, so they are shared by every instance. Callers set them through
	 * the static setters before launching this screen; it lets them go when it closes.
	 */
	public static OnGalleryAddProductListener onGalleryAddProductListener;
	/**
	 * This listener is only stored and returned by the getter and setter below; nothing else in
	 * this class reads it.
	 */
	private OnProductPicHandlerListener onProductPicHandleListener;
	
	// 相关参数声明
	private int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_getppicture);
		// Becomes -1 when the caller sent no POSITION extra; onItemClick forwards the value as it
		// is.
		position = getIntent().getIntExtra("POSITION", -1);
		initUI();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// closed, not rebuilt: the static listeners no longer hold the caller
		if (isFinishing()) {
			onGalleryAddProductListener = null;
			onCarmerAddProductListener = null;
		}
	}

	public OnProductPicHandlerListener onProductPicHandleListener() {
		return onProductPicHandleListener;
	}

	public static void setOnCarmerAddProductListener(
			OnCarmerAddProductListener onCarmerAddProductListener) {
		GetPictureActivity.onCarmerAddProductListener = onCarmerAddProductListener;
	}

	public void setOnProductPicHandleListener(
			OnProductPicHandlerListener onProductPicHandleListener) {
		this.onProductPicHandleListener = onProductPicHandleListener;
	}

	public static void setOnGalleryAddProductListener(
			OnGalleryAddProductListener onGalleryAddProductListener) {
		GetPictureActivity.onGalleryAddProductListener = onGalleryAddProductListener;
	}

	private void initUI() {
		mIv_back = (ImageView) findViewById(R.id.activity_common_getpicture_iv_back);
		mIv_back.setOnClickListener(this);

		// The two arrays feed the adapter rows, and their order matters because onItemClick maps
		// row index 0 to the gallery and 1 to the camera.
		String[] pics = this.getResources().getStringArray(R.array.getpic_item);
		String[] des = this.getResources().getStringArray(
				R.array.getpic_des_item);
		mLv_getpic = (ListView) findViewById(R.id.activity_common_getpicture_lv);
		mLv_getpic.setOnItemClickListener(this);

		picChoseAdapter = new PicChoseAdapter(this, pics, des);
		mLv_getpic.setAdapter(picChoseAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, for example the user backing out of the gallery, leaves this
		// screen open.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RESULT_GALLERY:
				// Reads the position returned by the gallery screen, not the field, which this
				// local shadows.
				int position = data.getIntExtra("POSITION", -1);
				System.out.println("getpic_position="+position);
				Module newModule = (Module) data
						.getSerializableExtra("MODULE");
				onGalleryAddProductListener.onGalleryAddProduct(newModule,
						position);
				break;
			}
			finish();
		}
	}

	private ImageView mIv_back;
	private ListView mLv_getpic;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_common_getpicture_iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		switch (pos) {
		// 从相册选择
		case 0:
			Intent i_g = new Intent(this, GalleryPicActivity.class);
			i_g.putExtra("POSITION", position);
			System.out.println("G_position2="+position);
			startActivityForResult(i_g, RESULT_GALLERY);
			break;
		// 相机拍摄
		case 1:
			Intent i = new Intent(this, AlbumActivity.class);
			// The camera listener is handed to AddProductActivity's static setter because this
			// screen finishes right after the launch and its onDestroy then nulls its own copy; no
			// RESULT_ALBUM result comes back here.
			AddProductActivity.setOnCarmerAddProductListener(onCarmerAddProductListener);
			i.putExtra("POSITION", position);
			//ENTER_TYPE 标记从那个界面进入相册
			//0代表从商品添加界面进入
			i.putExtra("ENTER_TYPE", 0);
			startActivityForResult(i, RESULT_ALBUM);
			finish();
			break;
		}
	}
}
