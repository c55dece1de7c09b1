/*
 * Shows a slideshow of three bundled advert images inside LoginActivity, with an enter button that
 * leads to the login screen. onCreateView keeps the host activity, inflates the layout and calls
 * initUI. initUI wires the button, adds one slider view per image id and registers a page listener
 * that shows the button on the last slide and hides it on the others. Tapping the button sets the
 * host's isLogout to true and asks the host to switch to its login fragment.
 */
package com.valdevik.ymail.seller.fragment.login;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.login.LoginActivity;

public class AdvertFragment extends Fragment implements BaseSliderView.OnSliderClickListener{

	/**
	 * Host activity, cast in onCreateView; hosting this fragment in any other activity type throws
	 * ClassCastException there.
	 */
	private LoginActivity loginActivity;
	private View parent;
	private Button mBtn_enter;
	private SliderLayout mSliderLayout;
	/**
	 * Slide order; the last index (2 with three ids) is the page where the enter button appears,
	 * so adding or removing an id moves that point.
	 */
	private int[] imageIds = {R.drawable.pic_advert1, R.drawable.pic_advert2, R.drawable.pic_advert3};

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set before initUI, because the button's click listener reads loginActivity when
		// tapped.
		loginActivity = (LoginActivity) getActivity();
		parent  = inflater.inflate(R.layout.fragment_login_advert, container, false);
		initUI();
		return parent;
	}
	
	private void initUI() {
		mSliderLayout = (SliderLayout) parent.findViewById(R.id.fragment_lgoin_advert_slider);
		mBtn_enter = (Button) parent.findViewById(R.id.fragment_lgoin_advert_btn_enter);
		
		mBtn_enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is set before the switch, so it is already true when switchFragment
				// runs.
				loginActivity.isLogout=true;
				loginActivity.switchFragment(loginActivity.getLoginFragment());
			}
		});
		
		TextSliderView textSliderView;
		// Builds one slider view per drawable id, in array order, each reporting clicks to this
		// fragment.
		for (int i = 0; i < imageIds.length; i++) {
			textSliderView = new TextSliderView(this.getActivity(),true);
			textSliderView.image(imageIds[i])
			.setOnSliderClickListener(this);
			mSliderLayout.addSlider(textSliderView);
		}
		mSliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// the enter button only shows on the last page
				if (position == imageIds.length-1) {
					mBtn_enter.setVisibility(View.VISIBLE);
				}else{
					mBtn_enter.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
		mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Passes 4000 to the slider as the time between automatic slide changes.
        mSliderLayout.setDuration(4000);
	}

	/**
	 * Slide clicks are delivered here but do nothing; the method exists because every slider view
	 * registers this fragment as its click listener.
	 */
	@Override
	public void onSliderClick(BaseSliderView slider) {}

}
