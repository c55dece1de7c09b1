/*
 * Collects the first step of a store application (area, detail address, ID number and up to four
 * pictures) and submits it with coordinates. Each MyAddPicView slot calls onGetPhoto or
 * onTakePhoto with its request code, and onActivityResult resolves a file path and starts a
 * ThreadUpdateLoad that compresses and posts the image. AsyncHttpHandler.onSuccess turns the
 * picture type into a slot number and posts it to pictureHandler, which stores the parsed reply in
 * upLoadPictures. The next-step click validates the form and geocodes the address; the geocode
 * listener fills latitude and longitude and calls startFillIN, whose reply can switch the host
 * activity to the examining fragment. mWaittingDialog, upLoadPictures, mPhotoPath and the
 * coordinates are shared across these callbacks.
 */
package com.valdevik.ymail.seller.fragment.stationed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.stationed.StationedActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.model.stationed.UpLoadPicture;
import com.valdevik.ymail.seller.tools.FileSizeUtil;
import com.valdevik.ymail.seller.tools.ImageCompress;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.tools.PictureUtils;
import com.valdevik.ymail.seller.view.MyAddPicView;
import com.valdevik.ymail.seller.view.MyAddPicView.AddPicTranforCallBack;
import com.valdevik.ymail.seller.view.MyAreaSelector;
import com.valdevik.ymail.seller.view.dialog.ShowPicDialog;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.type.TypeReference;

/**
 * 入驻申请-基本信息填写界面
 */
public class InforFillFragment extends Fragment implements OnClickListener,
		AddPicTranforCallBack {
	/**
	 * Inflated root view, also used as the anchor for the area popup and for finding the name view
	 * in initUI.
	 */
	private View parent;
	/**
	 * Host activity, used to switch to its examining fragment after a successful submit.
	 */
	private StationedActivity stationedActivity;
	private ImageView mIv_back;
	/**
	 * Four picture slots, each configured in initUI with its own gallery and camera request codes.
	 */
	private MyAddPicView mIv_picAdd1;
	private MyAddPicView mIv_picAdd2;
	private MyAddPicView mIv_picAdd3;
	private MyAddPicView mIv_picAdd4;
	private TextView mTv_show1;
	private TextView mTv_show2;
	private TextView mTv_show3;
	private TextView mTv_show4;
	private Button mBtn_nextStep;
	private EditText mEd_shopAddress;
	private EditText mEd_detailAddress;
	private EditText mEd_id;
	/**
	 * Built lazily by createAreaSelectorPop the first time showAreaSelectorPop runs.
	 */
	private PopupWindow mPop_area;
	private MyAreaSelector areaSelector;
	private Button btn_area_query;
	private Button btn_area_cancel;
	/**
	 * Shared by upload, geocode and submit; shown before async work starts and dismissed by
	 * whichever callback ends that work.
	 */
	private WaittingDialog mWaittingDialog;
	/**
	 * Screen metrics filled in initUI and passed to changePicture when a slot shows its uploaded
	 * image.
	 */
	private DisplayMetrics dm;
	/**
	 * Gallery request codes 1 to 4, one per slot; onActivityResult switches on these to know which
	 * slot and which source produced the result.
	 */
	private static final int RESULT_GALLERY_1 = 1;
	private static final int RESULT_GALLERY_2 = 2;
	private static final int RESULT_GALLERY_3 = 3;
	private static final int RESULT_GALLERY_4 = 4;

	/**
	 * Camera request codes 11 to 14, matching slots 1 to 4 in the same order as the gallery codes.
	 */
	private static final int RESULT_CAMER_1 = 11;
	private static final int RESULT_CAMER_2 = 12;
	private static final int RESULT_CAMER_3 = 13;
	private static final int RESULT_CAMER_4 = 14;
	/**
	 * File path handed to the camera in getImageFromCamera and read back in the camera branches of
	 * onActivityResult, since that result is matched only by request code. Only the latest capture
	 * path is kept.
	 */
	private String mPhotoPath;

	/**
	 * Index i holds the server reply for slot i+1. It is set only by pictureHandler when the
	 * reply's error is empty. Null means that slot has no uploaded picture. The next-step check
	 * needs at least one non-null entry, and startFillIN reads the first image name of each entry.
	 */
	private UpLoadPicture[] upLoadPictures = new UpLoadPicture[4];

	/**
	 * Created as a field, so it is bound to the thread that constructs the fragment. Upload
	 * replies and worker-thread errors are posted here and handled on that thread. msg.arg1
	 * carries the slot number 1 to 4.
	 */
	private Handler pictureHandler = new Handler() {
		@SuppressWarnings("static-access")
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Drops messages that arrive after the fragment lost its activity.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			switch (msg.what) {
			case AsyncHttpHandler.HANDLER_SUCCESS:
				String content = (String) msg.obj;
				// Parses the JSON reply; when the result is null, only the dialog is dismissed and
				// no toast appears.
				UpLoadPicture upLoadPicture = ObjectMappers.getInstance(
								getActivity(), content,
								new TypeReference<UpLoadPicture>() {
								});
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				if (upLoadPicture != null) {
					// An empty error string is treated as a successful upload.
					if (upLoadPicture.getError().equals("")) {
						// The slot comes from the picture type, so "business_img" becomes arg1 3,
						// which fills upLoadPictures[2] and mIv_picAdd3. The slot then redraws
						// from the path stored by onActivityResult, shows its edit icon and turns
						// off content clicks.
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
						Toast.makeText(getActivity(), "上传图片成功",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(),
								upLoadPicture.getError(), Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			// Sent by onFailure for both the picture upload and the form submit, so the same
			// timeout toast covers either request.
			case AsyncHttpHandler.HANDLER_ERROR:
				Toast.makeText(getActivity(),
						"链接超时，请稍后再操作一次", Toast.LENGTH_LONG).show();
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				break;
			// Sent by startUpdateLoad when the compressed file cannot be opened or a null appears
			// along the way, for example a null path.
			case AsyncHttpHandler.HANDLER_PICTURE_ERROR:
				Toast.makeText(getActivity(), "照片或图片地址异常，请重新设置照片或图片",
						Toast.LENGTH_LONG).show();
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Coordinates as decimal strings, set only by a successful geocode. They stay null until the
	 * first success and are overwritten by each later success.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Location client taken from the application object, started by the locate icon and stopped in
	 * onDestroy.
	 */
	private LocationClient mLocClient;
	private ImageView mIv_local;
	private TextView mTv_trueName;
	/**
	 * Geocoder taken from the application object; its result listener is installed in initUI.
	 */
	private GeoCoder mSearch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be a StationedActivity.
		stationedActivity = (StationedActivity) getActivity();
		// parent must be assigned before initUI runs, because initUI looks up the name view
		// through parent.
		parent = inflater.inflate(R.layout.fragment_stationed_inforfull, null);
		initUI(parent);
		return parent;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Stops the location client that the locate icon may have started.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/**
	 * 初始化控件
	 */

	private void initUI(View view) {
		// Gets the shared services, then wires every control. The area field opens the area popup.
		// Each picture slot gets two request codes and this fragment as its callback.
		mLocClient = ((YmailApplication) getActivity().getApplication())
				.getmLocationClient();
		mWaittingDialog = new WaittingDialog(getActivity());
		mWaittingDialog.setCanceledOnTouchOutside(false);
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mEd_shopAddress = (EditText) view
				.findViewById(R.id.fragment_stationed_inforfull_tv_selectaddress);
		mEd_shopAddress.setOnClickListener(this);
		mEd_detailAddress = (EditText) view
				.findViewById(R.id.fragment_stationed_inforfull_tv_detailaddress);
		mEd_id = (EditText) view
				.findViewById(R.id.fragment_stationed_inforfull_ed_id);
		// Looked up through parent rather than view; both refer to the same object because
		// onCreateView assigns parent first.
		mTv_trueName = (TextView) parent
				.findViewById(R.id.fragment_stationed_inforfull_tv_name);
		mIv_back = (ImageView) view
				.findViewById(R.id.fragment_stationed_inforfull_iv_back);
		mIv_back.setOnClickListener(this);
		mIv_local = (ImageView) view
				.findViewById(R.id.fragment_stationed_inforfull_iv_local);
		mIv_local.setOnClickListener(this);
		mTv_show1 = (TextView) view
				.findViewById(R.id.fragment_stationed_inforfull_tv_checkshow1);
		mTv_show1.setOnClickListener(this);
		mIv_picAdd1 = (MyAddPicView) view
				.findViewById(R.id.fragment_stationed_inforfull_iv_picadd1);
		// Slot 1 reports gallery code 1 and camera code 11 back through onGetPhoto and
		// onTakePhoto. Slots 2 to 4 follow the same pattern.
		mIv_picAdd1.setGetPhotoResult(RESULT_GALLERY_1);
		mIv_picAdd1.setTakeResult(RESULT_CAMER_1);
		mIv_picAdd1.setAddPicTranforCallBack(this);

		mTv_show2 = (TextView) view
				.findViewById(R.id.fragment_stationed_inforfull_tv_checkshow2);
		mTv_show2.setOnClickListener(this);
		mIv_picAdd2 = (MyAddPicView) view
				.findViewById(R.id.fragment_stationed_inforfull_iv_picadd2);
		mIv_picAdd2.setGetPhotoResult(RESULT_GALLERY_2);
		mIv_picAdd2.setTakeResult(RESULT_CAMER_2);
		mIv_picAdd2.setAddPicTranforCallBack(this);

		mTv_show3 = (TextView) view
				.findViewById(R.id.fragment_stationed_inforfull_tv_checkshow3);
		mTv_show3.setOnClickListener(this);
		mIv_picAdd3 = (MyAddPicView) view
				.findViewById(R.id.fragment_stationed_inforfull_iv_picadd3);
		mIv_picAdd3.setGetPhotoResult(RESULT_GALLERY_3);
		mIv_picAdd3.setTakeResult(RESULT_CAMER_3);
		mIv_picAdd3.setAddPicTranforCallBack(this);

		mTv_show4 = (TextView) view
				.findViewById(R.id.fragment_stationed_inforfull_tv_checkshow4);
		mTv_show4.setOnClickListener(this);
		mIv_picAdd4 = (MyAddPicView) view
				.findViewById(R.id.fragment_stationed_inforfull_iv_picadd4);
		mIv_picAdd4.setGetPhotoResult(RESULT_GALLERY_4);
		mIv_picAdd4.setTakeResult(RESULT_CAMER_4);
		mIv_picAdd4.setAddPicTranforCallBack(this);

		mBtn_nextStep = (Button) view
				.findViewById(R.id.fragment_stationed_inforfull_btn_newstep);
		mBtn_nextStep.setOnClickListener(this);

		// The two address fields are registered with the application object below through
		// setShowLoactView.
		EditText[] eds = { mEd_shopAddress, mEd_detailAddress };

		Bundle bundle = getArguments();
		// The argument key is read as spelled. Without arguments, the name view keeps its layout
		// text.
		if (bundle != null) {
			String name = bundle.getString("TURENAME");
			mTv_trueName.setText(name);
		}

		((YmailApplication) getActivity().getApplication()).setShowLoactView(eds);
		mSearch = ((YmailApplication) getActivity().getApplication()).getGeoCoder();
		// Only a successful forward geocode leads to submission. Any failure shows a toast and
		// dismisses the dialog, unless the fragment is gone or hidden; in that case it returns
		// early and the dialog stays up.
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					// 未找到结果
					if (getActivity() == null || getActivity().isFinishing()
							|| isHidden()) {
						return;
					}
					Toast.makeText(getActivity(), "找不到该地址，请填写准确的地址",
							Toast.LENGTH_SHORT).show();
					if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
						mWaittingDialog.dismiss();
					}
					return;
				}
				System.out.println("经纬度：" + result.getLocation().latitude
						+ ":" + result.getLocation().longitude);
				// Coordinates become strings by concatenation with an empty string, then
				// startFillIN builds and posts the form.
				latitude = result.getLocation().latitude + "";
				longitude = result.getLocation().longitude + "";
				startFillIN();
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					// 未找到结果
					if (getActivity() == null || getActivity().isFinishing()
							|| isHidden()) {
						return;
					}
					Toast.makeText(getActivity(), "找不到该地址，请填写准确的地址",
							Toast.LENGTH_SHORT).show();
					if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
						mWaittingDialog.dismiss();
					}
					return;
				}
			}
		});
	}

	/**
	 * 压缩图片并上传到服务器
	 */
	private void startUpdateLoad(String pictureType, String picturePath) {
		// Runs on a ThreadUpdateLoad worker. It compresses the image, saves it through
		// PictureUtils, and posts it as a multipart "file" part with type image/jpeg. pictureType
		// travels inside the response handler so the reply can find its slot. Only
		// FileNotFoundException and NullPointerException are caught; both report
		// HANDLER_PICTURE_ERROR to the UI thread.
		try {
			Bitmap bitmap = ImageCompress.getInstance().getimage(picturePath);
			File file = PictureUtils.saveBitmap(bitmap, picturePath);
			System.out.println(file.getAbsolutePath());
			System.out.println(FileSizeUtil
					.getAutoFileOrFilesSize(file.getAbsolutePath()));
			// The stream is handed to the request parameters and is not closed in this method.
			InputStream in = new FileInputStream(file);
			RequestParams params = new RequestParams();
			params.put("file", in, file.getName(), "image/jpeg");
			AsyncHttpCilentUtil
					.getInstance(getActivity())
					.post("https://shop.example/index.php?act=image_upload&op=uploadPic",
							params,
							new AsyncHttpHandler(
									"https://shop.example/index.php?act=image_upload&op=uploadPic",
									pictureType));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			pictureHandler.sendEmptyMessage(AsyncHttpHandler.HANDLER_PICTURE_ERROR);
		} catch (NullPointerException e) {
			e.printStackTrace();
			pictureHandler.sendEmptyMessage(AsyncHttpHandler.HANDLER_PICTURE_ERROR);
		}
	}

	/**
	 * Moves bitmap decoding, compression and upload off the UI thread. Each picked image starts
	 * its own thread, and nothing limits how many run at once.
	 */
	private class ThreadUpdateLoad extends Thread {
		private String picturePath;
		private String pictureType;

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

	/**
	 * Reached from the geocode listener after coordinates are set. The else branch applies only
	 * while coordinates are still null.
	 */
	private void startFillIN() {
		if (latitude != null && longitude != null) {
			if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}
			RequestParams params = new RequestParams();
			// The area and the detail text are joined with no separator, so "A" and "B" are sent
			// as "AB".
			params.put("address", mEd_shopAddress.getText().toString()
					+ mEd_detailAddress.getText().toString());
			params.put("identity_num", mEd_id.getText().toString());
			params.put("step", "step1");
			// Slot i adds joinin_pic(i+1) from the first image name of its reply; slots without a
			// reply or a name are left out of the form.
			if (upLoadPictures[0] != null && upLoadPictures[0].getImage_name() != null
					&& upLoadPictures[0].getImage_name().get(0) != null) {
				params.put("joinin_pic1", upLoadPictures[0].getImage_name()
						.get(0));
			}
			if (upLoadPictures[1] != null && upLoadPictures[1].getImage_name() != null
					&& upLoadPictures[1].getImage_name().get(0) != null) {
				params.put("joinin_pic2", upLoadPictures[1].getImage_name()
						.get(0));
			}
			if (upLoadPictures[2] != null && upLoadPictures[2].getImage_name() != null
					&& upLoadPictures[2].getImage_name().get(0) != null) {
				params.put("joinin_pic3", upLoadPictures[2].getImage_name()
						.get(0));
			}
			if (upLoadPictures[3] != null && upLoadPictures[3].getImage_name() != null
					&& upLoadPictures[3].getImage_name().get(0) != null) {
				params.put("joinin_pic4", upLoadPictures[3].getImage_name()
						.get(0));
			}
			params.put("lat", latitude);
			params.put("lng", longitude);
			params.put("app_name", "json");
			params.put("form_submit", "ok");
			// The exact URL string passed to the handler is what onSuccess compares to choose the
			// submit branch.
			AsyncHttpCilentUtil
					.getInstance(getActivity())
					.post("https://shop.example/index.php?act=store_app&op=entityShopJoinStep1&app_name=android",
							params,
							new AsyncHttpHandler(
									"https://shop.example/index.php?act=store_app&op=entityShopJoinStep1&app_name=android"));
		} else {
			Toast.makeText(getActivity(), "请填写正确的地址", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 异步请求Handler
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler {
		public static final int HANDLER_SUCCESS = 0;
		public static final int HANDLER_ERROR = 1;
		public static final int HANDLER_PICTURE_ERROR = 2;
		private String url;
        private String pictureType;
		public AsyncHttpHandler(String url) {
			this.url = url;
		}
		
        public AsyncHttpHandler(String url, String pictureType) {
			super();
			this.url = url;
			this.pictureType = pictureType;
		}
		
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			System.out.println(statusCode + ":" + content);
			if (getActivity() == null || getActivity().isFinishing()
					|| isHidden()) {
				return;
			}
			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}
			// Exact string equality, so the URL here must match the one given to the constructor
			// in startUpdateLoad.
			if (url.equals("https://shop.example/index.php?act=image_upload&op=uploadPic")) {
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
			} else if (url.equals("https://shop.example/index.php?act=store_app&op=entityShopJoinStep1&app_name=android")) {
				// Submit branch: shows the server message, and a status of 1 moves the activity on
				// to the examining fragment.
				Result result = ObjectMappers.getInstance(
								getActivity(), content, new TypeReference<Result>() {
								});
				if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
					mWaittingDialog.dismiss();
				}
				if (result != null) {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_LONG).show();
					if (result.getStatus() == 1) {
						stationedActivity.switchFragment(stationedActivity
								.getExaminingFragment());
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (getActivity() == null || getActivity().isFinishing()
					|| isHidden()) {
				return;
			}
			Message msg = Message.obtain();
			msg.what = HANDLER_ERROR;
			pictureHandler.sendMessage(msg);
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_stationed_inforfull_iv_back:

			// Returns to the previous fragment on the back stack.
			getActivity().getFragmentManager().popBackStack();

			break;
		case R.id.fragment_stationed_inforfull_tv_selectaddress:

			showAreaSelectorPop();

			break;
		case R.id.fragment_stationed_inforfull_iv_local:
			// Starts the location client; its results are handled outside this fragment.
			System.out.println("AAAAAAAAAAA");
			if (mLocClient != null) {
				mLocClient.start();
			}
			break;
		case R.id.fragment_stationed_inforfull_tv_checkshow1:
			// Each sample link opens a dialog with an example image for the matching slot.
			new ShowPicDialog(getActivity(), R.drawable.pic_fill_show1).show();
			break;
		case R.id.fragment_stationed_inforfull_tv_checkshow2:
			new ShowPicDialog(getActivity(), R.drawable.pic_fill_show2).show();
			break;
		case R.id.fragment_stationed_inforfull_tv_checkshow3:
			new ShowPicDialog(getActivity(), R.drawable.pic_fill_show3).show();
			break;
		case R.id.fragment_stationed_inforfull_tv_checkshow4:
			new ShowPicDialog(getActivity(), R.drawable.pic_fill_show4).show();
			break;
		case R.id.fragment_stationed_inforfull_btn_newstep:
			// Checks run in order (area, detail address, ID number, pictures), and the first empty
			// field shows a toast and stops.
			if (mEd_shopAddress.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请填写店铺地址", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (mEd_detailAddress.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请填写店铺详细地址",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (mEd_id.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请填写身份证号", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			// Any one uploaded slot is enough: if only slot 3 succeeded, count is 1 and submission
			// goes ahead.
			int count = 0;
			for (int i = 0; i < upLoadPictures.length; i++) {
				if (upLoadPictures[i] != null) {
					count++;
				}
			}
			if (count == 0) {
				Toast.makeText(getActivity(), "请添加图片或者照片", Toast.LENGTH_LONG)
						.show();
				break;
			}
			if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}
			// Geocoding is asynchronous: the area text is passed as the city and the detail text
			// as the address. Only a successful result reaches startFillIN, through the listener
			// set in initUI. The waiting dialog shown above is dismissed in that listener on
			// failure, or in AsyncHttpHandler.onSuccess, or in pictureHandler when the request fails.
			mSearch.geocode(new GeoCodeOption().city(
					mEd_shopAddress.getText().toString()).address(
					mEd_detailAddress.getText().toString()));
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled pick or capture changes nothing. The dialog
		// shown here is dismissed by pictureHandler when the upload ends.
		if (resultCode == Activity.RESULT_OK) {
			if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}
			Uri selectedImage;
			Cursor cursor;
			String filePathColumns[];
			int columnIndex;
			String picturePath;
			switch (requestCode) {
			case RESULT_GALLERY_1:
				// 相册
				selectedImage = data.getData();
				filePathColumns = new String[] { MediaStore.Images.Media.DATA };
				cursor = getActivity().getContentResolver().query(selectedImage,
						filePathColumns, null, null, null);
				cursor.moveToFirst();
				columnIndex = cursor.getColumnIndex(filePathColumns[0]);
				picturePath = cursor.getString(columnIndex);
				new ThreadUpdateLoad("identity1_img",
						picturePath).start();

				// Stores the path on the slot. pictureHandler reads it on this same thread after
				// the method returns, so it is already set when the upload reply is handled.
				mIv_picAdd1.setImageUrl(picturePath);
				cursor.close();
				break;
			case RESULT_CAMER_1:
				// The camera wrote to mPhotoPath through EXTRA_OUTPUT, so that path is uploaded
				// and shown.
				new ThreadUpdateLoad("identity1_img", mPhotoPath)
						.start();

				mIv_picAdd1.setImageUrl(mPhotoPath);
				break;
			case RESULT_GALLERY_2:
				selectedImage = data.getData();
				filePathColumns = new String[] { MediaStore.Images.Media.DATA };
				cursor = getActivity().getContentResolver().query(selectedImage,
						filePathColumns, null, null, null);
				cursor.moveToFirst();
				columnIndex = cursor.getColumnIndex(filePathColumns[0]);
				picturePath = cursor.getString(columnIndex);
				new ThreadUpdateLoad("identity2_img",
						picturePath).start();

				mIv_picAdd2.setImageUrl(picturePath);
				cursor.close();
				break;
			case RESULT_CAMER_2:
				new ThreadUpdateLoad("identity2_img", mPhotoPath)
						.start();
				mIv_picAdd2.setImageUrl(mPhotoPath);
				break;
			case RESULT_GALLERY_3:
				selectedImage = data.getData();
				filePathColumns = new String[] { MediaStore.Images.Media.DATA };
				cursor = getActivity().getContentResolver().query(selectedImage,
						filePathColumns, null, null, null);
				cursor.moveToFirst();
				columnIndex = cursor.getColumnIndex(filePathColumns[0]);
				picturePath = cursor.getString(columnIndex);
				new ThreadUpdateLoad("business_img",
						picturePath).start();

				mIv_picAdd3.setImageUrl(picturePath);
				cursor.close();
				break;
			case RESULT_CAMER_3:
				new ThreadUpdateLoad("business_img", mPhotoPath)
						.start();
				mIv_picAdd3.setImageUrl(mPhotoPath);
				break;
			case RESULT_GALLERY_4:
				selectedImage = data.getData();
				filePathColumns = new String[] { MediaStore.Images.Media.DATA };
				cursor = getActivity().getContentResolver().query(selectedImage,
						filePathColumns, null, null, null);
				cursor.moveToFirst();
				columnIndex = cursor.getColumnIndex(filePathColumns[0]);
				picturePath = cursor.getString(columnIndex);
				new ThreadUpdateLoad("owner_img", picturePath)
						.start();
				mIv_picAdd4.setImageUrl(picturePath);
				cursor.close();
				break;
			case RESULT_CAMER_4:
				new ThreadUpdateLoad("owner_img", mPhotoPath)
						.start();
				mIv_picAdd4.setImageUrl(mPhotoPath);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 实例化区域选择器
	 */
	private void createAreaSelectorPop() {
		// Builds the area popup once. Confirm writes province, city and district names with no
		// separator into the area field, so "P", "C" and "D" become "PCD"; cancel only closes the
		// popup.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_areaselector_layout, null);
		areaSelector = (MyAreaSelector) view
				.findViewById(R.id.view_areaselector_layout_selector);
		btn_area_cancel = (Button) view
				.findViewById(R.id.view_areaselector_layout_btn_cancel);
		btn_area_query = (Button) view
				.findViewById(R.id.view_areaselector_layout_btn_query);
		mPop_area = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPop_area.setOutsideTouchable(true);
		mPop_area.setFocusable(true);
		// A background is set so that outside touches can dismiss the popup.
		mPop_area.setBackgroundDrawable(new BitmapDrawable());
		mPop_area.setAnimationStyle(R.style.PopupAnimation);
		btn_area_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPop_area != null) {
					mPop_area.dismiss();
				}
			}
		});
		btn_area_query.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPop_area != null) {
					mPop_area.dismiss();
					mEd_shopAddress.setText(areaSelector.getmCurrentProviceName()
							+ areaSelector.getmCurrentCityName()
							+ areaSelector.getmCurrentDistrictName());
				}
			}
		});
	}

	/**
	 * 显示区域选择器
	 */
	private void showAreaSelectorPop() {
		// Creates the popup on first use and shows it at the bottom of the fragment's root view.
		if (mPop_area == null) {
			createAreaSelectorPop();
		}
		mPop_area.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 拍照获取图片
	 */
	private void getImageFromCamera(int pos) {
		// pos is a camera code 11 to 14. A timestamped empty file is created and passed as
		// EXTRA_OUTPUT, and its path is kept in mPhotoPath. Any exception is ignored, so the
		// camera simply does not open.
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mPhotoPath = "mnt/sdcard/DCIM/Camera/" + getPhotoFileName();
			File mPhotoFile = new File(mPhotoPath);
			if (!mPhotoFile.exists()) {
				mPhotoFile.createNewFile();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mPhotoFile));
			startActivityForResult(intent,pos);
		} catch (Exception e) {
		}
	}

	/**
	 * 用当前时间确定图片名称
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// Builds "IMG_" followed by year, month and day, an underscore, hours, minutes and
		// seconds, then ".jpg". Two captures in the same second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/* 从相册获取图片 */
	@Override
	public void onGetPhoto(int pos) {
		// pos is a gallery code 1 to 4 from a MyAddPicView; the chosen image comes back through
		// onActivityResult.
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, pos);
	}

	/* 从拍照获取图片 */
	@Override
	public void onTakePhoto(int pos) {
		// pos is a camera code 11 to 14 from a MyAddPicView.
		getImageFromCamera(pos);
	}
}
