package com.valdevik.ymail.seller.activity.product;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.fragment.product.EditProductFramgment;
import com.valdevik.ymail.seller.fragment.product.ProductManageFramgment;
import com.valdevik.ymail.seller.model.common.Product;

/** Product management: hosts the product list and, over it, the edit form. */
public class ProductActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		getFragmentManager().beginTransaction()
				.replace(R.id.activity_product_content, new ProductManageFramgment()).commit();
	}

	/** Shows the fragment over the current one; back (or popBackStack) returns to it. */
	public void switchFragment(Fragment target) {
		getFragmentManager().beginTransaction()
				.replace(R.id.activity_product_content, target).addToBackStack(null).commit();
	}

	public EditProductFramgment getEditProductFramgment(Product product) {
		EditProductFramgment fragment = new EditProductFramgment();
		Bundle args = new Bundle();
		args.putSerializable(EditProductFramgment.FIELD_PRODUCT, product);
		fragment.setArguments(args);
		return fragment;
	}
}
