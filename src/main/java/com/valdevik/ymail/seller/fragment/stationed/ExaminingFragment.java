/*
 * Shows a static notice that the store application is under review; the fragment has no logic
 * beyond inflating its layout.
 */
package com.valdevik.ymail.seller.fragment.stationed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdevik.ymail.seller.R;

/**
 * 入驻申请-资料审核中界面
 */
public class ExaminingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_stationed_examining, container, false);
	}
}
