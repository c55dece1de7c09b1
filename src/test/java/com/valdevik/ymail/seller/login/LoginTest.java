/*
 * Drives the sign-in screens end to end against the server stub under Robolectric. launch and form
 * start LoginActivity from the launcher intent. The signIn and smsCode helpers fill fields, tap
 * buttons and wait until an activity starts, a toast appears or the stub's last SMS code changes.
 * Each test then checks toasts, started intents, saved preferences and the stub's stored accounts.
 * Several tests close the stub's plain-http listener partway, so the requests after that succeed
 * only when sent over https.
 */
package com.valdevik.ymail.seller.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Objects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.StubTest;
import com.valdevik.ymail.seller.activity.login.LoginActivity;
import com.valdevik.ymail.seller.activity.microshop.MicroShopActivity;
import com.valdevik.ymail.seller.activity.stationed.StationedActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.HttpClient;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.tools.ImageCode;
import com.valdevik.ymail.seller.tools.Shareference;
import com.valdevik.ymail.seller.view.MyCodeButton;
import com.valdevik.ymail.seller.view.MyEditCommon;

/** J1-J5: start, sign in, register, reset the password, sign in again when the server dropped the session. */
public class LoginTest extends StubTest {
    /**
     * The application context, shared by the helpers for reading and saving preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher does. */
    private LoginActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails first if the manifest's launcher is no longer LoginActivity.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Runs work posted during setup before the caller looks up views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Starts the app after its first run: the sign-in form. */
    private LoginActivity form() {
        // Marks the first-run guide as seen, so the launch shows the sign-in form instead of the
        // guide.
        Shareference.save(app, LoginActivity.FIELD_ADVERT, "true");
        LoginActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.activity_login_ed_account));
        return activity;
    }

    private void signIn(LoginActivity activity, String user, String password) {
        // Clears the last toast, so the wait below ends only on a toast from this attempt.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.activity_login_ed_account)).setText(user);
        ((EditText) activity.findViewById(R.id.activity_login_ed_pwd)).setText(password);
        activity.findViewById(R.id.activity_login_btn_enter).performClick();
        // Either outcome ends the wait: a started activity on success or a toast on refusal;
        // otherwise waitFor fails after 30 seconds.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * A left fling from x 300 to 20 at one height within 100 ms, which pages the guide's slider
     * forward by one page.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 200, 0));
    }

    private static MyEditCommon edit(Activity activity, int id) {
        return (MyEditCommon) activity.findViewById(id);
    }

    /** Asks for an SMS code in the phone row (picture captcha typed as given) and returns what the server sent. */
    private String smsCode(MyEditCommon phoneRow, String phone, String captcha) {
        ShadowToast.reset();
        // The stub's last code for this phone before the request; a different value afterwards
        // shows a new SMS was sent.
        String before = server.lastCode(phone);
        phoneRow.getEditView().setText(phone);
        ((EditText) phoneRow.findViewById(R.id.view_editext_ed_imagecode)).setText(captcha);
        ((ViewGroup) phoneRow.findViewById(R.id.view_editext_add_getcode)).getChildAt(0).performClick();
        // Waits for a new code on the stub, or for a toast, which is how a refusal such as a wrong
        // captcha shows.
        waitFor(() -> !Objects.equals(before, server.lastCode(phone)) || ShadowToast.getTextOfLatestToast() != null);
        // Returns null when no new code arrived; otherwise returns the code the stub sent.
        return Objects.equals(before, server.lastCode(phone)) ? null : server.lastCode(phone);
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageLeadsToTheForm() {
        // Nothing marks the guide as seen yet, so the launch shows it.
        LoginActivity activity = launch();
        View enter = activity.findViewById(R.id.fragment_lgoin_advert_btn_enter);
        View slider = activity.findViewById(R.id.fragment_lgoin_advert_slider);
        // The enter button stays hidden on the first two pages and appears only after the second
        // swipe.
        assertEquals(View.GONE, enter.getVisibility());
        swipeLeft(slider);
        assertEquals(View.GONE, enter.getVisibility());
        swipeLeft(slider);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        ShadowLooper.idleMainLooper();
        // Entering replaces the guide with the form inside the same activity.
        assertNull(activity.findViewById(R.id.fragment_lgoin_advert_slider));
        assertNotNull(activity.findViewById(R.id.activity_login_ed_account));
        // the next start goes straight to the form
        assertNotNull(launch().findViewById(R.id.activity_login_ed_account));
    }

    @Test
    public void signInOpensTheHomeAndAWrongPasswordIsRefused() {
        LoginActivity activity = form();
        // A wrong password must leave the stub's refusal toast and start nothing.
        signIn(activity, "seller1", "000000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The right password for seller1, the stub's open store, opens the home and finishes the
        // login screen.
        signIn(activity, "seller1", "123456");
        next(activity, MicroShopActivity.class);
        assertTrue(activity.isFinishing());
        // The account is saved as the automatic sign-in uses it, together with a non-empty
        // session_id.
        assertEquals("0", Shareference.get(app, "type"));
        assertEquals("seller1", Shareference.get(app, "user_name"));
        assertEquals("123456", Shareference.get(app, "password"));
        assertNotEquals("", Shareference.get(app, "session_id"));
        YmailApplication application = (YmailApplication) app;
        // The store id comes from the Session that the member check fills, so this also shows that
        // check ran after the sign-in.
        assertEquals("1", application.getSession().getStore_id());
        assertEquals(1, application.getLoginResult().getStatus());
    }

    @Test
    public void aStoreNotOpenOrExpiredGoesToTheSignUp() {
        LoginActivity activity = form();
        // seller2 has no open store: the sign-up gets JOINSTATE 0, the phone, an empty real name
        // and no store id.
        signIn(activity, "seller2", "123456");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationedActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0", intent.getStringExtra("JOINSTATE"));
        assertEquals("13800000002", intent.getStringExtra("PHONE"));
        assertEquals("", intent.getStringExtra("TURENAME"));
        assertNull(intent.getStringExtra("STOREID"));

        // A second form in the same test; seller3's store has lapsed, so the sign-up gets its
        // store id and 0 days left.
        activity = form();
        signIn(activity, "seller3", "123456");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationedActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("STOREID"));
        // The default -1 tells a missing extra apart from a real 0.
        assertEquals(0, intent.getIntExtra("endDays", -1));
    }

    @Test
    public void registerWithCaptchaAndSmsCodeOpensTheSignUp() throws Exception {
        LoginActivity activity = form();
        activity.findViewById(R.id.activity_login_tv_registered).performClick();
        ShadowLooper.idleMainLooper();
        // back returns to the form
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        // The register field is gone after the back key, so back returned to the form rather than
        // closing the activity.
        assertNull(activity.findViewById(R.id.fragment_login_register_ed1));
        activity.findViewById(R.id.activity_login_tv_registered).performClick();
        ShadowLooper.idleMainLooper();

        String phone = "13900000009";
        MyEditCommon phoneRow = edit(activity, R.id.fragment_login_register_ed1);
        // 0 is not among ImageCode's characters, so 0000 never matches: no SMS is sent and the
        // wrong-captcha toast shows.
        assertNull(smsCode(phoneRow, phone, "0000"));
        assertEquals("图形验证码不正确", ShadowToast.getTextOfLatestToast());
        // the captcha is compared case-blind
        String code = smsCode(phoneRow, phone, ImageCode.getInstance().getCode().toUpperCase());
        // The current code typed in upper case is still accepted and an SMS is sent.
        assertNotNull(code);
        // the code button counts down (shortened here to 2 s) and then can ask again
        Button getCode = (Button) ((ViewGroup) phoneRow.findViewById(R.id.view_editext_add_getcode)).getChildAt(0);
        Field timeOut = MyCodeButton.class.getDeclaredField("TIME_OUT");
        timeOut.setAccessible(true);
        // The static TIME_OUT is set to 2 through reflection so the countdown ends within the
        // wait.
        timeOut.setInt(null, 2);
        // The countdown is over when the button shows the stationed_verify text again, and it must
        // then be enabled.
        waitFor(() -> app.getString(R.string.stationed_verify).equals(getCode.getText().toString()));
        assertTrue(getCode.isEnabled());
        // The SMS code, then the same password as both password and confirmation.
        edit(activity, R.id.fragment_login_register_ed2).getEditView().setText(code);
        edit(activity, R.id.fragment_login_register_ed3).getEditView().setText("abc123");
        edit(activity, R.id.fragment_login_register_ed4).getEditView().setText("abc123");
        activity.findViewById(R.id.fragment_login_register_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The stub keeps the password exactly as typed.
        assertEquals("abc123", server.find("accounts", "user_name", phone).get("password"));

        // the registration signed the new account in: the sign-up binds its own name and phone to it
        StationedActivity stationed = next(activity, StationedActivity.class);
        // The sign-up's phone row asks for its own code, using the captcha now held by the shared
        // ImageCode.
        String bindCode = smsCode(edit(stationed, R.id.fragment_stationed_join_ed_phone), phone, ImageCode.getInstance().getCode());
        edit(stationed, R.id.fragment_stationed_join_ed_verify).getEditView().setText(bindCode);
        edit(stationed, R.id.fragment_stationed_join_ed_turename).getEditView().setText("李新店");
        stationed.findViewById(R.id.fragment_stationed_join_btn_join).performClick();
        // Waits until the stub's account carries the real name, then until the sign-up shows its
        // next page.
        waitFor(() -> "李新店".equals(server.find("accounts", "user_name", phone).get("member_truename")));
        waitFor(() -> stationed.findViewById(R.id.fragment_stationed_inforfull_tv_name) != null);
    }

    @Test
    public void aRegistrationSendsItsPasswordOverHttps() throws Exception {
        LoginActivity activity = form();
        activity.findViewById(R.id.activity_login_tv_registered).performClick();
        ShadowLooper.idleMainLooper();
        String phone = "13900000008";
        // The SMS is requested while plain http is still open; only the registration itself runs
        // after the listener closes.
        String code = smsCode(edit(activity, R.id.fragment_login_register_ed1), phone, ImageCode.getInstance().getCode());
        closePlainHttp();
        edit(activity, R.id.fragment_login_register_ed2).getEditView().setText(code);
        edit(activity, R.id.fragment_login_register_ed3).getEditView().setText("abc123");
        edit(activity, R.id.fragment_login_register_ed4).getEditView().setText("abc123");
        ShadowToast.reset();
        activity.findViewById(R.id.fragment_login_register_btn).performClick();
        // Ends on a started activity or on the connection-timeout toast, so a cleartext send fails
        // the asserts below instead of waiting out the time limit.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || "连接超时".equals(ShadowToast.getTextOfLatestToast()));
        // The account exists only if the registration reached the stub over https.
        assertNotNull("registered", server.find("accounts", "user_name", phone));
        assertEquals("abc123", server.find("accounts", "user_name", phone).get("password"));
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        LoginActivity activity = form();
        activity.findViewById(R.id.activity_login_tv_forget).performClick();
        ShadowLooper.idleMainLooper();
        // The SMS is requested over either listener, before plain http is closed.
        String code = smsCode(edit(activity, R.id.fragment_login_forgetpwd_ed1), "13800000001", ImageCode.getInstance().getCode());
        // the new password and the sign-in with it reach the server over https only
        closePlainHttp();
        edit(activity, R.id.fragment_login_forgetpwd_ed2).getEditView().setText(code);
        edit(activity, R.id.fragment_login_forgetpwd_ed3).getEditView().setText("654321");
        edit(activity, R.id.fragment_login_forgetpwd_ed4).getEditView().setText("654321");
        ShadowToast.reset();
        activity.findViewById(R.id.fragment_login_forgetpwd_btn).performClick();
        // Success returns to the sign-in form and shows the password-changed toast.
        waitFor(() -> activity.findViewById(R.id.activity_login_ed_account) != null);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // The new password works, and this sign-in also has to go over https because plain http
        // stays closed.
        signIn(activity, "seller1", "654321");
        next(activity, MicroShopActivity.class);
    }

    /** A request through the session keeper (the member check); returns the server's reply. */
    private String memberCheck() {
        // A one-element array lets the callback hand the reply back to this method.
        final String[] reply = { null };
        // Goes through AsyncHttpCilentUtil.post, the path that signs in again when the stub has no
        // session.
        AsyncHttpCilentUtil.post(app, HttpClient.BASE_URl + "act=apps&op=member&app_name=android", new RequestParams(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        reply[0] = content;
                    }
                });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void aDroppedSessionIsSignedInAgainBeforeTheRequest() throws Exception {
        LoginActivity activity = form();
        signIn(activity, "seller1", "123456");
        String before = Shareference.get(app, "session_id");
        // the member check and the sign-in again carry the session and the password: https only
        closePlainHttp();
        // The stub forgets every session, so the saved session_id is no longer valid.
        server.dropSessions();
        String reply = memberCheck();
        // The reply still names member 1, so the request was retried after a new sign-in, which
        // saved a new session_id.
        assertTrue(reply, reply.contains("\"member_id\":1"));
        assertNotEquals(before, Shareference.get(app, "session_id"));

        // a re-sign-in that the server refuses forgets the saved account
        server.find("accounts", "user_name", "seller1").put("password", "654321");
        // With the stub's password changed just before, the automatic sign-in after this drop is
        // refused.
        server.dropSessions();
        memberCheck();
        // After that refusal the saved user name and password read as empty.
        assertEquals("", Shareference.get(app, "user_name"));
        assertEquals("", Shareference.get(app, "password"));
    }

    @Test
    public void theCodeButtonStaysOffWhileItCountsDown() {
        LoginActivity activity = form();
        activity.findViewById(R.id.activity_login_tv_forget).performClick();
        ShadowLooper.idleMainLooper();
        MyEditCommon phoneRow = edit(activity, R.id.fragment_login_forgetpwd_ed1);
        assertNotNull(smsCode(phoneRow, "13800000001", ImageCode.getInstance().getCode()));
        // Lets the SMS request and its callbacks finish first, so a disabled button reflects the
        // countdown and not a request in flight.
        settle();
        // the request has finished, the count has not: no second SMS can be asked yet
        MyCodeButton getCode = (MyCodeButton) ((ViewGroup) phoneRow.findViewById(R.id.view_editext_add_getcode)).getChildAt(0);
        org.junit.Assert.assertFalse(getCode.isEnabled());
        getCode.reset();
    }

    @Test
    public void aGetAfterTheMemberCheckIsSentOnce() {
        // StubTest's signIn saves the account and runs getLoginMessage twice, so a session exists
        // before the request.
        signIn("seller1", "123456");
        final int[] replies = { 0 };
        // Sends the member check through getInstancesInsert and counts how often the handler's
        // onSuccess runs.
        AsyncHttpCilentUtil.getInstancesInsert(app, HttpClient.BASE_URl + "act=apps&op=member&app_name=android", new RequestParams(),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        replies[0]++;
                    }
                });
        waitFor(() -> replies[0] > 0);
        // Gives a duplicate send time to arrive before the count is checked.
        settle();
        assertEquals(1, replies[0]);
    }
}
