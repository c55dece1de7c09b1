package com.valdevik.ymail.seller.activity.mode;

import android.app.Activity;
import android.os.Bundle;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.fragment.mode.ModeEditFragment;

/**
 * The shop template editor. The product pickers it starts for request 3 hand their products back
 * through GetPictureActivity's listeners, not through this activity's result.
 */
public class ModeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode);
		getFragmentManager().beginTransaction()
				.replace(R.id.activity_mode_content, new ModeEditFragment()).commit();
	}
}
