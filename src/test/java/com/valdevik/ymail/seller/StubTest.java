package com.valdevik.ymail.seller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;
import com.valdevik.ymail.seller.activity.microshop.MicroShopActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.tools.Shareference;

import stub.StubServer;

/** Base of the tests that talk to the server stub: starts it, resets its state, signs in. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {
    protected StubServer server;
    private boolean plainHttpClosed;

    @Before
    public void startServer() {
        server = StubServer.start();
        server.reset();
    }

    /** Stops the stub's plain-http listener for the rest of the test: a request sent in cleartext then fails. */
    protected void closePlainHttp() throws Exception {
        Field shared = StubServer.class.getDeclaredField("shared");
        shared.setAccessible(true);
        ((HttpServer) ((Map<?, ?>) shared.get(server)).remove("http")).stop(0);
        plainHttpClosed = true;
    }

    /** After a test that closed plain http the stub stops; the next test starts it with both listeners. */
    @After
    public void stopServerWithoutPlainHttp() {
        if (plainHttpClosed) {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds (requests run on their own threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the requests in flight finish: the main looper runs until nothing is left for a while. */
    protected static void settle() {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Signs in with a saved account as the app keeps it, through the session keeper: it signs in
     * again when the server has no session, and the member check then fills the app's Session.
     */
    protected void signIn(String user, String password) {
        Context app = RuntimeEnvironment.getApplication();
        Shareference.save(app, "type", "0");
        Shareference.save(app, "user_name", user);
        Shareference.save(app, "password", password);
        for (int i = 0; i < 2; i++) {
            final String[] answer = { null };
            AsyncHttpCilentUtil.getLoginMessage(app, areaid -> answer[0] = areaid);
            waitFor(() -> answer[0] != null);
        }
        assertNotNull(((YmailApplication) app).getSession());
    }

    /** Signs in as the seeded open store and starts the home. */
    protected MicroShopActivity home() {
        signIn("seller1", "123456");
        return Robolectric.buildActivity(MicroShopActivity.class).setup().get();
    }

    /** Taps a view and starts the activity that it opened. */
    protected static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        return next(from, expected);
    }

    /** Taps an entry of the home's grid and starts the activity that it opened. */
    protected static <T extends Activity> T openEntry(MicroShopActivity home, int position, Class<T> expected) {
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.activity_microshop_gv_content);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return next(home, expected);
    }

    /** Starts the activity that `from` started last, which must be of the expected class. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A view's text, for short assertions. */
    /** The text of the toast shown last. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        return String.valueOf(((android.widget.TextView) view).getText());
    }
}
