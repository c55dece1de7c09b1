/*
 * Edits the advert image and the advert product selection of one module, chosen by the POSITION
 * extra. onCreate builds the views; a background thread then waits 500 ms and posts to handler,
 * which runs initDate on the main thread. initDate loads Modules from the application, drops null
 * products and binds a ProductEditAdaper to the grid and the search view. Picking a gallery image
 * previews it, shows a waiting dialog and starts ThreadUpdateLoad, which compresses and posts the
 * file. AsyncHttpHandler passes the response to pictureHandler, which stores the returned image
 * URL and name on the module, and Save returns the position and the local path as the result.
 */
package com.valdevik.ymail.seller.activity.common.mode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.common.ProductEditAdaper;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.common.Modules;
import com.valdevik.ymail.seller.model.common.Product;
import com.valdevik.ymail.seller.model.stationed.UpLoadPicture;
import com.valdevik.ymail.seller.tools.FileSizeUtil;
import com.valdevik.ymail.seller.tools.ImageCompress;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.tools.PictureUtils;
import com.valdevik.ymail.seller.view.MyAddPicView;
import com.valdevik.ymail.seller.view.MyGridView;
import com.valdevik.ymail.seller.view.MySearchView;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 模块广告编辑
 */
public class AdvertEditActivity extends Activity implements View.OnClickListener,
		MyAddPicView.AddPicTranforCallBack {

	private ImageView mIv_back; // 后退
	private MySearchView mySearchView; // 搜索框
	private MyAddPicView myAddPicView; // 第一个广告
	/**
	 * Stays -1 when the POSITION extra is missing; initDate, pictureHandler and Save all index the
	 * module list with it, so callers need to pass a valid module index.
	 */
	private int position = -1; // 第几个模块
	/**
	 * Filled in initDate, which only runs after the 500 ms delay posted from onCreate.
	 */
	private Modules modules; // 模块
	/**
	 * Every product from every module whose commonid is neither null nor empty, handed to the
	 * adapter along with this module's advert products.
	 */
	private List<Product> allProducts; // 商品
	private ProductEditAdaper modeEditAdaper;

	private ProgressBar mProgressBar; // 进度条
	private Button mBtn_save;
	private MyGridView mGv_content; // 所有商品
	
	private WaittingDialog mWaittingDialog;  //上传图片
	
	private TextView mTv_tip;
	private TextView mTv_des;

	public static final String POSITION = "POSITION";
	public static final String PICTUREURL = "PICTUREURL"; // 图片路径

	// 请求码
	public static final int RESULT_GALLERY = 1; // 本地
	/**
	 * File path under the camera folder, named by getPhotoFileName, that the camera app is asked
	 * to write into.
	 */
	private String mPhotoPath;

	// handler机制方式
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The delayed message can arrive after the user has left; isFinishing keeps initDate
			// from touching a screen that is closing.
			if (isFinishing()) {
				return;
			}
			initDate();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_advert);
		// Read before initUI, because the picture view and the tip texts are set up from it.
		this.position = getIntent().getIntExtra(POSITION, -1);
		initUI();
		
		// 线程启动
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Sleeping on a worker thread delays initDate by about 500 ms without blocking
					// the UI; the progress bar stays visible until initDate hides it.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);// 由于我们不需要传递参数，这里就直接发送一个空信息喽
			}
		}).start();
	}

	/**
	 * 功能描述：初始化UI
	 */
	private void initUI() {
		
		mWaittingDialog = new WaittingDialog(this);
		mWaittingDialog.setCanceledOnTouchOutside(false);
		
		mProgressBar = (ProgressBar) findViewById(R.id.activity_common_advert_progress);
		mySearchView = (MySearchView) findViewById(R.id.activity_common_advert_searchview);

		myAddPicView = (MyAddPicView) findViewById(R.id.activity_common_advert_addpic);
		// Registers request code 1 and this activity as the callback; onActivityResult acts only
		// on results that carry RESULT_GALLERY.
		myAddPicView.setGetPhotoResult(RESULT_GALLERY);
		myAddPicView.setPosition(position);
		myAddPicView.setAddPicTranforCallBack(this);
		myAddPicView.setAdvertMode();
		
		mTv_tip = (TextView) findViewById(R.id.activity_common_advert_tv_des1);
		mTv_des =((TextView) findViewById(R.id.activity_common_advert_tv_des2)); 
		// Module 0 gets the first pair of tip texts; every other position, including -1, gets the
		// second pair.
		if(position == 0){
			mTv_tip.setText(getResources().getString(R.string.mode_edit_advert_tip1));
			mTv_des.setText(getResources().getString(R.string.mode_edit_advert_tip_des1));
		}else{
			mTv_tip.setText(getResources().getString(R.string.mode_edit_advert_tip2));
			mTv_des.setText(getResources().getString(R.string.mode_edit_advert_tip_des2));
		}

		mGv_content = (MyGridView) findViewById(R.id.activity_common_advert_gv);

		mBtn_save = (Button) findViewById(R.id.activity_common_advert_btn_save);
		mBtn_save.setOnClickListener(this);

		mIv_back = (ImageView) findViewById(R.id.activity_common_advert_iv_back);
		mIv_back.setOnClickListener(this);
	}

	/**
	 * 功能描述：初始化数据
	 */

	private void initDate() {

		this.modules = ((YmailApplication) getApplication()).getModules();
		
		// 去掉空商品
		for (int i = 0; i < modules.getModules().size(); i++) {
			// Removing through the iterator is what allows deletion while walking the list;
			// calling remove on the list inside a for-each loop may throw
			// ConcurrentModificationException.
			Iterator<Product> it = modules.getModules().get(i).getProducts()
					.iterator();
			while (it.hasNext()) {
				Product next = it.next();
				if (next == null) {
					it.remove();
				}
			}
		}

		// 收集commonid不为空的product
		allProducts = new ArrayList<Product>();

		// Example: products whose commonid is null, "" and "12" yield only the third. Modules are
		// scanned in order, so allProducts keeps module-then-product order.
		for (int i = 0; i < modules.getModules().size(); i++) {
			for (int j = 0; j < modules.getModules().get(i).getProducts()
					.size(); j++) {
				if (!(modules.getModules().get(i).getProducts().get(j)
						.getCommonid() == null)) {
					if (!modules.getModules().get(i).getProducts().get(j)
							.getCommonid().equals("")) {
						allProducts.add(modules.getModules().get(i)
								.getProducts().get(j));
					}
				}
			}
		}

		// Only prints this module's advert product names to standard output; nothing later reads
		// the output.
		for (int i = 0; i < modules.getModules().get(position)
				.getAdvertProducts().size(); i++) {
			System.out.println(modules.getModules().get(position)
					.getAdvertProducts().get(i).getName());
		}

		// One adapter instance is given to both the grid and the search view, together with the
		// modules, so both work on the same lists.
		modeEditAdaper = new ProductEditAdaper(this, allProducts, modules
				.getModules().get(position).getAdvertProducts());
		modeEditAdaper.setAdvertMode();
		mGv_content.setAdapter(modeEditAdaper);
		mySearchView.setAdapter(modeEditAdaper, modules);
		// Hides the loading indicator once the data is bound.
		if (mProgressBar.getVisibility() == View.VISIBLE) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs startUpdateLoad off the main thread, because compressing, saving and opening the file
	 * are blocking work.
	 */
	private class ThreadUpdateLoad extends Thread {
		private String picturePath;

		public ThreadUpdateLoad(String picturePath) {
			this.picturePath = picturePath;
		}

		@Override
		public void run() {
			super.run();
			startUpdateLoad(picturePath);
		}
	}

	/**
	 * Compresses the picked image, saves it through PictureUtils and posts the saved file as the
	 * multipart field file with type image/jpeg; the response goes to AsyncHttpHandler. A missing
	 * file, or a NullPointerException from these steps, is reported through pictureError on the UI
	 * thread, since the dialog and the Toast need the main thread.
	 */
	private void startUpdateLoad(String picturePath) {
		try {
			Bitmap bitmap = ImageCompress.getInstance().getimage(picturePath);// 压缩位图
			File file = PictureUtils.saveBitmap(bitmap, picturePath);

			System.out.println(file.getAbsolutePath());
			System.out.println(FileSizeUtil.getAutoFileOrFilesSize(file
					.getAbsolutePath()));

			InputStream in = new FileInputStream(file);
			RequestParams params = new RequestParams();
			params.put("file", in, file.getName(), "image/jpeg");

			AsyncHttpCilentUtil
					.getInstance(this)
					.post("https://www.shop.example/shop/index.php?act=image_upload&op=uploadPic",
							params,
							new AsyncHttpHandler("https://www.shop.example/shop/index.php?act=image_upload&op=uploadPic"));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			runOnUiThread(pictureError);
		} catch (NullPointerException e) {
			e.printStackTrace();
			runOnUiThread(pictureError);
		}
	}

	// 在主线程提示图片异常（上传在子线程里开始）
	private Runnable pictureError = new Runnable() {
		@Override
		public void run() {
			// Closes the waiting dialog opened in onActivityResult before telling the user that
			// the picture failed.
			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}
			Toast.makeText(AdvertEditActivity.this,
					"照片或图片地址异常，请重新设置照片或图片", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Keeps the request URL so onSuccess can tell which call answered. Both outcomes become
	 * Messages for pictureHandler rather than touching views directly.
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler {

		public static final int HANDLER_SUCCESS = 0; // 成功
		public static final int HANDLER_ERROR = 1; // 失败
		
		private String url;

		public AsyncHttpHandler(String url) {
			this.url = url;
		}
		
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			System.out.println(statusCode + ":" + content);
			// Responses that arrive while the screen is finishing are dropped, and no message is
			// sent.
			if (isFinishing()) {
				return;
			}
			
			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}
			
			if (url.equals("https://www.shop.example/shop/index.php?act=image_upload&op=uploadPic")) {
				Message msg = Message.obtain();
				msg.what = HANDLER_SUCCESS;
				msg.obj = content;
				pictureHandler.sendMessage(msg);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (isFinishing()) {
				return;
			}
			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}
			// A failure sends HANDLER_ERROR with no content, which pictureHandler shows as a
			// timeout toast.
			Message msg = Message.obtain();
			msg.what = HANDLER_ERROR;
			pictureHandler.sendMessage(msg);
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

	}
	
	/**
	 * Parses the upload JSON into UpLoadPicture. An empty error string means success, and the
	 * first returned URL and name become the module's advert URL and name; a null parse result
	 * shows nothing.
	 */
	private Handler pictureHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (AdvertEditActivity.this==null || isFinishing()) {
				return;
			}
			switch (msg.what) {
			case AsyncHttpHandler.HANDLER_SUCCESS:
				UpLoadPicture upload = ObjectMappers.getInstance(AdvertEditActivity.this,(String) msg.obj,
						new TypeReference<UpLoadPicture>() {
					
				});
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				if (upload != null) {
					// Example: error "" with image_url [u] and image_name [n] stores u and n on
					// the module at position; any other error text is shown as a toast as it is.
					if (upload.getError().equals("")) {
					
						modules.getModules().get(position)
							.setAdvertUrl(upload.getImage_url().get(0));
						modules.getModules().get(position)
							.setAdvertName(upload.getImage_name().get(0));
						System.out.println("jpg name="+upload.getImage_name().get(0));
						Toast.makeText(AdvertEditActivity.this, "上传图片成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(AdvertEditActivity.this,upload.getError(), Toast.LENGTH_LONG).show();
					}
				}
				break;
			case AsyncHttpHandler.HANDLER_ERROR:
				Toast.makeText(AdvertEditActivity.this,
						"链接超时，请稍后再操作一次", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_common_advert_iv_back:
			finish();
			break;
		case R.id.activity_common_advert_btn_save:
			// picturePath is set only by a gallery pick and is reset to null when its preview
			// fails, so Save needs a usable picked image; it does not wait for the upload to
			// finish.
			if (picturePath == null) {
				Toast.makeText(this, "请添加广告图片", Toast.LENGTH_SHORT).show();
			} else {
				// 设置需要更新的模块
				modules.getModules().get(position).setClass_update(1);
				Intent intent = new Intent();
				intent.putExtra(POSITION, position);
				// The local path of the last gallery pick, not the uploaded URL.
				intent.putExtra(PICTUREURL, lastPicturePath);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		default:
			break;
		}
	}

	/**
	 * 保存上一次图片信息
	 */
	private String lastPicturePath;

	/**
	 * The current picked image path, null until a gallery result arrives. Unlike lastPicturePath,
	 * it is cleared again when changePicture fails.
	 */
	private String picturePath = null;

	/**
	 * Creates an empty file at a timestamped path under the camera folder and asks the camera app
	 * to write into it, using pos as the request code. Any exception, such as failing to create
	 * the file, is swallowed before startActivityForResult, so no camera is started.
	 */
	private void getImageFromCamera(int pos) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mPhotoPath = "mnt/sdcard/DCIM/Camera/" + getPhotoFileName();
			File mPhotoFile = new File(mPhotoPath);
			if (!mPhotoFile.exists())
				mPhotoFile.createNewFile();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
			startActivityForResult(intent, pos);
		} catch (Exception e) {
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so a photo taken at 14:05:09 gets a name of the form
		// IMG_<yyyyMMdd>_140509.jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	// 点击EditText以外区域时隐藏软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Acts only on ACTION_DOWN, and the event is always passed on to super, so normal touch
		// handling is unchanged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {

				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// Only a focused EditText can cause the keyboard to be hidden.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);

			// Example: a field at (20,100) sized 300x50 spans x 20 to 320 and y 100 to 150; a tap
			// at (40,120) keeps the keyboard. The comparisons are strict, so a tap exactly on an
			// edge counts as outside.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				// Focus is cleared before returning true, so the field stops being current as the
				// keyboard is hidden.
				v.clearFocus();
				return true;
			}
		}

		return false;
	}

	private void hideKeyboard(IBinder token) {
		// A null window token skips the call.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 功能描述：访问本地相册
	 * @param pos 请求码
	 */
	@Override
	public void onGetPhoto(int pos) {
		// ACTION_PICK on the external images table returns a content URI, which onActivityResult
		// resolves to a file path.
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, pos);
	}

	@Override
	public void onTakePhoto(int pos) {
		getImageFromCamera(pos);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored, and request codes other than RESULT_GALLERY fall to default
		// and do nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RESULT_GALLERY:
					Uri selectedImage = data.getData();
					String[] filePathColumns = {MediaStore.Images.Media.DATA};
					// Resolves the content URI to a filesystem path through the DATA column of the
					// first row.
					Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					picturePath = c.getString(columnIndex);
					
					myAddPicView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);

					lastPicturePath = picturePath;
					try {
						myAddPicView.changePicture(dm, picturePath);
					} catch (NullPointerException e) {
						Toast.makeText(AdvertEditActivity.this, "请选择正一张确的图片",Toast.LENGTH_SHORT).show();
						myAddPicView.getContentPic().setLayoutParams(new RelativeLayout.LayoutParams(100, 100));
						myAddPicView.getContentPic().setBackgroundResource(R.drawable.icon_add1);
						picturePath = null;
						break;
					}
					myAddPicView.getEditPic().setVisibility(View.VISIBLE);
					myAddPicView.setContentClickable(false);
					
					// The upload starts only after a successful preview; the dialog shown next
					// stays up until a response, a failure or pictureError dismisses it.
					new ThreadUpdateLoad(picturePath).start();
					if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
						mWaittingDialog.show();
					}
					c.close();
					break;
			default:
				break;
			}
		}
	}
	
}
