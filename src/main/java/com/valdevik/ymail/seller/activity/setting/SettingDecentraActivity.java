/*
 * Hosts the sub-account screens in one container, starting with DecentraFragment. switchFragment
 * puts later screens on the back stack. The get methods build each fragment with its arguments.
 * Loaded sellers and groups are kept in fields so fragments can share them through the getters and
 * setters.
 */
package com.valdevik.ymail.seller.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.fragment.setting.decentra.DecentraAddFragment;
import com.valdevik.ymail.seller.fragment.setting.decentra.DecentraAddGroupFragment;
import com.valdevik.ymail.seller.fragment.setting.decentra.DecentraFragment;
import com.valdevik.ymail.seller.fragment.setting.decentra.DecentraManageGroupFragment;
import com.valdevik.ymail.seller.model.setting.decentra.Groups;
import com.valdevik.ymail.seller.model.setting.decentra.Sellers;

/**
 * 子账号管理: starts on the sub-account list; keeps the last loaded sellers and groups for the
 * edit screens.
 */
public class SettingDecentraActivity extends Activity {
	/**
	 * Plain fields, not saved in the instance state, so they are null again after the activity is
	 * recreated.
	 */
	private Sellers sellers;
	private Groups groups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_decentra);
		// After recreation the FragmentManager restores the previous fragment, so the first one is
		// only added on a fresh start.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.activity_setting_decentra_content, new DecentraFragment()).commit();
		}
	}

	/** Shows the fragment; back returns to the one before. */
	public void switchFragment(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.activity_setting_decentra_content, fragment)
				.addToBackStack(null).commit();
	}

	/**
	 * The add fragment gets only isEdit and position, and reads any seller data elsewhere.
	 */
	public Fragment getDecentraAddFragment(boolean isEdit, int position) {
		Fragment fragment = new DecentraAddFragment();
		fragment.setArguments(editArguments(isEdit, position));
		return fragment;
	}

	public Fragment getDecentraManageGroupFragment() {
		return new DecentraManageGroupFragment();
	}

	public Fragment getDecentraAddGroupFragment(boolean isEdit, int position) {
		Bundle bundle = editArguments(isEdit, position);
		// Passes whatever setGroups last stored, or null if it was never called, so callers set
		// the groups before asking for this fragment.
		bundle.putSerializable("data", groups);
		Fragment fragment = new DecentraAddGroupFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Both edit screens read the same "isEdit" and "position" keys.
	 */
	private static Bundle editArguments(boolean isEdit, int position) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isEdit", isEdit);
		bundle.putInt("position", position);
		return bundle;
	}

	public Sellers getSellers() {
		return sellers;
	}

	public void setSellers(Sellers sellers) {
		this.sellers = sellers;
	}

	public void setGroups(Groups groups) {
		this.groups = groups;
	}
}
