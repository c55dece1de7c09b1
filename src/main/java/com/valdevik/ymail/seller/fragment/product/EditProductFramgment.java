/*
 * Edits a product passed in the fragment arguments: its name, price and stock, plus a row of its
 * images. initUI builds three labelled input rows and one picture view per image. initData, called
 * from onViewStateRestored, fills the inputs and the large preview. Save copies the inputs back
 * into the Product and posts them to the updateGoods endpoint. The response handler shows the
 * server message and pops the back stack when the status is 1. Picture views report taps through
 * onShowPic and onDeletePic, which use their positions as indexes into the product's image list.
 */
package com.valdevik.ymail.seller.fragment.product;

import android.app.Fragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnProductPicHandlerListener;
import com.valdevik.ymail.seller.model.common.Product;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyEditProduct;
import com.valdevik.ymail.seller.view.MyProductPicView;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class EditProductFramgment extends Fragment implements View.OnClickListener, OnProductPicHandlerListener
{
	private View parent;
	private Product product;
	private ImageView mIv_back;

	private LinearLayout mLayout_edit;
	private List<MyEditProduct> myEditProducts = new ArrayList<MyEditProduct>();
	private String[] array_name;
	private String[] array_hint;
	/**
	 * Row views matched by index to array_name and array_hint. The loop in initUI reads one id per
	 * name, so the name array may hold at most three entries. initData and onClick use rows 0 to
	 * 2, so exactly three are needed.
	 */
	private int[] editproduct_Ids =
	{ R.id.fragment_product_edit_ed_product1, R.id.fragment_product_edit_ed_product2,
			R.id.fragment_product_edit_ed_product3 };
	private ImageView mIv_content;
	private TextView mTv_save;
	private WaittingDialog mWaittingDialog;

	/**
	 * Key under which the caller must put a Serializable Product in the arguments. onCreateView
	 * reads it before building the UI.
	 */
	public static final String FIELD_PRODUCT = "PRODUCT";

	@Override
	public View onCreateView(
								LayoutInflater inflater,
								ViewGroup container,
								Bundle savedInstanceState)
	{
		parent = inflater.inflate(R.layout.fragment_product_edit, container, false);

		product = (Product) getArguments().getSerializable(FIELD_PRODUCT);
		initUI();
		return parent;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		// Fills the fields once per view, after its saved state (the three fields share one inner
		// id), so a return to the screen keeps the user's edits.
		initData();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	private void startEditProduct()
	{
		RequestParams params = new RequestParams();
		// The product is sent under goods_commonid. Name, price and stock are sent as the strings
		// copied from the inputs in onClick.
		params.put("goods_commonid", product.getCommonid());
		params.put("goods_name", product.getName());
		params.put("goods_price", product.getPrice());
		params.put("goods_storage", product.getStock());
		params.put("app_name", "json");
		params.put("form_submit", "ok");

		AsyncHttpCilentUtil
				.getInstance(getActivity())
				.post("http://www.shop.example/shop/index.php?act=store_app&op=updateGoods&app_name=android",
						params,
						new AsyncHttpHandler(
								"http://www.shop.example/shop/index.php?act=store_app&op=updateGoods&app_name=android"));
		if (mWaittingDialog != null && !mWaittingDialog.isShowing())
		{
			mWaittingDialog.show();
		}
	}

	private void initUI()
	{
		mWaittingDialog = new WaittingDialog(getActivity());
		array_name = getActivity().getResources().getStringArray(R.array.product_name_item);
		array_hint = getActivity().getResources().getStringArray(R.array.product_hint_item);

		mIv_back = (ImageView) parent.findViewById(R.id.fragment_product_edit_iv_back);
		mIv_back.setOnClickListener(this);
		mIv_content = (ImageView) parent.findViewById(R.id.fragment_product_iv_content);

		mTv_save = (TextView) parent.findViewById(R.id.fragment_product_edit_tv_save);
		mTv_save.setOnClickListener(this);

		mLayout_edit = (LinearLayout) parent.findViewById(R.id.fragment_product_edit_layout);
		mLayout_edit.removeAllViews();
		myEditProducts.clear();
		for (int i = 0; i < array_name.length; i++)
		{

			MyEditProduct myEditProduct = (MyEditProduct) parent.findViewById(editproduct_Ids[i]);
			myEditProduct.setText(array_name[i], array_hint[i]);
			// Row 1 is the price: a decimal number input, with setPricePoint applied to the same
			// edit view. Row 2 is the stock and takes whole numbers only.
			if (i == 1)
			{
				myEditProduct.setPricePoint(myEditProduct.getEditView());
				myEditProduct.getEditView().setInputType(
						InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

			}
			if (i == 2)
			{
				myEditProduct.getEditView().setInputType(InputType.TYPE_CLASS_NUMBER);

			}
			myEditProducts.add(myEditProduct);
		}

		// Built fresh on each view creation, so its indexes match the product's image list.
		myeditProductPicViews = new ArrayList<MyProductPicView>();

		if (product.getImageArray() != null)
		{

			for (int i = 0; i < product.getImageArray().size(); i++)
			{
				MyProductPicView myeditProductPicView = new MyProductPicView(getActivity());
				myeditProductPicView.setPadding(0, 0, 5, 0);
				// The position and the close icon's tag both hold the image index. onClick reads
				// the tag, and the listener callbacks use the position.
				myeditProductPicView.setPosition(i);
				myeditProductPicView.getClosePic().setTag(i);
				myeditProductPicView.getClosePic().setOnClickListener(this);
				myeditProductPicView.setOnProductPicListener(this);
				// Close icons start hidden; a tap on them hides that child of mLayout_edit.
				myeditProductPicView.getClosePic().setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(product.getImageArray().get(i), myeditProductPicView.getContentPic());
				myeditProductPicViews.add(myeditProductPicView);
				mLayout_edit.addView(myeditProductPicViews.get(i));
			}
		}

	}

	private void initData()
	{
		myEditProducts.get(0).getEditView().setText(product.getName());
		myEditProducts.get(1).getEditView().setText(product.getPrice());
		myEditProducts.get(2).getEditView().setText(product.getStock());

		// The preview shows the first image when there is one, otherwise the product icon.
		if (product.getImageArray() != null && product.getImageArray().size() > 0)
			ImageLoader.getInstance().displayImage(product.getImageArray().get(0), mIv_content);
		else
		{
			ImageLoader.getInstance().displayImage(product.getIcon(), mIv_content);
		}

	}

	@Override
	public void onClick(View v)
	{

		// Views without a tag (back and save) are dispatched by id. Tagged views are close icons
		// whose Integer tag is a child index.
		if (v.getTag() == null || v.getTag().equals(""))
		{

			switch (v.getId())
			{
			case R.id.fragment_product_edit_iv_back:
				this.getActivity().getFragmentManager().popBackStack();
				break;
			case R.id.fragment_product_edit_tv_save:
				// The Product object itself is updated before the request, so the edits stay in it
				// whether or not the server accepts them.
				product.setName(myEditProducts.get(0).getEditView().getText().toString());
				product.setPrice(myEditProducts.get(1).getEditView().getText().toString());
				product.setStock(myEditProducts.get(2).getEditView().getText().toString());
				startEditProduct();
				break;
			}
		}
		else
		{
			int i = (Integer) v.getTag();
			mLayout_edit.getChildAt(i).setVisibility(View.GONE);
		}
	}

	List<MyProductPicView> myeditProductPicViews;

	@Override
	public void onDeletePic(int position)
	{
		// With one image or none left, the deletion is refused with a toast.
		if (myeditProductPicViews.size() <= 1)
		{
			Toast.makeText(getActivity(), "不能删除全部图片", Toast.LENGTH_SHORT).show();
		}
		else
		{
			product.getImageArray().remove(position);
			myeditProductPicViews.remove(position);
			// The layout is rebuilt and each view is given setPosition(i) again, so its position
			// follows the order of the list.
			mLayout_edit.removeAllViews();
			for (int i = 0; i < product.getImageUrls().size(); i++)
			{

				myeditProductPicViews.get(i).setPosition(i);
				mLayout_edit.addView(myeditProductPicViews.get(i));
			}

		}

	}

	// 显示图片
	@Override
	public void onShowPic(int position)
	{
		// position indexes getImageArray, so it must be within that list.
		String imageUrl = product.getImageArray().get(position);
		System.out.println("position=" + position);
		ImageLoader.getInstance().displayImage(imageUrl, mIv_content);
	}

	private class AsyncHttpHandler extends AsyncHttpResponseHandler
	{

		public AsyncHttpHandler(String url)
		{

		}

		@Override
		public void onSuccess(int statusCode, String content)
		{
			super.onSuccess(statusCode, content);
			// Replies that arrive after the fragment is hidden or the activity is gone are dropped
			// without touching views.
			if (getActivity() == null || getActivity().isFinishing() || isHidden() == true)
			{
				return;
			}
			else
			{
				System.out.println(statusCode + ":" + content);
				((YmailApplication) getActivity().getApplicationContext()).decentraResult(content, getActivity());
				if (mWaittingDialog != null && mWaittingDialog.isShowing())
				{
					mWaittingDialog.dismiss();
				}
				Result result = ObjectMappers.getInstance(getActivity(), content, new TypeReference<Result>()
				{
				});

				if (result == null || result == null)
				{
					return;
				}
				else
				{

					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
					// Status 1 closes the editor by popping the back stack; any other status keeps
					// it open with the server message shown.
					if (result.getStatus() == 1)
					{
						EditProductFramgment.this.getActivity().getFragmentManager().popBackStack();
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content)
		{
			super.onFailure(error, content);
			if (getActivity() == null || getActivity().isFinishing() || isHidden() == true)
			{
				return;
			}
			else
			{

				System.out.println("content=" + content);
				// Any failure shows the same timeout toast, whatever the error or status.
				Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
				if (mWaittingDialog != null && mWaittingDialog.isShowing())
				{

					mWaittingDialog.dismiss();
				}

			}
		}

		@Override
		public void onFinish()
		{
			super.onFinish();

		}
	}
}
