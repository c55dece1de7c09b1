/*
 * Tests a new store's sign-up in StationedActivity: binding name and phone, details with four
 * photos, the entry fee, the free trial, and which step each join state opens. signUp() signs in,
 * stores the login reply on the application, and starts the activity with extras read from the
 * account row, so tests edit that row first. Photos answers every query with the path pickPhoto()
 * set last. shown() runs pending fragment transactions before reading the step fragment. Payment
 * tests set the static PayTask.answer and reset it in finally.
 */
package com.valdevik.ymail.seller.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.StubTest;
import com.valdevik.ymail.seller.activity.common.pay.PayActivity;
import com.valdevik.ymail.seller.activity.microshop.MicroShopActivity;
import com.valdevik.ymail.seller.activity.stationed.StationedActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.fragment.stationed.ExaminingFragment;
import com.valdevik.ymail.seller.fragment.stationed.InforFillFragment;
import com.valdevik.ymail.seller.fragment.stationed.JoinFragment;
import com.valdevik.ymail.seller.fragment.stationed.PayBeforeFragment;
import com.valdevik.ymail.seller.fragment.stationed.PayFinishFragment;
import com.valdevik.ymail.seller.http.HttpClient;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.tools.ImageCode;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyEditCommon;

import stub.SignupApi;
import stub.StubServer;

/** J39-J43: a new store's sign-up steps, the entry fee and the free trial. */
public class SignupTest extends StubTest {
    /**
     * The application under test; loginResult() stores the sign-in reply on it.
     */
    private final YmailApplication app = (YmailApplication) RuntimeEnvironment.getApplication();

    @Test
    public void newStoreBindsNameAndPhoneWithSmsCode() throws Exception {
        // An empty mobile makes the join step ask for the phone.
        account("seller2").put("member_mobile", "");
        StationedActivity stationed = signUp("seller2");
        assertTrue(shown(stationed) instanceof JoinFragment);
        String phone = "13900000009";
        MyEditCommon phoneEdit = (MyEditCommon) stationed.findViewById(R.id.fragment_stationed_join_ed_phone);
        phoneEdit.getEditView().setText(phone);
        ((EditText) phoneEdit.findViewById(R.id.view_editext_ed_imagecode)).setText(ImageCode.getInstance().getCode());
        ((ViewGroup) phoneEdit.findViewById(R.id.view_editext_add_getcode)).getChildAt(0).performClick();
        waitFor(() -> server.lastCode(phone) != null);
        closePlainHttp(); // name, phone and code go over https only
        edit(stationed, R.id.fragment_stationed_join_ed_verify).setText(server.lastCode(phone));
        edit(stationed, R.id.fragment_stationed_join_ed_turename).setText("李新店");
        stationed.findViewById(R.id.fragment_stationed_join_btn_join).performClick();
        // Joining moves to the details step, which shows the entered name.
        waitFor(() -> shown(stationed) instanceof InforFillFragment);
        assertEquals("李新店", text(stationed, R.id.fragment_stationed_inforfull_tv_name));
        assertEquals(phone, account("seller2").get("member_mobile"));
        assertEquals("李新店", account("seller2").get("member_truename"));
    }

    @Test
    public void detailsWithLocatedAddressAndFourPhotosGoUnderReview() throws Exception {
        // With a true name and the seeded state, the account opens at the details step.
        account("seller2").put("member_truename", "李新店");
        StationedActivity stationed = signUp("seller2");
        assertTrue(shown(stationed) instanceof InforFillFragment);
        // The locate button fills the detailed address; a non-empty text marks that it finished.
        stationed.findViewById(R.id.fragment_stationed_inforfull_iv_local).performClick();
        waitFor(() -> !text(stationed, R.id.fragment_stationed_inforfull_tv_detailaddress).isEmpty());
        stationed.findViewById(R.id.fragment_stationed_inforfull_tv_selectaddress).performClick();
        PopupWindow area = shadowOf(app).getLatestPopupWindow();
        // Confirms the area picker; the chosen area must fill the select-address text.
        area.getContentView().findViewById(R.id.view_areaselector_layout_btn_query).performClick();
        String areaText = text(stationed, R.id.fragment_stationed_inforfull_tv_selectaddress);
        assertFalse(areaText.isEmpty());
        ((EditText) stationed.findViewById(R.id.fragment_stationed_inforfull_ed_id)).setText("440301199001011234");
        // Registers Photos under the photos authority that pickPhoto's uri points at.
        Robolectric.buildContentProvider(Photos.class).create("photos");
        int[] slots = { R.id.fragment_stationed_inforfull_iv_picadd1, R.id.fragment_stationed_inforfull_iv_picadd2,
                R.id.fragment_stationed_inforfull_iv_picadd3, R.id.fragment_stationed_inforfull_iv_picadd4 };
        // Counted first so each upload must add exactly one images row: with s seeded rows, the
        // third photo waits for s + 3.
        int seeded = server.rows("images").size();
        for (int i = 0; i < slots.length; i++) {
            final int uploaded = seeded + i + 1;
            pickPhoto(stationed, slots[i]);
            waitFor(() -> server.rows("images").size() == uploaded);
            settle();
            // The slot's edit icon shows once it holds an uploaded photo.
            assertEquals(View.VISIBLE, stationed.findViewById(slots[i]).findViewById(R.id.view_addimageview_iv_edit).getVisibility());
        }
        stationed.findViewById(R.id.fragment_stationed_inforfull_btn_newstep).performClick();
        waitFor(() -> shown(stationed) instanceof ExaminingFragment);
        // Submitting sets join state 10, the state that opens the review step.
        assertEquals("10", account("seller2").get("joinin_state"));
        Map<String, Object> joinin = server.find("joinin", "store_id", "2");
        // The stored address must begin with the picked area's text.
        assertTrue(String.valueOf(joinin.get("address")).startsWith(areaText));
        assertEquals("440301199001011234", joinin.get("identity_num"));
        // One joinin_pic key per slot, numbered 1 to 4.
        for (int i = 1; i <= 4; i++) assertTrue(joinin.containsKey("joinin_pic" + i));
    }

    @Test
    public void aPhotoNotReadOrNotSentTakesTheWaitingDialogAway() throws Exception {
        account("seller2").put("member_truename", "李新店");
        StationedActivity stationed = signUp("seller2");
        Robolectric.buildContentProvider(Photos.class).create("photos");
        ShadowToast.reset();
        // A path with no file behind it: the dialog opens, then the bad-address message shows and
        // the dialog closes.
        pickPhoto(stationed, R.id.fragment_stationed_inforfull_iv_picadd1, "/nonexistent/photo.jpg");
        // The same dialog object is asserted after the second pick, so the screen must reuse one
        // waiting dialog.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("照片或图片地址异常，请重新设置照片或图片", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isShowing());

        server.stop(); // the upload fails on the network
        ShadowToast.reset();
        pickPhoto(stationed, R.id.fragment_stationed_inforfull_iv_picadd2);
        assertTrue(waiting.isShowing());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("链接超时，请稍后再操作一次", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isShowing());
    }

    @Test
    public void aSecondEntryFeeWhosePayDetailFailsOpensNoPayment() {
        // Join state 20 opens the pay-first step.
        account("seller2").put("joinin_state", "20");
        StationedActivity stationed = signUp("seller2");
        payActivity(stationed);
        // payActivity already made one pay request; its started intent is taken off the queue so
        // the next peek sees only a new one.
        shadowOf(stationed).getNextStartedActivityForResult();
        // The second pay detail now fails; the signup routes are put back in finally.
        server.route("apps", "pay", r -> StubServer.fail("支付单不存在"));
        try {
            ShadowToast.reset();
            stationed.findViewById(R.id.fragment_stationed_paybefore_btn_pay).performClick();
            // Waits for either outcome, so a wrongly started payment fails the assert below
            // instead of timing out.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(stationed).peekNextStartedActivityForResult() != null);
            assertNull("no payment with the last order's amount", shadowOf(stationed).peekNextStartedActivityForResult());
            assertEquals("获取PAYSN失败 ，请联系客服", ShadowToast.getTextOfLatestToast());
        } finally {
            new SignupApi().register(server);
        }
    }

    @Test
    public void unpaidEntryFeeLeavesTheStoreUnpaid() {
        account("seller2").put("joinin_state", "20");
        PayActivity pay = payActivity(signUp("seller2"));
        // With PayTask.answer left at UNPAID, choosing the first method reports a failed payment.
        pick(pay);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid result keeps the pay screen open, the pay row at state 0 and the join state at
        // 20.
        assertFalse(pay.isFinishing());
        assertEquals("0", server.find("pays", "store_id", "2").get("state"));
        assertEquals("20", account("seller2").get("joinin_state"));
    }

    @Test
    public void paidEntryFeeFinishesAndGoesHome() {
        account("seller2").put("joinin_state", "20");
        StationedActivity stationed = signUp("seller2");
        PayActivity pay = payActivity(stationed);
        // Kept to hand back to the sign-up screen as the pay result later.
        Intent payIntent = pay.getIntent();
        // A resultStatus of 9000 is taken as paid; the static field is reset in finally so later
        // tests see UNPAID.
        PayTask.answer = "resultStatus={9000};memo={};result={success=\"true\"}";
        try {
            pick(pay);
            waitFor(pay::isFinishing);
        } finally {
            PayTask.answer = PayTask.UNPAID;
        }
        assertEquals(PayActivity.PAY_RESULT_SUCCESS, shadowOf(pay).getResultCode());
        assertEquals(MicroShopActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", server.find("pays", "store_id", "2").get("state"));
        // Payment marks the pay row paid and moves the join state to 40.
        assertEquals("40", account("seller2").get("joinin_state"));
        // Delivers the pay result to the sign-up screen, which must then show the finished step.
        shadowOf(stationed).receiveResult(payIntent, PayActivity.PAY_RESULT_SUCCESS, null);
        settle();
        assertTrue(shown(stationed) instanceof PayFinishFragment);
        open(stationed, R.id.fragment_stationed_payfinish_btn_go, MicroShopActivity.class);
    }

    @Test
    public void eachJoinStateOpensItsStepAndAnExpiredStorePaysFirst() {
        signIn("seller2", "123456");
        // Signs in once; start() then builds the intent for each state directly.
        loginResult("seller2");
        // States map to steps: 10 review, 20 pay first, 30 details, 40 finished.
        assertTrue(shown(start("10", "", null, 0)) instanceof ExaminingFragment);
        assertTrue(shown(start("20", "", null, 0)) instanceof PayBeforeFragment);
        assertTrue(shown(start("30", "李新店", null, 0)) instanceof InforFillFragment);
        assertTrue(shown(start("40", "李新店", "2", 30)) instanceof PayFinishFragment);
        // A second start at 40 shows no step fragment, since the finished step shows only once.
        assertNull("finished shows once", shown(start("40", "李新店", "2", 30)));
        StationedActivity join = start("0", "", null, 0);
        assertTrue(shown(join) instanceof JoinFragment);
        // A non-empty phone in the extras hides the phone field.
        assertEquals("a known phone is not asked again", View.GONE,
                join.findViewById(R.id.fragment_stationed_join_ed_phone).getVisibility());

        // seller3's seeded account opens at the pay-first step with an alert dialog and without
        // the free-trial button.
        StationedActivity expired = signUp("seller3");
        assertTrue(shown(expired) instanceof PayBeforeFragment);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("no trial for a paid store", View.GONE,
                expired.findViewById(R.id.fragment_stationed_paybefore_btn_free).getVisibility());
    }

    @Test
    public void freeTrialOpensTheStoreAndGoesHome() {
        account("seller2").put("joinin_state", "20");
        StationedActivity stationed = signUp("seller2");
        // The free trial moves the join state to 40, clears isfree, starts the home screen and
        // finishes the sign-up screen.
        stationed.findViewById(R.id.fragment_stationed_paybefore_btn_free).performClick();
        waitFor(() -> shadowOf(stationed).peekNextStartedActivity() != null);
        next(stationed, MicroShopActivity.class);
        assertEquals("40", account("seller2").get("joinin_state"));
        assertEquals("0", account("seller2").get("isfree"));
        assertTrue(stationed.isFinishing());
    }

    /** Signs in and starts the sign-up with the extras the sign-in sends for the account's state. */
    private StationedActivity signUp(String user) {
        signIn(user, "123456");
        loginResult(user);
        Map<String, Object> a = account(user);
        String state = String.valueOf(a.get("joinin_state"));
        // Stays 0 when SignupApi.endDays returns text that is not an integer.
        int endDays = 0;
        try {
            endDays = Integer.parseInt(SignupApi.endDays(a));
        } catch (NumberFormatException e) {
        }
        Intent intent = new Intent(app, StationedActivity.class).putExtra("JOINSTATE", state)
                .putExtra("TURENAME", String.valueOf(a.get("member_truename")))
                .putExtra("PHONE", String.valueOf(a.get("member_mobile")));
        // Only state 40 gets the store id and remaining days, as in start().
        if (state.equals("40")) intent.putExtra("STOREID", String.valueOf(a.get("store_id"))).putExtra("endDays", endDays);
        // setup() runs create, start and resume, so the first step fragment is committed.
        return Robolectric.buildActivity(StationedActivity.class, intent).setup().get();
    }

    private StationedActivity start(String state, String name, String storeId, int endDays) {
        // A fixed non-empty phone, so the join step hides its phone field.
        Intent intent = new Intent(app, StationedActivity.class).putExtra("JOINSTATE", state)
                .putExtra("TURENAME", name).putExtra("PHONE", "13800000002");
        if (storeId != null) intent.putExtra("STOREID", storeId).putExtra("endDays", endDays);
        return Robolectric.buildActivity(StationedActivity.class, intent).setup().get();
    }

    /** The sign-in's reply as the app keeps it. */
    private void loginResult(String user) {
        try {
            // Posts the sign-in form straight to HttpClient.login and parses the reply into a
            // Result with the app's mapper.
            HttpURLConnection c = (HttpURLConnection) new URL(HttpClient.login).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("form_submit=ok&app_name=android&password=123456&user_name=" + user).getBytes(StandardCharsets.UTF_8));
            }
            String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            app.setLoginResult(ObjectMappers.getInstance(app, reply, new TypeReference<Result>() {}));
        } catch (Exception e) {
            // Any I/O or parse error fails the test.
            throw new AssertionError(e);
        }
    }

    /** From the pay-first step, pays and opens the payment screen that it started. */
    private PayActivity payActivity(StationedActivity stationed) {
        assertTrue(shown(stationed) instanceof PayBeforeFragment);
        stationed.findViewById(R.id.fragment_stationed_paybefore_btn_pay).performClick();
        waitFor(() -> shadowOf(stationed).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(stationed).peekNextStartedActivityForResult().intent;
        // The pay intent must carry the pay row's pay_sn and an amount of 365; next() then opens
        // it.
        assertEquals(server.find("pays", "store_id", "2").get("pay_sn"), intent.getStringExtra("PAY_SN"));
        assertEquals(365.0, Double.parseDouble(intent.getStringExtra("PAY_MONEY")), 0.001);
        return next(stationed, PayActivity.class);
    }

    private static void pick(PayActivity pay) {
        ListView list = (ListView) pay.findViewById(R.id.activity_pay_lv);
        // Clicks the first payment method in the list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /** Taps a photo slot, picks from the gallery and answers the pick with a photo file. */
    private void pickPhoto(Activity activity, int slot) throws Exception {
        // A real 64x48 JPEG so the screen decodes an image; the file is deleted when the JVM
        // exits.
        File photo = File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pickPhoto(activity, slot, photo.getAbsolutePath());
    }

    /** Taps a photo slot, picks from the gallery and answers the pick with the file at this path. */
    private void pickPhoto(Activity activity, int slot, String path) {
        activity.findViewById(slot).findViewById(R.id.view_addimageview_iv_content).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.view_picselector_layout_tv_getphoto).performClick();
        // The started pick must be ACTION_PICK; its result carries a photos uri that Photos
        // resolves to path.
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Set before the result is delivered, so the screen's query reads this path.
        Photos.path = path;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/1")));
    }

    /** The gallery: each photo's file path. */
    public static class Photos extends ContentProvider {
        /**
         * Returned for every query whatever the uri; null until a pick sets it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { path });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Map<String, Object> account(String user) {
        return server.find("accounts", "user_name", user);
    }

    private static Fragment shown(Activity activity) {
        // Runs pending transactions so a step just committed is found; returns null when the
        // content area holds no fragment.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.activity_stationed_content);
    }

    private static EditText edit(Activity activity, int id) {
        // Sign-up fields are MyEditCommon wrappers; text goes into their inner EditText.
        return ((MyEditCommon) activity.findViewById(id)).getEditView();
    }
}
