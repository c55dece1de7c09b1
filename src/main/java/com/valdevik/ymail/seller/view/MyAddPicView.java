/*
 * Shows a picture slot that, when tapped, slides up a bottom popup offering camera or album, and
 * passes the choice to an AddPicTranforCallBack along with the request code set for that option.
 * The host sets the request codes, the callback and, optionally, position and advert mode. Later
 * it hands the chosen image path to changePicture, which sizes iv_content from DisplayMetrics and
 * loads a compressed bitmap. One onClick serves both the widget's own image views and the popup's
 * three text views, because createPicSelectorPop registers this view as their listener. A request
 * code left at 0 hides its option in the popup.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.tools.ImageCompress;

/***
 * 添加图片控件，点击后弹出拍照/从相册选择的选择框，选择结果通过{@linkplain AddPicTranforCallBack}回调
 */
public class MyAddPicView extends LinearLayout implements View.OnClickListener {
	public static final String PICTURE_TYPE_ID1 = "identity1_img";//身份证正面
	public static final String PICTURE_TYPE_ID2 = "identity2_img";//身份证反面
	public static final String PICTURE_TYPE_BUSSINESS = "business_img";//营业执照
	public static final String PICTURE_TYPE_ADVENT = "advent_img";//页面广告
	public static final String PICTURE_TYPE_OWNER = "owner_img";//本人照片
	private View root = null;
	private ImageView iv_edit, iv_content;
	private String imageUrl;//图片路径
	/**
	 * Request code handed to onTakePhoto; while it is 0, the default, the take-photo option is
	 * hidden in the popup.
	 */
	private int takePhotoResule;//拍照返回值
	/**
	 * Request code handed to onGetPhoto; while it is 0, the album option is hidden in the popup.
	 */
	private int getPhotoResule;//从手机相册选择返回值
	/**
	 * When false, tapping iv_content does nothing and only iv_edit opens the popup.
	 */
	private boolean isContentClickable=true;
	private Context context;
	private PopupWindow mPop_select;
	/**
	 * Set by setAdvertMode and never cleared; it makes changePicture use the advert height.
	 */
	private boolean isAdertMode=false;
	private AddPicTranforCallBack addPicTranforCallBack;//按钮点击事件回调,如果拍照模式，还未实现，必须实现该监听器
	/**
	 * Only zero versus non-zero matters, because it picks the ratio in getAdertPicHeight.
	 */
	private int position;//处理控件在那个地方添加
	
	public void setPosition(int position){
		this.position=position;
	}
	//设置从手机相册选择返回值
	public void setGetPhotoResult(int photoResule) {
		this.getPhotoResule = photoResule;
	}

	//设置拍照返回值
	public void setTakeResult(int photoResule) {
		this.takePhotoResule = photoResule;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Only stores the path; loading and showing the image is done by changePicture.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	//设置点击内容图片时是否弹出选择框
	public void setContentClickable(boolean isContentClickable){
		this.isContentClickable=isContentClickable;
	}
	
	/**
	 * 设置按钮点击事件回调，必须设置拍照或者从相册点击事件
	 * @param addPicTranforCallBack
	 */
	public void setAddPicTranforCallBack(AddPicTranforCallBack addPicTranforCallBack){
		this.addPicTranforCallBack=addPicTranforCallBack;
	}
	
	/**
	 * 设置图片，并同时调整图片达到展现比例，广告展现模式时按广告比例设置高度
	 * @param dm DisplayMetrics,如果dm=null 则按wrap_content 
	 * @param picturePath 图片路劲
	 */
	public void changePicture(DisplayMetrics dm,String picturePath){
		// Nothing happens while iv_content is unbound.
		if(iv_content!=null){
			if(dm!=null){
				if(isAdertMode)
				{
					// Advert mode uses full screen width and the height from getAdertPicHeight. It
					// clears the icon_add1 background that setAdvertMode set, so only the
					// stretched bitmap shows.
					iv_content.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels,getAdertPicHeight(dm)));
					iv_content.setBackground(null);
					iv_content.setScaleType(ImageView.ScaleType.FIT_XY);
					iv_content.setImageDrawable(new BitmapDrawable(null, ImageCompress.getInstance().getimage(picturePath)));
				}else{
					// Normal mode keeps full width but lets the height wrap the bitmap.
					iv_content.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels,LayoutParams.WRAP_CONTENT));
					iv_content.setBackground(null);
					iv_content.setScaleType(ImageView.ScaleType.FIT_XY);
					iv_content.setImageDrawable(new BitmapDrawable(null, ImageCompress.getInstance().getimage(picturePath)));
				}
			}else{
				// Without DisplayMetrics both sides wrap the bitmap and the background is left
				// untouched.
				iv_content.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				iv_content.setScaleType(ImageView.ScaleType.FIT_XY);
				iv_content.setImageBitmap(ImageCompress.getInstance().getimage(picturePath));
			}
			
		}
	}
	
	/**
	 * Height is the screen width times a ratio. For a 1000-pixel-wide screen, position 0 gives
	 * (int)291.08 = 291, and any other position gives (int)222.22 = 222.
	 */
	private int getAdertPicHeight(DisplayMetrics dm){
		int picheight=0;
		if(position==0){
			picheight=(int) (dm.widthPixels*0.29107981220657275);
		}else{
			picheight=(int) (dm.widthPixels*0.2222222222222222);//4/18=0.2222222
		}
		return picheight;
	}
	
	private void initUI()
	{
		if(root!=null){
			iv_content=(ImageView) root.findViewById(R.id.view_addimageview_iv_content);
			iv_content.setOnClickListener(this);
			// Shows the add placeholder until changePicture or setAdvertMode replaces it.
			iv_content.setImageResource(R.drawable.bg_stationed_inforfill_add);
			iv_edit=(ImageView) root.findViewById(R.id.view_addimageview_iv_edit);
			iv_edit.setOnClickListener(this);
		}
	}
	
	/**
	 * Touches iv_content, so it must run after construction. From then on changePicture uses the
	 * advert height.
	 */
	public void setAdvertMode(){
		isAdertMode=true;
		iv_content.setImageDrawable(null);
		iv_content.setBackgroundResource(R.drawable.icon_add1);
	}
	
	public ImageView getEditPic(){
		return iv_edit;
	}
	
	public ImageView getContentPic(){
		return iv_content;
	}
	
	public MyAddPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// With attachToRoot true the layout is added inside this LinearLayout and the returned
		// root is this view itself, so initUI's lookups search the inflated children.
		root = LayoutInflater.from(context).inflate(R.layout.view_addimageview, this, true);
		initUI();
	}

	public MyAddPicView(Context context){
		super(context);
		this.context=context;
		root = LayoutInflater.from(context).inflate(R.layout.view_addimageview, this, true);
		initUI();
	}
	
	@Override
	public void onClick(View v) {
		// Ids tell the widget's images apart from the popup's buttons, which all share this
		// listener.
		switch (v.getId()) {
		case R.id.view_addimageview_iv_content://添加图片
			if(isContentClickable){
				createPicSelectorPop();	
			}
			break;
		case R.id.view_addimageview_iv_edit://编辑照片
			createPicSelectorPop();				
			break;
		//选择拍照时，如果有设置事件回调，则调用
		case R.id.view_picselector_layout_tv_takephoto:
			// Without a callback, choosing an option just closes the popup.
			if(addPicTranforCallBack!=null){
				addPicTranforCallBack.onTakePhoto(takePhotoResule);
			}
			if(mPop_select!=null && mPop_select.isShowing()){
				mPop_select.dismiss();
			}
			break;
			//选择从相册选择时，如果有设置事件回调，则调用
		case R.id.view_picselector_layout_tv_getphoto:
			if(addPicTranforCallBack!=null){
				addPicTranforCallBack.onGetPhoto(getPhotoResule);
			}
			
			if(mPop_select!=null && mPop_select.isShowing()){
				mPop_select.dismiss();
			}
			break;
		case R.id.view_picselector_layout_tv_cancel:
			if(mPop_select!=null && mPop_select.isShowing()){
				mPop_select.dismiss();
			}
			break;

		default:
			break;
		}
		
	}
	
	private void createPicSelectorPop()
	{
		// A fresh popup is built on every call and its reference replaces mPop_select, so later
		// dismissals reach only the newest popup.
		View view = LayoutInflater.from(context).inflate(R.layout.view_picselector_layout, null);
		TextView tv_cancel=(TextView) view.findViewById(R.id.view_picselector_layout_tv_cancel);
		tv_cancel.setOnClickListener(this);
		TextView tv_getphoto=(TextView) view.findViewById(R.id.view_picselector_layout_tv_getphoto);
		tv_getphoto.setOnClickListener(this);
		if(getPhotoResule==0)tv_getphoto.setVisibility(View.GONE);
		TextView tv_takephoto=(TextView) view.findViewById(R.id.view_picselector_layout_tv_takephoto);
		tv_takephoto.setOnClickListener(this);
		if(takePhotoResule==0)tv_takephoto.setVisibility(View.GONE);
		
		mPop_select = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		mPop_select.setOutsideTouchable(true);
		mPop_select.setFocusable(true);
		mPop_select.setBackgroundDrawable(new BitmapDrawable());
		mPop_select.setAnimationStyle(R.style.PopupAnimation);
		// Anchored to the bottom of the window that holds this view, with zero offset.
		mPop_select.showAtLocation(this, Gravity.BOTTOM, 0, 0);
		
	}
	
	
	/**
	 * Implemented by the host; each method receives the request code set through setTakeResult or
	 * setGetPhotoResult.
	 */
	public interface AddPicTranforCallBack{
		public void onTakePhoto(int result);
		public void onGetPhoto(int result);
	}
}
