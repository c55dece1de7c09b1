/*
 * Shows one editable module (a "floor") of a product layout: a floor label, an advert image, a
 * strip of classify tabs, a grid of that module's products, and edit/up/down/delete controls. The
 * view never reorders or deletes anything itself; each click is forwarded to
 * OnModeEditHandlerListener with this view's position, which indexes modules.getModules(). The
 * full constructor stores dm, modules and both listeners before initUI, because initUI hands the
 * classify listener to the tab strip and builds the grid adapter from the module at position.
 * Floor 1 and both advert setters read dm and modules, so these must be set before they run. The
 * attribute-set constructor leaves dm, modules and both listeners null.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.common.ProductEditAdaper;
import com.valdevik.ymail.seller.interfaces.OnClassifyScrollListener;
import com.valdevik.ymail.seller.interfaces.OnModeEditHandlerListener;
import com.valdevik.ymail.seller.model.common.Modules;
import com.valdevik.ymail.seller.model.common.Product;
import com.valdevik.ymail.seller.tools.ImageCompress;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级离页数据View
 * 
 */
public class MyModeEdit extends RelativeLayout implements View.OnClickListener {
	/**
	 * Inflating with attachToRoot true returns the parent, so root is this view itself and
	 * findViewById searches the inflated children.
	 */
	private View root = null;
	private Context context;
	private GridView mGv_edit;
	private TextView mTv_floor, mTv_advert, mTv_edit;
	private MyMoreClassifyView myMoreClassifyView;
	private LinearLayout mLayout_edit;
	private ImageView mIv_detele, mIv_down, mIv_up, mIv_advert;
	private ProductEditAdaper modeEditAdaper;
	private OnModeEditHandlerListener onModeEditHandlerListener;
	private OnClassifyScrollListener onClassifyListener;
	private Modules modules;
	/**
	 * position is this module's index in modules.getModules() and is the value every click
	 * callback reports; floor is the last value passed to setFloorText.
	 */
	private int position, floor;
	private RelativeLayout mLayout_top;
	/**
	 * A list longer than this only produces a printed stack trace in setModules; the list is still
	 * stored and used.
	 */
	private static final int MODE_COUNT = 50;
	/**
	 * Set only by the full constructor or by ChangeAdverPicUrl; it sizes the advert image and is
	 * passed on to the classify strip.
	 */
	private DisplayMetrics dm;

	public MyModeEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		root = LayoutInflater.from(context).inflate(R.layout.view_modeetid, this, true);
		initUI();
	}

	public MyModeEdit(DisplayMetrics dm, Context context, int position, OnModeEditHandlerListener onModeEditHandlerListener, OnClassifyScrollListener onClassifyListener, Modules modules) {
		super(context);
		this.dm = dm;
		this.context = context;
		this.modules = modules;
		this.onModeEditHandlerListener = onModeEditHandlerListener;
		this.onClassifyListener = onClassifyListener;
		root = LayoutInflater.from(context).inflate(R.layout.view_modeetid, this, true);
		// At this point the adapter does not exist yet, so only the field is stored; initUI then
		// reads position to pick the module whose products start the grid.
		setPosition(position);
		initUI();
	}

	/**
	 * Once the adapter exists it also receives the new index, so the view and its grid agree after
	 * a module is moved.
	 */
	public void setPosition(int position) {
		this.position = position;
		if (modeEditAdaper != null)
			modeEditAdaper.setUpperLevelPos(position);
	}

	public String getEditText() {
		return mTv_edit.getText().toString();
	}

	public ImageView getAdvertPic() {
		return mIv_advert;
	}

	/**
	 * Stretches the decoded local file to full screen width and a height from getAdertPicHeight,
	 * clears the placeholder background and hides the advert name label. It reads dm, so it needs
	 * the full constructor or an earlier ChangeAdverPicUrl. A null path leaves the view unchanged.
	 */
	public void ChangeAdverPic(String picturePath) {
		if (picturePath != null && mIv_advert != null) {
			mIv_advert.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, getAdertPicHeight(dm)));
			ImageCompress.getInstance().getimage(picturePath);
			mIv_advert.setBackground(null);
			mIv_advert.setScaleType(ImageView.ScaleType.FIT_XY);
			mIv_advert.setImageDrawable(new BitmapDrawable(null, ImageCompress.getInstance().getimage(picturePath)));
			mTv_advert.setVisibility(View.GONE);
		}
	}

	/**
	 * The dm passed here is kept for later calls such as ChangeAdverPic. The listener uses
	 * FIT_CENTER while loading, on failure and on cancel, so whatever the loader shows in place of
	 * the image keeps its proportions; only a completed bitmap is stretched with FIT_XY to fill
	 * the box.
	 */
	public void ChangeAdverPicUrl(final DisplayMetrics dm, String url) {
		this.dm = dm;
		if (mIv_advert != null) {
			mIv_advert.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, getAdertPicHeight(dm)));
			mIv_advert.setBackground(null);
			mIv_advert.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(url, mIv_advert, null, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					mIv_advert.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					mIv_advert.setScaleType(ImageView.ScaleType.FIT_CENTER);

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					mIv_advert.setScaleType(ImageView.ScaleType.FIT_XY);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					mIv_advert.setScaleType(ImageView.ScaleType.FIT_CENTER);

				}
			});
		}
	}

	/**
	 * Height follows screen width, with a taller ratio for the module at position 0; the int cast
	 * truncates. Example with widthPixels 1080: position 0 gives 1080 × 0.29107981220657275 =
	 * 314.37, so 314; any other position gives 1080 × 0.2222… = 240.
	 */
	private int getAdertPicHeight(DisplayMetrics dm) {
		int picheight;
		//手机屏幕的宽*适配手机尺寸
		if (position == 0) {
			picheight = (int) (dm.widthPixels * 0.29107981220657275);
		} else {
			picheight = (int) (dm.widthPixels * 0.2222222222222222);
		}
		return picheight;
	}

	public void setEditText(String name) {
		if (mTv_edit != null) {
			mTv_edit.setText(name);
		}
	}

	/**
	 * The label is the number followed by "F", so 3 becomes "3F". Calling this also re-applies the
	 * classify strip visibility for the new floor.
	 */
	public void setFloorText(int floor) {
		this.floor = floor;
		if (mTv_floor != null) {
			mTv_floor.setText(floor + "F");
		}
		setClassifyDate();
	}

	/**
	 * Only floor 1 shows the classify strip and the advert name label, with the strip filled from
	 * all modules; that path needs dm and modules set. Every other floor hides both.
	 */
	private void setClassifyDate() {
		if (this.floor == 1) {
			myMoreClassifyView.setClassifyNames(dm, modules);
			myMoreClassifyView.setVisibility(View.VISIBLE);
			mTv_advert.setVisibility(View.VISIBLE);
		} else {
			myMoreClassifyView.setVisibility(View.GONE);
			mTv_advert.setVisibility(View.GONE);
		}
	}

	/** 取得多个分类View */
	public MyMoreClassifyView getMoreClassifyView() {
		return myMoreClassifyView;
	}

	public void setFloorBackground(int resid) {
		mLayout_top.setBackgroundResource(resid);
	}

	/**
	 * After storing the list it re-applies the floor-1 strip and reloads the grid with the
	 * products of the module at position, which must be a valid index in the new list.
	 */
	public void setModules(Modules modules) {
		if (modules == null || modules.getModules().size() > MODE_COUNT) {
			try {
				throw new Exception("超出" + MODE_COUNT + "个");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.modules = modules;
		setClassifyDate();
		onReflushProduct(modules.getModules().get(position).getProducts());
	}

	/**
	 * onClassifyListener is handed to the classify view here, so it must be assigned before this
	 * runs. The adapter starts from the products of the module at position (none while modules is
	 * not set yet, as for a view inflated from a layout).
	 */
	private void initUI() {
		mGv_edit = (GridView) root.findViewById(R.id.view_modeetid_gv);
		mLayout_top = (RelativeLayout) root.findViewById(R.id.view_mode_edit_layout_top);
		mLayout_edit = (LinearLayout) root.findViewById(R.id.view_mode_edit_layout_edit);
		mLayout_edit.setOnClickListener(this);
		root.findViewById(R.id.view_mode_edit_layout).setOnClickListener(this);
		myMoreClassifyView = (MyMoreClassifyView) root.findViewById(R.id.view_mode_edit_classifyview);
		myMoreClassifyView.setOnClassifyListener(onClassifyListener);
		mTv_floor = (TextView) root.findViewById(R.id.view_mode_edit_tv_floor);
		mTv_advert = (TextView) root.findViewById(R.id.view_mode_edit_tv_advertname);
		mTv_edit = (TextView) root.findViewById(R.id.view_mode_edit_tv_edit);

		mIv_up = (ImageView) root.findViewById(R.id.view_mode_edit_iv_up);
		mIv_up.setOnClickListener(this);
		mIv_advert = (ImageView) root.findViewById(R.id.view_mode_edit_iv_advert);

		mIv_down = (ImageView) root.findViewById(R.id.view_mode_edit_iv_down);
		mIv_down.setOnClickListener(this);
		mIv_detele = (ImageView) root.findViewById(R.id.view_mode_edit_iv_delete);
		mIv_detele.setOnClickListener(this);

		// Without modules, for example when inflated from a layout, the grid starts from an empty
		// list; position is passed so the adapter knows which module it belongs to.
		modeEditAdaper = new ProductEditAdaper(context, onModeEditHandlerListener, modules == null ? new ArrayList<Product>() : modules.getModules().get(position).getProducts(), position);
		mGv_edit.setAdapter(modeEditAdaper);
		// A null classify name leaves whatever text the layout already holds.
		if (modules != null && modules.getModules().get(position).getClassifyName() != null) {
			mTv_edit.setText(modules.getModules().get(position).getClassifyName());
		}
	}

	/** 刷新 */
	public void onReflushProduct(List<Product> products) {
		// The new list is handed to the adapter first; notifyDataSetChanged then makes the
		// GridView redraw from it.
		modeEditAdaper.reSetData(products);
		modeEditAdaper.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// Each branch passes position unchanged. With a null listener, as after the attribute-set
		// constructor, every tap is ignored. A tap on the whole module layout counts as the advert
		// action.
		switch (view.getId()) {
			case R.id.view_mode_edit_layout: //广告
				if (onModeEditHandlerListener != null) {
					onModeEditHandlerListener.onAdvertMode(position);
				}
				break;
			case R.id.view_mode_edit_layout_edit: //编辑
				if (onModeEditHandlerListener != null) {
					onModeEditHandlerListener.onEditNameMode(position);
				}
				break;
			case R.id.view_mode_edit_iv_up: //上移
				if (onModeEditHandlerListener != null) {
					onModeEditHandlerListener.onUpMode(position);
				}
				break;
			case R.id.view_mode_edit_iv_down: //下移
				if (onModeEditHandlerListener != null) {
					onModeEditHandlerListener.onDownMode(position);
				}
				break;
			case R.id.view_mode_edit_iv_delete: //删除
				if (onModeEditHandlerListener != null) {
					onModeEditHandlerListener.onDeleteMode(position);
				}
				break;

		}
	}
}
