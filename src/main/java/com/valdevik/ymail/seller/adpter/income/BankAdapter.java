/*
 * Shows the cards held in a BankCards object as list rows, each with the bank name, the card's
 * trailing number and a logo picked from keywords in the name. Taps on a row's delete icon pass
 * the row position to an OnProductHandleListener, which receives only the position. Every count
 * and lookup reads bankCards.getBankCards() afresh, so reSetData just swaps the source, and the
 * rows change once notifyDataSetChanged is called. setNodelete hides the delete icon on rows bound
 * after it is set.
 */
package com.valdevik.ymail.seller.adpter.income;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.interfaces.OnProductHandleListener;
import com.valdevik.ymail.seller.model.wallet.BankCards;

public class BankAdapter extends BaseAdapter implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		TextView tv_name;
		TextView tv_number;
		ImageView iv_icon;
		ImageView ibtn_del;
	}
	private LayoutInflater mInflater;
	private BankCards bankCards;
	private ViewHolder holder = null;

	private OnProductHandleListener onProductHandleListener;
	/**
	 * When true, getView hides the delete icon and attaches no click listener to it.
	 */
	private boolean nodelete = false;
	public BankAdapter(Context context, BankCards bankCards,
			OnProductHandleListener onProductHandleListener) {
		mInflater = LayoutInflater.from(context);
		this.onProductHandleListener = onProductHandleListener;
		this.bankCards = bankCards;
	}
	public void setNodelete(boolean nodelete) {
		this.nodelete = nodelete;
	}
	/**
	 * Swaps the card source only; it does not call notifyDataSetChanged.
	 */
	public void reSetData(BankCards bankCards) {
		this.bankCards = bankCards;
	}
	@Override
	public int getCount() {
		return bankCards.getBankCards().size();
	}

	@Override
	public Object getItem(int position) {
		return bankCards.getBankCards().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_bank, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_bank_tv_name);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.item_bank_tv_number);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.item_bank_iv_icon);
			holder.ibtn_del = (ImageView) convertView
					.findViewById(R.id.item_bank_ibtn_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The logo comes from the first keyword found in the bank name, so the order of checks
		// matters. For example, a name containing both "浦发" and "上海" gets the 浦发 icon. A name with
		// no listed keyword clears the icon background.
		String name = bankCards.getBankCards().get(position).getBank_name();
		holder.tv_name.setText(name);
		// The number line is a fixed prefix, the stored bank_no and a fixed suffix, e.g. bank_no
		// 1234 gives 尾号1234 快捷.
		holder.tv_number.setText("尾号"+bankCards.getBankCards().get(position).getBank_no()+" 快捷");
		// pick the bank logo by a keyword in the bank name
		if (name.contains("平安")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_pa);
		}else if (name.contains("工商")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_gs);
		}else if (name.contains("民生")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_ms);
		}else if (name.contains("中国银行")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_zh);
		}else if (name.contains("北京银行")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_bj);
		}else if (name.contains("北京农村商业银行")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_bjncsy);
		}else if (name.contains("光大")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_gd);
		}else if (name.contains("东莞")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_dg);
		}else if (name.contains("广发")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_gf);
		}else if (name.contains("国家开发")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_gjkf);
		}else if (name.contains("广州农商")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_gzns);
		}else if (name.contains("华夏")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_hx);
		}else if (name.contains("杭州")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_hzsy);
		}else if (name.contains("建设")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_js);
		}else if (name.contains("交通")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_jt);
		}else if (name.contains("宁波")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_nb);
		}else if (name.contains("农业")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_ny);
		}else if (name.contains("南京")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_nj);
		}else if (name.contains("浦发")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_pf);
		}else if (name.contains("兴业")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_qy);
		}else if (name.contains("瑞士")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_rs);
		}else if (name.contains("上海")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_sh);
		}else if (name.contains("汇丰")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_xghf);
		}else if (name.contains("邮政")) {
			holder.iv_icon.setBackgroundResource(R.drawable.icon_bank_yz);
		}else {
			// Resetting to 0 also stops a recycled row from keeping the previous bank's logo.
			holder.iv_icon.setBackgroundResource(0);
		}

		if(!nodelete) {
			// The tag carries the row position that onClick hands to onDeleteProduct.
			holder.ibtn_del.setTag(position);
			holder.ibtn_del.setOnClickListener(this);
		}else {
			holder.ibtn_del.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.item_bank_ibtn_del:
			int pos = (Integer) v.getTag();	
			// Only the position is reported; this adapter removes nothing and does not refresh.
			onProductHandleListener.onDeleteProduct(pos);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
		// The row position is read from the button's tag and reported with the new checked state.
		Integer pos = (Integer) compoundButton.getTag();
		onProductHandleListener.onSelectProduct(pos, isSelected);
	}
}
