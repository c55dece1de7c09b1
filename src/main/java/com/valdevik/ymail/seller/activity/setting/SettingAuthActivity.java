/*
 * Lets a seller see and submit four verification pictures. On creation it posts to the
 * store_set_auth endpoint without form_submit; the reply fills any slots that already have a
 * picture, locks them, and decides whether the save button appears. Picking from the gallery or
 * the camera comes back through onActivityResult, which starts a ThreadUpdateLoad that compresses
 * the file and posts it to the upload endpoint. AsyncHttpHandler hands the reply to pictureHandler
 * on the main thread with the slot number in arg1, and a successful reply is stored in
 * upLoadPictures. Save sends the first image name of each filled slot under its field name, with
 * form_submit=ok, to the same auth endpoint.
 */
package com.valdevik.ymail.seller.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.model.setting.auth.AuthPicture;
import com.valdevik.ymail.seller.model.stationed.UpLoadPicture;
import com.valdevik.ymail.seller.tools.FileSizeUtil;
import com.valdevik.ymail.seller.tools.ImageCompress;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.tools.PictureUtils;
import com.valdevik.ymail.seller.view.MyAddPicView;
import com.valdevik.ymail.seller.view.dialog.ShowPicDialog;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.type.TypeReference;

public class SettingAuthActivity extends Activity implements View.OnClickListener,
		MyAddPicView.AddPicTranforCallBack {
	/**
	 * Each MyAddPicView gets one camera code (11–14) and one gallery code (1–4). It passes the
	 * code back through onTakePhoto or onGetPhoto as pos, and onActivityResult maps the code back
	 * to its slot.
	 */
	private static final int RESULT_CAMER_1 = 11;
	private static final int RESULT_CAMER_2 = 12;
	private static final int RESULT_CAMER_3 = 13;
	private static final int RESULT_CAMER_4 = 14;
	private static final int RESULT_GALLERY_1 = 1;
	private static final int RESULT_GALLERY_2 = 2;
	private static final int RESULT_GALLERY_3 = 3;
	private static final int RESULT_GALLERY_4 = 4;
	/**
	 * Slots 1–4 map to the fields identity1_img, identity2_img, business_img and owner_img, and to
	 * upLoadPictures indices 0–3.
	 */
	private MyAddPicView mIv_picAdd1, mIv_picAdd2, mIv_picAdd3, mIv_picAdd4;
	private WaittingDialog mWaittingDialog;
	/**
	 * Path of the latest camera capture. It is written by getImageFromCamera and read by every
	 * RESULT_CAMER_* branch, so only one capture can be pending at a time.
	 */
	private String mPhotoPath;
	/**
	 * Holds one entry per slot, at the slot number minus one. An entry is set only after an upload
	 * whose error string is empty, and save counts the non-null entries.
	 */
	private UpLoadPicture[] upLoadPictures = new UpLoadPicture[4];
	private ScrollView mScrollView;
	private ProgressBar mProgressBar;
	private DisplayMetrics dm;
	private TextView mTv_show1, mTv_show2, mTv_show3, mTv_show4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_auth);
		initUI();
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		mWaittingDialog = new WaittingDialog(this);
		mWaittingDialog.setCanceledOnTouchOutside(false);
		// Screen metrics filled once here and later passed to changePicture when an uploaded
		// picture is redrawn.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		findViewById(R.id.fragment_setting_auth_iv_back).setOnClickListener(
				this);
		findViewById(R.id.fragment_setting_auth_iv_save).setOnClickListener(
				this);
		mScrollView = (ScrollView) findViewById(R.id.activity_setting_auth_scrollview);
		mProgressBar = (ProgressBar) findViewById(R.id.activity_setting_auth_progress);
		// Content stays hidden until the first load reply arrives; the load branch of onSuccess
		// swaps these visibilities.
		mScrollView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mTv_show1 = (TextView) findViewById(R.id.activity_setting_auth_tv_checkshow1);
		mTv_show1.setOnClickListener(this);
		mIv_picAdd1 = (MyAddPicView) findViewById(R.id.activity_setting_auth_iv_picadd1);
		// Gives the slot its own gallery and camera request codes, so results can be told apart.
		mIv_picAdd1.setGetPhotoResult(RESULT_GALLERY_1);
		mIv_picAdd1.setTakeResult(RESULT_CAMER_1);
		mIv_picAdd1.setAddPicTranforCallBack(this);
		mTv_show2 = (TextView) findViewById(R.id.activity_setting_auth_tv_checkshow2);
		mTv_show2.setOnClickListener(this);
		mIv_picAdd2 = (MyAddPicView) findViewById(R.id.activity_setting_auth_iv_picadd2);
		mIv_picAdd2.setGetPhotoResult(RESULT_GALLERY_2);
		mIv_picAdd2.setTakeResult(RESULT_CAMER_2);
		mIv_picAdd2.setAddPicTranforCallBack(this);
		mTv_show3 = (TextView) findViewById(R.id.activity_setting_auth_tv_checkshow3);
		mTv_show3.setOnClickListener(this);
		mIv_picAdd3 = (MyAddPicView) findViewById(R.id.activity_setting_auth_iv_picadd3);
		mIv_picAdd3.setGetPhotoResult(RESULT_GALLERY_3);
		mIv_picAdd3.setTakeResult(RESULT_CAMER_3);
		mIv_picAdd3.setAddPicTranforCallBack(this);
		mTv_show4 = (TextView) findViewById(R.id.activity_setting_auth_tv_checkshow4);
		mTv_show4.setOnClickListener(this);
		mIv_picAdd4 = (MyAddPicView) findViewById(R.id.activity_setting_auth_iv_picadd4);
		mIv_picAdd4.setGetPhotoResult(RESULT_GALLERY_4);
		mIv_picAdd4.setTakeResult(RESULT_CAMER_4);
		mIv_picAdd4.setAddPicTranforCallBack(this);
		// Initial load: with empty params and isSubmit false, no form_submit is sent and the reply
		// is parsed as AuthPicture.
		startSaveAuth(new RequestParams(), false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_setting_auth_iv_back:
			finish();
			break;
		case R.id.fragment_setting_auth_iv_save:
			// Counts slots that hold a successful upload.
			int count = 0;
			for (int i = 0; i < upLoadPictures.length; i++) {
				if (upLoadPictures[i] != null) {
					count += 1;
				}
			}
			// With no slot filled, a toast is shown and no request is sent.
			if (count == 0) {
				Toast.makeText(this, "请添加图片或者照片", Toast.LENGTH_LONG).show();
				return;
			}
			// Empty slots are left out of the request, and only element 0 of each image_name list
			// is sent. For example, if only slot 3 is filled, the request carries just
			// business_img.
			RequestParams params = new RequestParams();
			for (int i = 0; i < upLoadPictures.length; i++) {
				if (upLoadPictures[i] != null) {
					if (i == 0) {
						params.put("identity1_img", upLoadPictures[i]
								.getImage_name().get(0));
					}
					if (i == 1) {
						params.put("identity2_img", upLoadPictures[i]
								.getImage_name().get(0));
					}
					if (i == 2) {
						params.put("business_img", upLoadPictures[i]
								.getImage_name().get(0));
					}
					if (i == 3) {
						params.put("owner_img", upLoadPictures[i]
								.getImage_name().get(0));
					}
				}
			}
			// Shown before the request. onSuccess dismisses it, and a failure dismisses it through
			// HANDLER_ERROR.
			if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}
			startSaveAuth(params, true);
			break;
		case R.id.activity_setting_auth_tv_checkshow1:
			new ShowPicDialog(this, R.drawable.pic_fill_show1).show();
			break;
		case R.id.activity_setting_auth_tv_checkshow2:
			new ShowPicDialog(this, R.drawable.pic_fill_show2).show();
			break;
		case R.id.activity_setting_auth_tv_checkshow3:
			new ShowPicDialog(this, R.drawable.pic_fill_show3).show();
			break;
		case R.id.activity_setting_auth_tv_checkshow4:
			new ShowPicDialog(this, R.drawable.pic_fill_show4).show();
			break;
		}
	}

	/**
	 * Runs on a ThreadUpdateLoad worker, not the main thread. The image is compressed, saved
	 * through PictureUtils, and streamed as the multipart part "file" with type image/jpeg. The
	 * handler carries pictureType so the reply can be routed to the right slot.
	 */
	private void startUpdateLoad(String pictureType, String picturePath) {
		try {
			Bitmap bitmap = ImageCompress.getInstance().getimage(picturePath);
			File file = PictureUtils.saveBitmap(bitmap, picturePath);
			System.out.println(file.getAbsolutePath());
			System.out.println(FileSizeUtil
					.getAutoFileOrFilesSize(file.getAbsolutePath()));
			InputStream in = new FileInputStream(file);
			RequestParams params = new RequestParams();
			params.put("file", in, file.getName(), "image/jpeg");
			AsyncHttpCilentUtil
					.getInstance(this)
					.post("https://store.example/index.php?act=image_upload&op=uploadPic", params,
							new AsyncHttpHandler(
									"https://store.example/index.php?act=image_upload&op=uploadPic",
									pictureType));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Errors raised before the post are sent to the main thread, because the dialog and
			// the toast must be touched there.
			pictureHandler.post(pictureError);
		} catch (NullPointerException e) {
			// Also catches the case where saveBitmap returns null, since file.getAbsolutePath
			// would then throw.
			e.printStackTrace();
			pictureHandler.post(pictureError);
		}
	}

	// 在主线程提示图片异常（上传在子线程里开始）
	private Runnable pictureError = new Runnable() {
		@Override
		public void run() {
			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}
			Toast.makeText(SettingAuthActivity.this, "照片或图片地址异常，请重新设置照片或图片",
					Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * isSubmit chooses the mode: true adds form_submit=ok and the reply is read as a Result
	 * message; false is the initial load.
	 */
	private void startSaveAuth(RequestParams params, boolean isSubmit) {
		if (isSubmit) {
			params.put("form_submit", "ok");
		}
		AsyncHttpCilentUtil
				.getInstance(this)
				.post("http://store.example/index.php?act=store_app&op=store_set_auth&app_name=android", params,
						new AsyncHttpHandler(
								"http://store.example/index.php?act=store_app&op=store_set_auth&app_name=android",
								isSubmit));
	}

	/**
	 * One class serves both endpoints. The constructor used sets either isSubmit or pictureType,
	 * and onSuccess chooses its branch by comparing url with the two literal endpoint strings.
	 * Those strings must therefore match the ones passed to post, or the reply is silently
	 * ignored.
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler {
		public static final int HANDLER_SUCCESS = 0;
		public static final int HANDLER_ERROR = 1;
		private String url, pictureType;
		private boolean isSubmit;

		/**
		 * Auth endpoint constructor; pictureType stays null here.
		 */
		public AsyncHttpHandler(String url, boolean isSubmit) {
			this.url = url;
			this.isSubmit = isSubmit;
		}

		/**
		 * Upload endpoint constructor; isSubmit stays false here.
		 */
		public AsyncHttpHandler(String url, String pictureType) {
			this.url = url;
			this.pictureType = pictureType;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			if (SettingAuthActivity.this == null
					|| SettingAuthActivity.this.isFinishing()) {
				// Replies that arrive after the activity has started finishing are dropped.
				return;
			}
			System.out.println(statusCode + ":" + content);
			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}
			// The upload reply is not parsed here; it is passed on as a string. For example,
			// pictureType "business_img" gives arg1 3, and pictureHandler then stores the result
			// in upLoadPictures[2].
			if (url.equals("https://store.example/index.php?act=image_upload&op=uploadPic")) {
				// arg1 tells the handler which of the four slots was uploaded
				Message msg = Message.obtain();
				msg.what = HANDLER_SUCCESS;
				msg.obj = content;
				if (pictureType.equals("identity1_img")) {
					msg.arg1 = 1;
				}
				if (pictureType.equals("identity2_img")) {
					msg.arg1 = 2;
				}
				if (pictureType.equals("business_img")) {
					msg.arg1 = 3;
				}
				if (pictureType.equals("owner_img")) {
					msg.arg1 = 4;
				}
				pictureHandler.sendMessage(msg);
			} else if (url.equals("http://store.example/index.php?act=store_app&op=store_set_auth&app_name=android")) {
				((YmailApplication) getApplicationContext()).decentraResult(
						content, SettingAuthActivity.this);
				// decentraResult runs for both load and submit replies before the mode-specific
				// parsing. After a submit, only the server message is shown and upLoadPictures is
				// left unchanged.
				if (isSubmit) {
					Result result = ObjectMappers.getInstance(
							SettingAuthActivity.this, content, new TypeReference<Result>() {
							});
					if (result != null) {
						Toast.makeText(SettingAuthActivity.this,
								result.getMsg(), Toast.LENGTH_LONG).show();
					}
				} else {
					// Load mode: the content is revealed even if parsing fails, and then nothing
					// is filled in.
					mScrollView.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
					AuthPicture pictureResult = ObjectMappers.getInstance(SettingAuthActivity.this,
							content, new TypeReference<AuthPicture>() {
							});
					if (pictureResult != null
							&& pictureResult.getAuthPictureInfo() != null) {
						// A slot with a non-empty URL is shown through ImageLoader and made
						// unclickable; count tallies how many of the four slots are filled.
						int count = 0;
						if (!pictureResult.getAuthPictureInfo()
								.getAuthPictureList().getJoinin_pic1()
								.equals("")) {
							ImageLoader.getInstance().displayImage(pictureResult.getAuthPictureInfo().getAuthPictureList().getJoinin_pic1(),	mIv_picAdd1.getContentPic());
							mIv_picAdd1.setContentClickable(false);
							count++;
						}
						if (!pictureResult.getAuthPictureInfo()
								.getAuthPictureList().getJoinin_pic2()
								.equals("")) {
							ImageLoader.getInstance().displayImage(pictureResult.getAuthPictureInfo().getAuthPictureList().getJoinin_pic2(),	mIv_picAdd2.getContentPic());
							mIv_picAdd2.setContentClickable(false);
							count++;
						}
						if (!pictureResult.getAuthPictureInfo()
								.getAuthPictureList().getJoinin_pic3()
								.equals("")) {
							ImageLoader.getInstance().displayImage(pictureResult.getAuthPictureInfo().getAuthPictureList().getJoinin_pic3(),	mIv_picAdd3.getContentPic());
							mIv_picAdd3.setContentClickable(false);
							count++;
						}
						if (!pictureResult.getAuthPictureInfo()
								.getAuthPictureList().getJoinin_pic4()
								.equals("")) {
							ImageLoader.getInstance().displayImage(pictureResult.getAuthPictureInfo().getAuthPictureList().getJoinin_pic4(),	mIv_picAdd4.getContentPic());
							mIv_picAdd4.setContentClickable(false);
							count++;
						}
						// Save stays hidden only when state is "40" and all four pictures exist
						if (pictureResult.getAuthPictureInfo().getJoinin_state().equals("40")&&count==4) {
							
						}else {
							// Any other state, or fewer than four pictures, makes the save button
							// visible; nothing here hides it again.
							findViewById(R.id.fragment_setting_auth_iv_save).setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (SettingAuthActivity.this == null
					|| SettingAuthActivity.this.isFinishing()) {
				return;
			}
			// Failures from either endpoint take this path, so a failed initial load shows the
			// timeout toast and leaves the scroll view hidden behind the progress bar.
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
	 * Created as a field while the activity is built on the main thread, so messages and posted
	 * runnables run there.
	 */
	private Handler pictureHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (SettingAuthActivity.this == null
					|| SettingAuthActivity.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case AsyncHttpHandler.HANDLER_SUCCESS:
				// The upload reply is parsed as UpLoadPicture, and an empty error string means
				// success.
				String content = (String) msg.obj;
				UpLoadPicture upLoadPicture = ObjectMappers.getInstance(SettingAuthActivity.this,
						content, new TypeReference<UpLoadPicture>() {
						});
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				if (upLoadPicture != null) {
					if (upLoadPicture.getError().equals("")) {
						// arg1 picks the slot. The result is stored, the view is redrawn from the
						// path saved by setImageUrl in onActivityResult, the edit control is
						// shown, and the content is locked.
						if (msg.arg1 == 1) {
							upLoadPictures[0] = upLoadPicture;
							mIv_picAdd1.changePicture(dm,
									mIv_picAdd1.getImageUrl());
							mIv_picAdd1.getEditPic().setVisibility(View.VISIBLE);
							mIv_picAdd1.setContentClickable(false);
						}
						if (msg.arg1 == 2) {
							upLoadPictures[1] = upLoadPicture;
							mIv_picAdd2.changePicture(dm,
									mIv_picAdd2.getImageUrl());
							mIv_picAdd2.getEditPic().setVisibility(View.VISIBLE);
							mIv_picAdd2.setContentClickable(false);
						}
						if (msg.arg1 == 3) {
							upLoadPictures[2] = upLoadPicture;
							mIv_picAdd3.changePicture(dm,
									mIv_picAdd3.getImageUrl());
							mIv_picAdd3.getEditPic().setVisibility(View.VISIBLE);
							mIv_picAdd3.setContentClickable(false);
						}
						if (msg.arg1 == 4) {
							upLoadPictures[3] = upLoadPicture;
							mIv_picAdd4.changePicture(dm,
									mIv_picAdd4.getImageUrl());
							mIv_picAdd4.getEditPic().setVisibility(View.VISIBLE);
							mIv_picAdd4.setContentClickable(false);
						}
						Toast.makeText(SettingAuthActivity.this, "上传图片成功", Toast.LENGTH_LONG).show();
					}else {
						// The server error text is shown and the slot's stored upload is left as
						// it was.
						Toast.makeText(SettingAuthActivity.this, upLoadPicture.getError(), Toast.LENGTH_LONG).show();
					}
				}
				break;
			case AsyncHttpHandler.HANDLER_ERROR:
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				Toast.makeText(SettingAuthActivity.this, "链接超时，请稍后再操作一次",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Creates an empty timestamp-named file under DCIM/Camera and passes its Uri as EXTRA_OUTPUT,
	 * so the camera writes the photo there. Any exception is swallowed without a message.
	 */
	private void getImageFromCamera(int pos) {
		Intent intent;
		try {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mPhotoPath = "mnt/sdcard/DCIM/Camera/" + getPhotoFileName();
			File mPhotoFile = new File(mPhotoPath);
			if (!mPhotoFile.exists()) {
				mPhotoFile.createNewFile();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
			startActivityForResult(intent, pos);
		} catch (Exception e) {
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Produces names of the form IMG_yyyyMMdd_HHmmss.jpg; the quoted IMG is literal text.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void onGetPhoto(int pos) {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(i, pos);
	}

	@Override
	public void onTakePhoto(int pos) {
		getImageFromCamera(pos);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks do nothing. Otherwise the dialog stays up until the upload
		// reply or error is handled.
		if (resultCode == RESULT_OK) {
			if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}
			switch (requestCode) {
			case RESULT_GALLERY_1:
				// Reads the DATA column to turn the content Uri into a file path. setImageUrl runs
				// after the thread starts but before pictureHandler can read the path, because
				// both run on the main thread.
				Uri selectedImage = data.getData();
				String[] filePathColumn1 = { MediaStore.Images.Media.DATA };
				Cursor c1 = getContentResolver().query(selectedImage,
						filePathColumn1, null, null, null);
				c1.moveToFirst();
				int columnIndex1 = c1.getColumnIndex(filePathColumn1[0]);
				String picturePath = c1.getString(columnIndex1);
				new ThreadUpdateLoad("identity1_img", picturePath).start();
				mIv_picAdd1.setImageUrl(picturePath);
				c1.close();
				break;
			case RESULT_GALLERY_2:
				Uri selectedImage2 = data.getData();
				String[] filePathColumn2 = { MediaStore.Images.Media.DATA };
				Cursor c2 = getContentResolver().query(selectedImage2,
						filePathColumn2, null, null, null);
				c2.moveToFirst();
				int columnIndex2 = c2.getColumnIndex(filePathColumn2[0]);
				String picturePath2 = c2.getString(columnIndex2);
				new ThreadUpdateLoad("identity2_img", picturePath2).start();
				mIv_picAdd2.setImageUrl(picturePath2);
				c2.close();
				break;
			case RESULT_GALLERY_3:
				Uri selectedImage3 = data.getData();
				String[] filePathColumn3 = { MediaStore.Images.Media.DATA };
				Cursor c3 = getContentResolver().query(selectedImage3,
						filePathColumn3, null, null, null);
				c3.moveToFirst();
				int columnIndex3 = c3.getColumnIndex(filePathColumn3[0]);
				String picturePath3 = c3.getString(columnIndex3);
				new ThreadUpdateLoad("business_img", picturePath3).start();
				mIv_picAdd3.setImageUrl(picturePath3);
				c3.close();
				break;
			case RESULT_GALLERY_4:
				Uri selectedImage4 = data.getData();
				String[] filePathColumn4 = { MediaStore.Images.Media.DATA };
				Cursor c4 = getContentResolver().query(selectedImage4,
						filePathColumn4, null, null, null);
				c4.moveToFirst();
				int columnIndex4 = c4.getColumnIndex(filePathColumn4[0]);
				String picturePath4 = c4.getString(columnIndex4);
				new ThreadUpdateLoad("owner_img", picturePath4).start();
				mIv_picAdd4.setImageUrl(picturePath4);
				c4.close();
				break;
			case RESULT_CAMER_1:
				// Camera results ignore data and use mPhotoPath from getImageFromCamera.
				new ThreadUpdateLoad("identity1_img", mPhotoPath).start();
				mIv_picAdd1.setImageUrl(mPhotoPath);
				break;
			case RESULT_CAMER_2:
				new ThreadUpdateLoad("identity2_img", mPhotoPath).start();
				mIv_picAdd2.setImageUrl(mPhotoPath);
				break;
			case RESULT_CAMER_3:
				new ThreadUpdateLoad("business_img", mPhotoPath).start();
				mIv_picAdd3.setImageUrl(mPhotoPath);
				break;
			case RESULT_CAMER_4:
				new ThreadUpdateLoad("owner_img", mPhotoPath).start();
				mIv_picAdd4.setImageUrl(mPhotoPath);
				break;
			}
		}
	}

	/**
	 * Worker thread, so compression and file I/O stay off the main thread.
	 */
	private class ThreadUpdateLoad extends Thread {
		private String pictureType, picturePath;

		public ThreadUpdateLoad(String pictureType, String picturePath) {
			this.pictureType = pictureType;
			this.picturePath = picturePath;
		}

		@Override
		public void run() {
			super.run();
			startUpdateLoad(pictureType, picturePath);
		}
	}
}
