// Temporary (money branch), owned by area "signup": only what VisaActivity needs. Replaced at merge.
package com.valdevik.ymail.seller.activity.common.pay;

import android.app.Activity;

public class PayActivity extends Activity {
}
