// Temporary (money branch), owned by area "orders": only what MySearchView needs. Replaced at merge.
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.widget.LinearLayout;

public class MyOrderView extends LinearLayout {
    public MyOrderView(Context context) {
        super(context);
    }
}
