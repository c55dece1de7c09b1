/*
 * Covers the usage-right screen, its paid renewal and the training articles against the stub
 * server. The renewal test derives the expected days left from today to a fixed end date, starts a
 * renewal, checks the pays row it created and the extras passed to PayActivity, then completes
 * payment through PayTask.answer and reopens the screen to find 365 more days. The failure test
 * first swaps the pay route for a refusal and then stops the server, checking the toasts, that no
 * payment starts and that the waiting dialog closes. Routes changed inside a test are put back in
 * a finally block by registering SignupApi or MoneyApi on the server again.
 */
package com.valdevik.ymail.seller.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.StubTest;
import com.valdevik.ymail.seller.activity.common.pay.PayActivity;
import com.valdevik.ymail.seller.activity.train.TrainActivity;
import com.valdevik.ymail.seller.activity.visa.VisaActivity;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.MoneyApi;
import stub.SignupApi;
import stub.StubServer;

/** J28 the usage right and its renewal; J29 the training articles. */
public class VisaTrainTest extends StubTest {

    @Test
    public void usageRightShowsDaysLeftAndStartsTheRenewal() {
        VisaActivity visa = open(home(), R.id.activity_microshop_iv_top3, VisaActivity.class);
        waitFor(() -> !text(visa, R.id.activity_visa_tv_day).isEmpty());
        // For example, 30 days before the end date the label must read 30 followed by the suffix.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2030-12-31"));
        assertEquals(days + "天后到期", text(visa, R.id.activity_visa_tv_day));

        visa.findViewById(R.id.activity_visa_btn_go).performClick();
        // Peeking leaves the intent in place; the next line then takes it off the queue.
        waitFor(() -> shadowOf(visa).peekNextStartedActivity() != null);
        Intent pay = shadowOf(visa).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // One renewal creates exactly one pays row, of type "2", whose pay_sn is the one handed to
        // PayActivity with an amount of 365.0.
        List<Map<String, Object>> pays = server.rows("pays");
        assertEquals(1, pays.size());
        assertEquals("2", pays.get(0).get("pay_type"));
        assertEquals(pays.get(0).get("pay_sn"), pay.getStringExtra("PAY_SN"));
        assertEquals("365.0", pay.getStringExtra("PAY_MONEY"));

        // paid, the renewal adds its year to the current end date
        PayActivity payment = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // A success status makes the payment complete; the finally block resets it to UNPAID so
        // other tests see an unpaid answer.
        PayTask.answer = "resultStatus={9000};memo={};result={success=\"true\"}";
        try {
            ListView list = (ListView) payment.findViewById(R.id.activity_pay_lv);
            // Tapping the first payment method starts the payment, and PayActivity finishes once
            // it succeeds.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            waitFor(payment::isFinishing);
        } finally {
            PayTask.answer = PayTask.UNPAID;
        }
        VisaActivity again = open(home(), R.id.activity_microshop_iv_top3, VisaActivity.class);
        // A freshly opened screen shows the end date pushed a year out: days + 365.
        waitFor(() -> text(again, R.id.activity_visa_tv_day).equals((days + 365) + "天后到期"));
    }

    @Test
    public void aRenewalWhoseDetailOrNetworkFailsOpensNoPaymentAndNoSpinnerStays() {
        VisaActivity visa = open(home(), R.id.activity_microshop_iv_top3, VisaActivity.class);
        waitFor(() -> !text(visa, R.id.activity_visa_tv_day).isEmpty());
        visa.findViewById(R.id.activity_visa_btn_go).performClick();
        waitFor(() -> shadowOf(visa).peekNextStartedActivity() != null);
        // Consumes the first renewal's intent, so the later null check sees only what the second
        // tap starts.
        shadowOf(visa).getNextStartedActivity();
        // the second renewal's pay detail is refused: no payment opens with the first one's amount
        server.route("apps", "pay", r -> StubServer.fail("支付单不存在"));
        try {
            ShadowToast.reset();
            visa.findViewById(R.id.activity_visa_btn_go).performClick();
            // Waiting for either outcome means a wrongly started payment fails the assertion below
            // rather than running out the wait.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(visa).peekNextStartedActivity() != null);
            assertNull(shadowOf(visa).peekNextStartedActivity());
            assertEquals("获取PAYSN失败 ，请联系客服", ShadowToast.getTextOfLatestToast());
        } finally {
            new SignupApi().register(server);
        }

        // With the server stopped, the click shows the waiting dialog at once; the network failure
        // then shows a timeout toast and must close that dialog.
        server.stop(); // the pay number request fails on the network
        ShadowToast.reset();
        visa.findViewById(R.id.activity_visa_btn_go).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("连接超时", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isShowing());
    }

    @Test
    public void trainingListsArticlesAndOpensOne() {
        // Home entry 6 opens the training list, which loads two seeded articles.
        TrainActivity train = openEntry(home(), 6, TrainActivity.class);
        ListView list = (ListView) train.findViewById(R.id.activity_train_lv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新手开店指南", String.valueOf(((TextView) row.findViewById(R.id.item_train_tv_name)).getText()));

        // Tapping the row's more control loads the article body into the row and unfolds it.
        row.findViewById(R.id.item_train_layout_more).performClick();
        TextView content = (TextView) row.findViewById(R.id.item_train_detail_tv_name);
        waitFor(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString().startsWith("第一步"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_train_layout_content).getVisibility());

        // the row view, recycled for the next article, starts folded and without this one's text
        View next = list.getAdapter().getView(1, row, list);
        assertEquals(View.VISIBLE, next.findViewById(R.id.item_train_layout_more).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.item_train_layout_content).getVisibility());
        assertEquals("", content.getText().toString());
        // a failed load folds the row again, so that it can be opened once more
        server.route("store_app", "article", null);
        try {
            next.findViewById(R.id.item_train_layout_more).performClick();
            waitFor(() -> "连接超时".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            new MoneyApi().register(server);
        }
        // After the failed load the more control shows again and the content stays folded.
        assertEquals(View.VISIBLE, next.findViewById(R.id.item_train_layout_more).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.item_train_layout_content).getVisibility());
    }
}
