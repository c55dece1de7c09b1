/*
 * Hosts the login flow in one content container. The first launch, while the stored advert flag is
 * still empty, saves the flag and shows AdvertFragment; later launches show the login fragment.
 * switchFragment lets the fragments move between screens, and the back key goes to
 * RegisterFragment while it is showing.
 */
package com.valdevik.ymail.seller.activity.login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.fragment.login.AdvertFragment;
import com.valdevik.ymail.seller.fragment.login.LoginFragment;
import com.valdevik.ymail.seller.fragment.login.RegisterFragment;
import com.valdevik.ymail.seller.tools.Shareference;

/**
 * 启动页：第一次启动显示引导页，之后显示登录，注册和找回密码也在这里切换
 */
public class LoginActivity extends Activity {
	/** 引导页是否已看过 */
	public static final String FIELD_ADVERT = "isAdvertShown";
	/** 用户已退出（或第一次使用）：登录框不填入保存的账号 */
	public boolean isLogout = false;
	private FragmentManager fm = null;
	/**
	 * One login fragment instance, returned by getLoginFragment, so each switch back to login
	 * reuses the same object.
	 */
	private LoginFragment loginFragment = new LoginFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		fm = getFragmentManager();
		if (Shareference.get(this, FIELD_ADVERT).equals("")) {
			// The flag is saved before the advert is shown, so even an interrupted first launch
			// goes to login next time.
			Shareference.save(this, FIELD_ADVERT, "true");
			switchFragment(new AdvertFragment());
		} else {
			switchFragment(getLoginFragment());
		}
	}

	public Fragment getLoginFragment() {
		return loginFragment;
	}

	public void switchFragment(Fragment to) {
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// 引导页和登录页不进返回栈，注册和找回密码返回到登录页
		if (!(to instanceof AdvertFragment) && !(to instanceof LoginFragment)) {
			transaction.addToBackStack(null);
		}
		// replace removes the previous fragment, so only one screen occupies the container.
		transaction.replace(R.id.activity_login_content, to).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment current = fm.findFragmentById(R.id.activity_login_content);
		// While registering, the back key's result comes from RegisterFragment, which decides
		// whether the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && current instanceof RegisterFragment) {
			return ((RegisterFragment) current).onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
