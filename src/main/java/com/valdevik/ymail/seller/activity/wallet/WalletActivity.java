package com.valdevik.ymail.seller.activity.wallet;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.fragment.wallet.BankPayEditFragment;
import com.valdevik.ymail.seller.fragment.wallet.WalletFragment;

/**
 * The wallet: shows WalletFragment first; the withdrawal form goes on the back stack over it.
 */
public class WalletActivity extends Activity {
    private FragmentManager fm = null;
    private WalletFragment walletFragment = new WalletFragment();
    private BankPayEditFragment bankPayEditFragment = new BankPayEditFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        fm = getFragmentManager();
        fm.beginTransaction().replace(R.id.activity_wallet_content, walletFragment).commit();
    }

    /** Shows a fragment over the wallet; the back key or popBackStack returns to the wallet. */
    public void switchFragment(Fragment to) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.replace(R.id.activity_wallet_content, to).commit();
    }

    public BankPayEditFragment getBankPayEditFragment() {
        return bankPayEditFragment;
    }
}
