// Temporary, owned by the "signup" area: the real activity/stationed/StationedActivity.java (left out of the
// build here, it needs fragments that don't exist yet) replaces it; delete this file when that one is built.
// Only what LoginFragment and RegisterFragment name: the class they start.
package com.valdevik.ymail.seller.activity.stationed;

import android.app.Activity;

public class StationedActivity extends Activity {
}
