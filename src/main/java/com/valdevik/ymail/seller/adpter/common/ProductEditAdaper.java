/*
 * Binds a list of Product objects to rows of one shared item layout and handles taps on those
 * rows, in a setup chosen through setters before the list is shown. In the default edit setup, a
 * null entry becomes an add slot whose tap passes upperLevelPos and the slot's position to
 * OnModeEditHandlerListener, and the delete button removes the product from the list in place.
 * setAdvertMode turns rows into checkable entries whose taps update selectedProducts, as a single
 * choice reported to OnPromotionEditAction when one is set, otherwise as a multi-choice set
 * matched by commonid. setBrowseMode hides delete and shows the price and an add-to-cart icon. The
 * lists passed in are kept by reference, so removals and selection changes here change the
 * caller's lists.
 */
package com.valdevik.ymail.seller.adpter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.interfaces.OnModeEditHandlerListener;
import com.valdevik.ymail.seller.interfaces.OnPromotionEditAction;
import com.valdevik.ymail.seller.model.common.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductEditAdaper extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Caches a row's child views so a recycled row skips findViewById; getView stores one in the
	 * tag of each row it inflates.
	 */
	public final class ViewHolder {
		LinearLayout layout_content;
		RelativeLayout layout_add;
		LinearLayout layout_showprice;
		TextView tv_name;
		TextView tv_price;
		Button btn_del;
		ImageView iv_icon;
		ImageView iv_add;//添加图片
		CheckBox cb_check;
		ImageView iv_addtocar;
	}
	private LayoutInflater mInflater;
	private List<Product> products;
	/**
	 * Products checked in advert mode; only the third constructor sets it, and both getView and
	 * onClick compare entries by commonid rather than by identity.
	 */
	private List<Product> selectedProducts;
	/**
	 * Points at the holder of whichever row getView bound last; it is reassigned on every call.
	 */
	private ViewHolder holder = null;
	private OnModeEditHandlerListener onModeEditHandlerListener;
	private OnPromotionEditAction onPromotionEditAction;
	/**
	 * Passed back unchanged as the first argument of onAddProductMode when an add slot is tapped.
	 */
	private int upperLevelPos;
	private boolean isAdvertMode = false;
	private boolean isBrowseMode = false;
	private Context context;
	/**
	 * Constructor for the edit setup; it takes the listener that add-slot taps call.
	 */
	public ProductEditAdaper(Context context,
			OnModeEditHandlerListener onModeEditHandlerListener,
			List<Product> products,int upperLevelPos) {
		mInflater = LayoutInflater.from(context);
		this.onModeEditHandlerListener = onModeEditHandlerListener;
		this.upperLevelPos = upperLevelPos;
		this.products = products;
		this.context = context;
	}
	/**
	 * Leaves selectedProducts null, so getView never checks any row.
	 */
	public ProductEditAdaper(Context context, List<Product> products) {
		mInflater = LayoutInflater.from(context);
		this.products = products;
		this.context = context;
	}
	/**
	 * The given selection list is read to check rows and is changed in place as rows are tapped.
	 */
	public ProductEditAdaper(Context context, List<Product> products,List<Product> selectedProducts) {
		mInflater = LayoutInflater.from(context);
		this.selectedProducts = selectedProducts;
		this.products = products;
		this.context = context;
	}
	public void setUpperLevelPos(int upperLevelPos) {
		this.upperLevelPos = upperLevelPos;
	}
	public void setOnPromotionEditAction(OnPromotionEditAction onPromotionEditAction) {
		this.onPromotionEditAction = onPromotionEditAction;
	}
	/**
	 * Clearing the selection also empties the list the caller passed in; this method does not call
	 * notifyDataSetChanged itself.
	 */
	public void reSetData(List<Product> products) {
		this.products = products;
		if(selectedProducts != null)
			selectedProducts.clear();
	}
	public List<Product> getSelectedProducts() {
		return this.selectedProducts;
	}
	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * These flags are only ever set to true; getView reads them on each bind.
	 */
	public void setAdvertMode() {
		isAdvertMode = true;
	}
	
	public void setBrowseMode() {
		isBrowseMode = true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_productedit, null);
			holder = new ViewHolder();
			holder.layout_content = (LinearLayout) convertView
					.findViewById(R.id.item_productedit_layout_content);
			holder.layout_showprice = (LinearLayout) convertView
					.findViewById(R.id.item_productedit_layout_showprice);			
			holder.layout_add = (RelativeLayout) convertView
					.findViewById(R.id.item_productedit_layout_add);			
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_productedit_tv_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.item_productedit_tv_price);
			holder.btn_del = (Button) convertView
					.findViewById(R.id.item_productedit_btn_del);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.item_productedit_iv_icon);
			holder.iv_add = (ImageView) convertView
					.findViewById(R.id.item_productedit_iv_add);
			holder.cb_check = (CheckBox) convertView
					.findViewById(R.id.tem_productedit_cb_check);
			holder.iv_addtocar = (ImageView) convertView
					.findViewById(R.id.item_productedit_iv_addtocar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Browse mode only adds to the setup below: the edit or advert branch still runs after it.
		if(isBrowseMode) {
			holder.btn_del.setVisibility(View.GONE);
			holder.layout_showprice.setVisibility(View.VISIBLE);
			holder.iv_addtocar.setOnClickListener(this);
		}
		// Each edit row shows either its product or the add slot, and the other part is hidden
		// explicitly because a recycled row may have shown the opposite one.
		if(!isAdvertMode) {
			// a null entry stands for the "add product" slot
			if (products.get(position)==null) {
				holder.layout_content.setVisibility(View.GONE);				
				holder.layout_add.setVisibility(View.VISIBLE);				
				// The position goes in the tag so the shared onClick can tell which slot was
				// tapped.
				holder.layout_add.setTag(position);
				holder.layout_add.setOnClickListener(this);
			}else {						
				if (products.get(position).getIcon() != null) {				
					ImageLoader.getInstance().displayImage(products.get(position).getIcon(), holder.iv_icon);
				}
				holder.layout_content.setVisibility(View.VISIBLE);				
				holder.layout_add.setVisibility(View.GONE);		
				holder.btn_del.setTag(position);
				holder.btn_del.setOnClickListener(this);
				holder.tv_name.setText(products.get(position).getName());
				// The price is the yuan sign followed by the raw getPrice value, e.g. 12.5 shows
				// as ￥12.5.
				holder.tv_price.setText("￥" + products.get(position).getPrice());
			}
		}else {
			// In the advert setup every entry is treated as a product, so there is no null check
			// for an add slot, and the checkbox is made visible.
			if (products.get(position).getIcon() != null) {				
				ImageLoader.getInstance().displayImage(products.get(position).getIcon(), holder.iv_icon);
			}
			holder.cb_check.setVisibility(View.VISIBLE);
			holder.cb_check.setTag(position);
			holder.cb_check.setOnCheckedChangeListener(this);
			holder.layout_content.setVisibility(View.VISIBLE);	
			holder.layout_content.setClickable(true);
			// The content area's tag is the checkbox and the checkbox's tag is the position, so
			// onClick reaches the position in two steps.
			holder.layout_content.setTag(holder.cb_check);
			holder.layout_content.setOnClickListener(this);
			holder.layout_content.setPadding(0,0,0,5);
			// Layout params are replaced on each bind with full width and wrapped height.
			holder.layout_content.setLayoutParams(new RelativeLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.layout_add.setVisibility(View.GONE);
			holder.layout_add.setClickable(false);
			holder.btn_del.setVisibility(View.GONE);
			holder.tv_name.setText(products.get(position).getName());
			holder.tv_price.setText("￥" + products.get(position).getPrice());
		}
		// Rows are recycled, so the check is cleared first and set again only when a selected
		// product has the same commonid as this row; the selected flag that onClick reads follows it.
		holder.cb_check.setChecked(false);
		// Matching runs only when a selection list exists and this row's box is visible, which the
		// advert branch ensures.
		if(selectedProducts != null && holder.cb_check.getVisibility() == View.VISIBLE) {
			for(int i=0; i<selectedProducts.size(); i++) {
				if(selectedProducts.get(i).getCommonid().equals(products.get(position).getCommonid()))
					holder.cb_check.setChecked(true);
			}
		}
		holder.cb_check.setSelected(holder.cb_check.isChecked());
		
		return convertView;
	}

	@Override
	public void onClick(View v) {

		// One listener serves every clickable child; the view id picks the action.
		switch (v.getId()) {
		case R.id.item_productedit_layout_add:			
			int pos = (Integer)v.getTag();
			onModeEditHandlerListener.onAddProductMode(upperLevelPos, pos);			
			break;
		case R.id.item_productedit_btn_del:
			int pos1 = (Integer)v.getTag();	
			// Removal shifts later positions down by one; notifyDataSetChanged then rebinds the
			// rows so their tags hold the new positions.
			products.remove(pos1);
			// keep an "add product" slot at the end of the list
			if(products.get(products.size()-1) != null) {
				products.add(null);
			}
			notifyDataSetChanged();
			break;
		case R.id.item_productedit_layout_content:
			CheckBox cb_check = (CheckBox)v.getTag();
			int pos2 = (Integer)cb_check.getTag();			
			// With a promotion listener the choice is single: both branches replace
			// selectedProducts with just the tapped product and report it, so tapping a checked
			// row selects it again rather than clearing it. The selected flag each branch sets is
			// then overwritten by the rebind, which derives it from selectedProducts.
			if(onPromotionEditAction != null) {
				if (cb_check.isSelected()) {
					cb_check.setSelected(false);
					selectedProducts.clear();
					selectedProducts.add(products.get(pos2));	
					onPromotionEditAction.onSelectProduct(selectedProducts.get(0));
				}else {
					cb_check.setSelected(true);
					selectedProducts.clear();
					selectedProducts.add(products.get(pos2));	
					onPromotionEditAction.onSelectProduct(selectedProducts.get(0));
				}
				System.out.println("pos="+pos2);
				System.out.println(selectedProducts.size());
				notifyDataSetChanged();
			}else {
				// Without a promotion listener the choice is multiple: a selected row removes the
				// entry with its commonid, and an unselected row is added only when no entry has
				// the same commonid.
				if (cb_check.isSelected()) {
					cb_check.setSelected(false);
					for(int i=0;i<selectedProducts.size();i++) {
						if(selectedProducts.get(i).getCommonid().equals(products.get(pos2).getCommonid()))
							selectedProducts.remove(i);
					}
				}else {
					cb_check.setSelected(true);
					// Counts entries sharing the tapped product's commonid; only a count of 0 adds
					// it, so a tap never adds a second copy.
					int n = 0;
					for(int i=0;i<selectedProducts.size();i++) {
						if(selectedProducts.get(i).getCommonid().equals(products.get(pos2).getCommonid()))
							n++;
					}
					if(n==0)
					selectedProducts.add(products.get(pos2));
				}
				notifyDataSetChanged();
			}
			break;
		case R.id.item_productedit_iv_addtocar:
			// Add-to-cart shows a tip string from resources and changes no list.
			Toast.makeText(context, context.getResources().getString(R.string.shopbrowse_addtocar_tip), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
}
