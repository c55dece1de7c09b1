package com.valdevik.ymail.seller.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;


import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.StubTest;
import com.valdevik.ymail.seller.activity.setting.SettingActivity;

import stub.ProductsApi;
import stub.SettingsApi;

/** Starts the settings screens from the home's settings hub. */
abstract class SettingsBase extends StubTest {

    protected <T extends Activity> T fromHub(int rowId, Class<T> screen) {
        SettingActivity hub = open(home(), R.id.activity_microshop_iv_setting, SettingActivity.class);
        return open(hub, rowId, screen);
    }

    /** Waits until the view is in the activity's tree. */
    protected static View view(Activity activity, int id) {
        waitFor(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    /** A view's text, once the view is shown. */
    protected static String text(Activity activity, int id) {
        return String.valueOf(((TextView) view(activity, id)).getText());
    }

    protected static void click(Activity activity, int id) {
        view(activity, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** Lets the delayed list loads (500 ms) run. */
    protected static void later() {
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Clicks the view under root whose text is this. */
    protected static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Makes the stub answer act/op with 404, a failed request, and forgets the toasts shown so far. */
    protected void failing(String act, String op) {
        server.route(act, op, null);
        ShadowToast.reset();
    }

    /** Gives the stub back the routes that failing() took. */
    @After
    public void restoreRoutes() {
        new SettingsApi().register(server);
        new ProductsApi().register(server);
    }

    /** Whether the dialog shown last (a request's waiting dialog) is still up. */
    protected static boolean dialogShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    protected static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
