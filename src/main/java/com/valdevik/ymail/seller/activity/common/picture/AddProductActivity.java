/*
 * Collects a product's name, price and stock in three fields, then either returns the product to
 * the caller or uploads its pictures first. When started with ISGALLERY, save writes the fields
 * into the YUNPRODUCT extra and returns it as the activity result with POSITION. Otherwise the
 * screen keeps a list of local picture paths, fed by the starting intent and by AlbumActivity
 * results and shrunk by deletes. On save it uploads the pictures one after another and passes the
 * built Product with POSITION to the static OnCarmerAddProductListener, which the caller must set
 * before starting this screen.
 */
package com.valdevik.ymail.seller.activity.common.picture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnCarmerAddProductListener;
import com.valdevik.ymail.seller.interfaces.OnProductPicHandlerListener;
import com.valdevik.ymail.seller.model.common.Product;
import com.valdevik.ymail.seller.model.common.YunProduct;
import com.valdevik.ymail.seller.model.stationed.UpLoadPicture;
import com.valdevik.ymail.seller.tools.ImageCompress;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.tools.PictureUtils;
import com.valdevik.ymail.seller.view.MyEditProduct;
import com.valdevik.ymail.seller.view.MyProductPicView;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import org.codehaus.jackson.type.TypeReference;

/**
 * A new product's name, price and stock. From the cloud catalogue ("ISGALLERY") it fills in the
 * catalogue product and returns it; from the device's pictures ("AbsolutePaths") it uploads the
 * pictures and hands the new product to the template editor's listener.
 */
public class AddProductActivity extends Activity implements View.OnClickListener, OnProductPicHandlerListener {
	/**
	 * Request code for the album launch; onActivityResult only accepts results that carry it.
	 */
	private static final int REQUEST_MORE = 1;
	private static final String UPLOAD_URL = "https://www.shop.example/shop/index.php?act=image_upload&op=uploadPic";
	/**
	 * Static, so every instance shares one listener. The upload chain reads it only after the last
	 * upload succeeds.
	 */
	private static OnCarmerAddProductListener onCarmerAddProductListener;
	/**
	 * The POSITION extra, or -1 if it is absent. It is passed unchanged to the album, the activity
	 * result and the listener call.
	 */
	private int position;
	private boolean isGallery;
	private YunProduct yunProduct;
	/**
	 * Local picture paths in display order. Index i is both the view position set in addPictures
	 * and the i-th upload.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Filled by the upload callbacks in path order and cleared at every save, so a retry after a
	 * failed chain starts from zero.
	 */
	private List<String> imageNames = new ArrayList<String>();
	private List<String> imageUrls = new ArrayList<String>();
	/**
	 * Fixed order of name, price and stock; text(i) and the save loop depend on this order.
	 */
	private MyEditProduct[] edits = new MyEditProduct[3];
	private LinearLayout mLayout;
	private WaittingDialog mWaittingDialog;

	public static void setOnCarmerAddProductListener(OnCarmerAddProductListener listener) {
		onCarmerAddProductListener = listener;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// closed, not rebuilt: the static listener no longer holds the caller
		if (isFinishing())
			onCarmerAddProductListener = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_addproduct);
		position = getIntent().getIntExtra("POSITION", -1);
		isGallery = getIntent().getBooleanExtra("ISGALLERY", false);
		yunProduct = (YunProduct) getIntent().getSerializableExtra("YUNPRODUCT");
		mWaittingDialog = new WaittingDialog(this);
		((TextView) findViewById(R.id.activity_common_addproduct_tv_top)).setText(R.string.product_add_top);
		TextView save = (TextView) findViewById(R.id.activity_common_addproduct_tv_save);
		save.setText(R.string.product_add_save);
		save.setOnClickListener(this);
		findViewById(R.id.activity_common_addproduct_iv_back).setOnClickListener(this);
		View add = findViewById(R.id.activity_common_addproduct_iv_add);
		add.setOnClickListener(this);
		// In catalogue mode no local pictures can be added.
		add.setVisibility(isGallery ? View.GONE : View.VISIBLE);
		mLayout = (LinearLayout) findViewById(R.id.activity_common_addproduct_layout);
		String[] names = getResources().getStringArray(R.array.product_name_item);
		String[] hints = getResources().getStringArray(R.array.product_hint_item);
		int[] ids = { R.id.activity_common_addproduct_ed_product1, R.id.activity_common_addproduct_ed_product2,
				R.id.activity_common_addproduct_ed_product3 };
		for (int i = 0; i < 3; i++) {
			edits[i] = (MyEditProduct) findViewById(ids[i]);
			edits[i].setText(names[i], hints[i]);
		}
		// Price accepts decimal digits and stock accepts whole digits only.
		edits[1].setPricePoint(edits[1].getEditView());
		edits[1].getEditView().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edits[2].getEditView().setInputType(InputType.TYPE_CLASS_NUMBER);
		// The catalogue picture is shown without a position or listener, so it cannot be deleted.
		if (yunProduct != null) {
			edits[0].getEditView().setText(yunProduct.getTitle());
			edits[1].getEditView().setText(yunProduct.getPrice());
			edits[2].getEditView().setText(yunProduct.getStock());
			MyProductPicView pic = new MyProductPicView(this);
			pic.setYunProductMode();
			ImageLoader.getInstance().displayImage(yunProduct.getGoods_image_url(), pic.getContentPic());
			mLayout.addView(pic);
		}
		addPictures(getIntent().getStringArrayExtra("AbsolutePaths"));
	}

	/**
	 * A null array changes nothing. An empty array still rebuilds every view, which is how
	 * onDeletePic refreshes the list.
	 */
	private void addPictures(String[] absolutePaths) {
		if (absolutePaths == null)
			return;
		for (String path : absolutePaths) {
			paths.add(path);
		}
		// All views are rebuilt so positions stay contiguous. With paths [a, b, c], deleting
		// position 1 leaves [a, c] shown at positions 0 and 1.
		mLayout.removeAllViews();
		for (int i = 0; i < paths.size(); i++) {
			MyProductPicView pic = new MyProductPicView(this);
			pic.setPosition(i);
			pic.setOnProductPicListener(this);
			pic.setImage(ImageCompress.getInstance().getimage(paths.get(i)));
			mLayout.addView(pic);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_common_addproduct_iv_back:
			finish();
			break;
		case R.id.activity_common_addproduct_iv_add:
			Intent it = new Intent(this, AlbumActivity.class);
			it.putExtra("POSITION", position);
			it.putExtra(AlbumActivity.ENTER_TYPE, 1);
			// Passes how many pictures are already chosen.
			it.putExtra("CHOOSE_COUNT", paths.size());
			startActivityForResult(it, REQUEST_MORE);
			break;
		case R.id.activity_common_addproduct_tv_save:
			// All three fields must be non-empty after trimming before either save path runs.
			for (MyEditProduct edit : edits) {
				if (edit.getEditView().getText().toString().trim().equals("")) {
					Toast.makeText(this, "请填写完整的商品信息", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Catalogue mode needs the YUNPRODUCT extra, because its fields are written here.
			if (isGallery) {
				yunProduct.setTitle(text(0));
				yunProduct.setPrice(text(1));
				yunProduct.setStock(text(2));
				yunProduct.setFixed(true);
				Intent data = new Intent();
				data.putExtra("POSITION", position);
				data.putExtra("YUNPRODUCT", yunProduct);
				setResult(RESULT_OK, data);
				finish();
			} else if (paths.size() == 0) {
				Toast.makeText(this, "请添加商品图片", Toast.LENGTH_SHORT).show();
			} else {
				// Starts the chain at index 0 with empty result lists, so list index i matches
				// paths index i.
				imageNames.clear();
				imageUrls.clear();
				mWaittingDialog.show();
				upload(0);
			}
			break;
		default:
			break;
		}
	}

	private String text(int i) {
		return edits[i].getEditView().getText().toString().trim();
	}

	/** Uploads the pictures one after the other, then hands the product over. */
	private void upload(final int i) {
		// The chain ends when the index reaches the size of the list. With two paths, upload(0)
		// succeeds and calls upload(1), which succeeds and calls upload(2), which builds the
		// product.
		if (i == paths.size()) {
			mWaittingDialog.dismiss();
			Product product = new Product();
			product.setName(text(0));
			product.setPrice(text(1));
			product.setStock(text(2));
			// imageUrls has at least one entry here, because save refuses an empty path list.
			product.setIcon(imageUrls.get(0));
			product.setImageNames(imageNames);
			product.setImageUrls(imageUrls);
			// The same list object is passed to both setters.
			product.setImageArray(imageUrls);
			product.setType(1);
			product.setUpdate(1);
			// Without a listener the product is discarded, but the screen still finishes.
			if (onCarmerAddProductListener != null)
				onCarmerAddProductListener.onCarmerAddProduct(product, position);
			finish();
			return;
		}
		RequestParams params = new RequestParams();
		try {
			// The picture is compressed, saved to a file and sent as the "file" part with type
			// image/jpeg.
			File file = PictureUtils.saveBitmap(ImageCompress.getInstance().getimage(paths.get(i)), paths.get(i));
			params.put("file", new FileInputStream(file), file.getName(), "image/jpeg");
		} catch (FileNotFoundException | NullPointerException e) {
			mWaittingDialog.dismiss();
			Toast.makeText(this, "照片或图片地址异常，请重新设置照片或图片", Toast.LENGTH_LONG).show();
			return;
		}
		AsyncHttpCilentUtil.getInstance(this).post(UPLOAD_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// A screen that is already closing neither continues the chain nor shows messages.
				if (isFinishing())
					return;
				UpLoadPicture upload = ObjectMappers.getInstance(AddProductActivity.this, content,
						new TypeReference<UpLoadPicture>() {
						});
				// Unless the parsed error field equals the empty string, the chain stops and the
				// error text is shown.
				if (upload == null || !"".equals(upload.getError())) {
					mWaittingDialog.dismiss();
					Toast.makeText(AddProductActivity.this, upload == null ? "上传图片失败" : upload.getError(),
							Toast.LENGTH_LONG).show();
					return;
				}
				// Only the first URL and name from each response are kept, one per picture.
				imageUrls.add(upload.getImage_url().get(0));
				imageNames.add(upload.getImage_name().get(0));
				upload(i + 1);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (isFinishing())
					return;
				mWaittingDialog.dismiss();
				Toast.makeText(AddProductActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/** AlbumActivity answers the extra pictures with result code 0 (see its finish). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and non-null data are checked. The returned paths are appended to
		// the current list.
		if (requestCode == REQUEST_MORE && data != null) {
			addPictures(data.getStringArrayExtra("AbsolutePaths"));
		}
	}

	@Override
	public void onDeletePic(int pos) {
		// Removes the path, then rebuilds the views through the empty-array path of addPictures.
		paths.remove(pos);
		addPictures(new String[0]);
	}

	@Override
	public void onShowPic(int pos) {
	}
}
