/*
 * Inflates the layout for adding a bank card and registers this fragment as the click listener of
 * its back image, with onClick currently reacting to no view.
 */
package com.valdevik.ymail.seller.fragment.wallet;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdevik.ymail.seller.R;

/**
 * 添加银行卡
 */
public class BankAddFragment extends Fragment implements OnClickListener {

	/**
	 * Root view built in onCreateView; initUI looks its children up in it, so it must be set
	 * before initUI runs.
	 */
	private View parent;
	private ImageView mIv_back;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_wallet_bank_add, container, false);
		initUI();
		return parent;
	}

	private void initUI() {
		mIv_back = (ImageView) parent.findViewById(R.id.fragment_product_manage_iv_back);
		mIv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}
	
	
}
