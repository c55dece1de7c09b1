// Temporary, owned by the login area: only what the order screens call (started on leaving them).
package com.valdevik.ymail.seller.activity.login;

import android.app.Activity;

public class LoginActivity extends Activity {
}
