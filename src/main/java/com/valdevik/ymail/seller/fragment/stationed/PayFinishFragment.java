/*
 * Shows the payment-complete step of the store application. Its only button opens the shop screen
 * and closes the activity that hosted this step.
 */
package com.valdevik.ymail.seller.fragment.stationed;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.microshop.MicroShopActivity;

/**
 * 入驻申请-支付完成界面，进入微店
 */
public class PayFinishFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.fragment_stationed_payfinish, container, false);
		parent.findViewById(R.id.fragment_stationed_payfinish_btn_go).setOnClickListener(this);
		return parent;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fragment_stationed_payfinish_btn_go:
			startActivity(new Intent(getActivity(), MicroShopActivity.class));
			// Without finish, Back from the shop screen would return to this completed application
			// step.
			getActivity().finish();
			break;
		}
	}
}
