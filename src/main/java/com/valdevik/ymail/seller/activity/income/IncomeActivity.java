package com.valdevik.ymail.seller.activity.income;

import android.app.Activity;
import android.os.Bundle;

import com.valdevik.ymail.seller.fragment.income.PieViewFramgment;

/**
 * My income: hosts the month's pie (PieViewFramgment), whose back button closes this screen.
 */
public class IncomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new PieViewFramgment()).commit();
        }
    }
}
