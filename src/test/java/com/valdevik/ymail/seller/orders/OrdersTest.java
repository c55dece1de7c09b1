/*
 * Drives the seller app's order screens under Robolectric against the HTTP server stub, and checks
 * both what the screens show and what the stub's order and refund rows hold afterwards. Small
 * static helpers read list rows and tab badges, find dialog buttons by their text, and complete a
 * scan by building the scanner activity from the intent the screen started and handing its result
 * back. Each test opens the order manager from the home screen, either by a home entry index or by
 * a top icon, and waits for the expected buyers to appear. It then acts through taps and dialogs,
 * and asserts on toasts, badge counts and the stub's rows read through order(). The counts and
 * states asserted are those of the stub's seeded orders.
 */
package com.valdevik.ymail.seller.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.StubTest;
import com.valdevik.ymail.seller.activity.microshop.MicroShopActivity;
import com.valdevik.ymail.seller.activity.order.OrderDetailActivity;
import com.valdevik.ymail.seller.activity.order.OrderManageActivity;
import com.sun.net.httpserver.HttpsExchange;
import com.zbar.lib.CaptureActivity;

import stub.OrdersApi;

/** J8-J14: the order screens against the server stub. */
public class OrdersTest extends StubTest {
    /**
     * The six tab badges of the order manager, in tab order, so an index names both a badge to
     * read and a tab to open. The first test shows the mapping: clicking index 0 shows the unget
     * list, 1 unsend, 2 unreceive, 3 unpay, 4 finish and 5 refund.
     */
    private static final int[] BADGES = { R.id.activity_ordermanage_iv_num0, R.id.activity_ordermanage_iv_num1,
            R.id.activity_ordermanage_iv_num2, R.id.activity_ordermanage_iv_num3, R.id.activity_ordermanage_iv_num4,
            R.id.activity_ordermanage_iv_num5 };
    /**
     * Prefix of a receipt code; tests append the code after "code=". Text with this prefix leads
     * to a confirm dialog before the stub is asked, while OTHER_SITE fails at once with a toast
     * and no dialog.
     */
    private static final String RECEIVE = "http://www.shop.example/shop/index.php?act=store_app&op=receive&app_name=android&code=";
    /** A code that is no receipt code of the shop: another site's address. */
    private static final String OTHER_SITE = "https://www.example.com/";

    /** A text view's text in each row of a list (none while the list is not shown). */
    static List<String> column(Activity activity, int layoutId, int textId) {
        // Returns an empty list rather than failing when the layout is not on screen, so waitRows
        // can poll before a tab has been built.
        List<String> out = new ArrayList<>();
        // Every row of the layout must contain textId, or the cast and getText on a null view
        // throw.
        ViewGroup l = activity.findViewById(layoutId);
        for (int i = 0; l != null && i < l.getChildCount(); i++)
            out.add(((TextView) l.getChildAt(i).findViewById(textId)).getText().toString());
        return out;
    }

    /** Waits until a list shows these buyers. */
    static void waitRows(Activity activity, int layoutId, int nameId, String... names) {
        // As a list, equals compares order as well as content, so rows in a different order keep
        // the wait going; with no names it waits for an empty or absent list.
        List<String> want = Arrays.asList(names);
        waitFor(() -> column(activity, layoutId, nameId).equals(want));
    }

    /**
     * Order rows hold the buyer in view_order_tv_name; the refund tab's rows use another view, so
     * refund checks call the four-argument form with view_order_refund_tv_name.
     */
    static void waitRows(Activity activity, int layoutId, String... names) {
        waitRows(activity, layoutId, R.id.view_order_tv_name, names);
    }

    /**
     * The layout must be on screen, since a null group throws here; i counts rows from the top.
     */
    static View row(Activity activity, int layoutId, int i) {
        return ((ViewGroup) activity.findViewById(layoutId)).getChildAt(i);
    }

    static String badge(Activity activity, int i) {
        // Reads the number text inside the badge view, not the badge view itself.
        return ((TextView) activity.findViewById(BADGES[i]).findViewById(R.id.view_numimageview_tv_num)).getText().toString();
    }

    static Dialog dialog() {
        // Settling first lets a dialog shown by a pending task become the latest one before it is
        // fetched.
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails the test on a dismissed dialog instead of letting later taps go to a window that
        // is no longer shown.
        assertTrue(d.isShowing());
        return d;
    }

    /** Taps the dialog's button that reads this text. */
    static void press(Dialog d, String text) {
        // find returns null when no button reads this text, so a misspelt label throws here
        // instead of passing silently; settle then runs what the click posted.
        find(d.getWindow().getDecorView(), Button.class, text).performClick();
        settle();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(View root, Class<V> type, String text) {
        // Depth-first, pre-order search: the root itself is tested before its children and the
        // first match wins. With text null any view of the type matches, so find(decor,
        // EditText.class, null) returns the first edit field. The cast to TextView assumes that
        // type is a TextView kind whenever text is given.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return (V) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V v = find(((ViewGroup) root).getChildAt(i), type, text);
            if (v != null) return v;
        }
        return null;
    }

    Map<String, Object> order(int id) {
        // The stub's row for that order_id, read by assertions and, in aPushRefreshesTheTabInView,
        // written to before the screen is asked to refresh.
        return server.find("orders", "order_id", id);
    }

    /** Hands the scanner stand-in this text and gives its result back to the screen that started it. */
    static void scan(Activity from, String text) {
        // The screen must already have started the scanner for a result, which the caller's tap
        // does; this takes that pending request.
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), req.intent.getComponent().getClassName());
        // The scanner is built from a copy of the screen's own intent plus the SCANNED extra, so
        // it sets its result from this text without a camera.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(req.intent).putExtra(CaptureActivity.SCANNED, text)).setup().get();
        // The scanner's result code and intent go back under the original request intent, so the
        // screen handles them as the answer to its request.
        shadowOf(from).receiveResult(req.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        settle();
    }

    @Test
    public void tabsListOrdersByStateWithCounts() {
        // Home entry 0 opens the order manager on the all-orders tab, whose first page holds four
        // orders.
        OrderManageActivity orders = openEntry(home(), 0, OrderManageActivity.class);
        waitRows(orders, R.id.fragment_order_all_layout, "李明", "王芳", "赵强", "陈静");
        // The more button loads the next page, taking the all-orders list from four rows to eight.
        orders.findViewById(R.id.fragment_order_all_btn_more).performClick();
        assertEquals(8, column(orders, R.id.fragment_order_all_layout, R.id.view_order_tv_name).size());
        // Expected badge numbers by tab, indexed as BADGES.
        String[] counts = { "1", "2", "1", "2", "1", "3" };
        for (int i = 0; i < 6; i++) assertEquals(counts[i], badge(orders, i));

        orders.findViewById(BADGES[0]).performClick();
        waitRows(orders, R.id.fragment_order_unget_layout, "陈静");
        orders.findViewById(BADGES[1]).performClick();
        waitRows(orders, R.id.fragment_order_unsend_layout, "李明", "王芳");
        orders.findViewById(BADGES[2]).performClick();
        waitRows(orders, R.id.fragment_order_unreceive_layout, "赵强");
        orders.findViewById(BADGES[3]).performClick();
        waitRows(orders, R.id.fragment_order_unpay_layout, "刘洋", "孙丽");
        orders.findViewById(BADGES[4]).performClick();
        waitRows(orders, R.id.fragment_order_finish_layout, "周杰");
        orders.findViewById(BADGES[5]).performClick();
        // The refund tab lists refunds rather than orders, so one buyer can appear on two rows.
        waitRows(orders, R.id.fragment_order_refund_layout, R.id.view_order_refund_tv_name, "周杰", "赵强", "周杰");
    }

    @Test
    public void searchListsMatchingOrdersAndOpensOne() {
        OrderManageActivity orders = openEntry(home(), 0, OrderManageActivity.class);
        waitRows(orders, R.id.fragment_order_all_layout, "李明", "王芳", "赵强", "陈静");
        // Tapping the search area brings up the edit field that the suggestion popup follows.
        orders.findViewById(R.id.view_search_content).performClick();
        EditText search = orders.findViewById(R.id.view_search_ed);
        // Holds the latest popup so it can still be used after the loop.
        PopupWindow[] pop = { null };
        // Each pair is a keyword and the single suggestion it must give: a goods name yields the
        // order number with that goods, and a buyer's name yields the order number with the buyer.
        String[][] cases = { { "牛奶", "订单号：102   纯牛奶" }, { "王芳", "云卖订单号：8000000000102  王芳" } };
        for (String[] c : cases) {
            search.setText(c[0]);
            settle();
            pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = pop[0].getContentView().findViewById(R.id.view_spinnerpop_lv);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(c[1], ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.view_simple_tv)).getText().toString());
        }
        // All eight order numbers, such as 8000000000102, contain these digits, so every order is
        // suggested.
        search.setText("000000010");
        settle();
        ListView list = pop[0].getContentView().findViewById(R.id.view_spinnerpop_lv);
        assertEquals(8, list.getAdapter().getCount());
        search.setText("王芳");
        settle();
        // Tapping the only suggestion for this buyer opens that order's detail, checked by its
        // order number.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.activity_orderdetail_tv_order_sn).equals("云卖订单号：8000000000102"));
    }

    @Test
    public void acceptingMovesAnOrderOutOfToSend() {
        // The first top icon opens the order manager on the to-send tab.
        OrderManageActivity orders = open(home(), R.id.activity_microshop_iv_top1, OrderManageActivity.class);
        waitRows(orders, R.id.fragment_order_unsend_layout, "李明", "王芳");
        Button accept = row(orders, R.id.fragment_order_unsend_layout, 0).findViewById(R.id.view_order_btn);
        // On the to-send tab a row's button is the accept action, checked by its label.
        assertEquals("接  单", accept.getText().toString());
        accept.performClick();
        press(dialog(), "是的!");
        waitRows(orders, R.id.fragment_order_unsend_layout, "王芳");
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        // Order 101 moves to state 30, so the to-send badge drops from 2 to 1 and the to-receive
        // badge rises from 1 to 2.
        assertEquals("30", order(101).get("order_state"));
        assertEquals("1", badge(orders, 1));
        assertEquals("2", badge(orders, 2));
    }

    @Test
    public void cancellingAnUnpaidOrderTakesAReason() {
        OrderManageActivity orders = openEntry(home(), 0, OrderManageActivity.class);
        waitRows(orders, R.id.fragment_order_all_layout, "李明", "王芳", "赵强", "陈静");
        orders.findViewById(BADGES[3]).performClick();
        waitRows(orders, R.id.fragment_order_unpay_layout, "刘洋", "孙丽");

        row(orders, R.id.fragment_order_unpay_layout, 0).findViewById(R.id.view_order_btn).performClick();
        Dialog cancel = dialog();
        ((Spinner) cancel.findViewById(R.id.dialog_cancelorder_spinner)).setSelection(1);
        press(cancel, "取消订单");
        waitRows(orders, R.id.fragment_order_unpay_layout, "孙丽");
        // State 0 is the closed state the stub records; order 105 leaves the unpaid list.
        assertEquals("0", order(105).get("order_state"));
        assertEquals("商品缺货", order(105).get("close_reason"));

        row(orders, R.id.fragment_order_unpay_layout, 0).findViewById(R.id.view_order_btn).performClick();
        Dialog other = dialog();
        ((Spinner) other.findViewById(R.id.dialog_cancelorder_spinner)).setSelection(3);
        press(other, "取消订单");
        assertEquals("请填写原因", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isShowing());
        assertEquals("10", order(106).get("order_state"));
        ((EditText) other.findViewById(R.id.dialog_cancelorder_ed)).setText("买家电话打不通");
        press(other, "取消订单");
        // Both unpaid orders are now cancelled, so the unpaid badge goes from 2 to 0.
        waitFor(() -> "0".equals(badge(orders, 3)));
        assertEquals("0", order(106).get("order_state"));
        // The typed reason is stored after a fixed prefix.
        assertEquals("其他原因：买家电话打不通", order(106).get("close_reason"));
    }

    @Test
    public void scanningTheBuyersCodeCompletesTheOrder() {
        OrderManageActivity orders = openEntry(home(), 0, OrderManageActivity.class);
        waitRows(orders, R.id.fragment_order_all_layout, "李明", "王芳", "赵强", "陈静");
        orders.findViewById(BADGES[2]).performClick();
        waitRows(orders, R.id.fragment_order_unreceive_layout, "赵强");
        Button scan = row(orders, R.id.fragment_order_unreceive_layout, 0).findViewById(R.id.view_order_btn);

        scan.performClick();
        // Text from another site fails at once with no dialog, so the toast can be read without
        // waiting.
        scan(orders, OTHER_SITE);
        assertEquals("抱歉，扫码收货失败", ShadowToast.getTextOfLatestToast());

        scan.performClick();
        // A receipt-shaped code that the stub does not accept for order 103: the confirm dialog
        // appears, the failure toast comes only after the request, and the state stays 30.
        scan(orders, RECEIVE + "G000XX");
        press(dialog(), "是的!");
        waitFor(() -> "抱歉，扫码收货失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("30", order(103).get("order_state"));

        scan.performClick();
        // The accepted code moves order 103 to state 40, emptying the to-receive tab and raising
        // the finished badge from 1 to 2.
        scan(orders, RECEIVE + "R103XK");
        press(dialog(), "是的!");
        waitFor(() -> "0".equals(badge(orders, 2)));
        assertEquals("40", order(103).get("order_state"));
        assertEquals("2", badge(orders, 4));
    }

    @Test
    public void scanningFromTheAllTabCompletesTheOrder() {
        OrderManageActivity orders = openEntry(home(), 0, OrderManageActivity.class);
        waitRows(orders, R.id.fragment_order_all_layout, "李明", "王芳", "赵强", "陈静");
        // Row 2 of the all-orders list is the order awaiting receipt, whose button starts the
        // scanner straight from this tab.
        row(orders, R.id.fragment_order_all_layout, 2).findViewById(R.id.view_order_btn).performClick();
        scan(orders, RECEIVE + "R103XK");
        press(dialog(), "是的!");
        waitFor(() -> "恭喜，扫码收货成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("40", order(103).get("order_state"));
    }

    @Test
    public void aPushRefreshesTheTabInView() {
        OrderManageActivity orders = openEntry(home(), 0, OrderManageActivity.class);
        waitRows(orders, R.id.fragment_order_all_layout, "李明", "王芳", "赵强", "陈静");
        orders.findViewById(BADGES[2]).performClick();
        waitRows(orders, R.id.fragment_order_unreceive_layout, "赵强");
        // The stub's state is changed behind the screen's back, so only the push refresh can show
        // it.
        order(103).put("order_state", "40");
        // Refreshes tab 2, the one in view; its badge must fall to 0, and its list layout must
        // still be present afterwards.
        orders.JpushToRefresh(2);
        waitFor(() -> "0".equals(badge(orders, 2)));
        settle();
        assertNotNull(orders.findViewById(R.id.fragment_order_unreceive_layout));
    }

    @Test
    public void scanningFromTheDetailCompletesTheOrderAndRefreshesTheTab() {
        OrderManageActivity orders = openEntry(home(), 0, OrderManageActivity.class);
        waitRows(orders, R.id.fragment_order_all_layout, "李明", "王芳", "赵强", "陈静");
        orders.findViewById(BADGES[2]).performClick();
        waitRows(orders, R.id.fragment_order_unreceive_layout, "赵强");
        ListView items = row(orders, R.id.fragment_order_unreceive_layout, 0).findViewById(R.id.view_order_mylistview);
        // Tapping a goods item of the order row starts the detail for a result.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ShadowActivity.IntentForResult req = shadowOf(orders).getNextStartedActivityForResult();
        // The detail is built by hand from the started intent so its result can later be handed
        // back to the order manager.
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, req.intent).setup().get();
        waitFor(() -> text(d, R.id.activity_orderdetail_tv_order_sn).equals("云卖订单号：8000000000103"));
        // The scan area shows for an order awaiting receipt.
        assertEquals(View.VISIBLE, d.findViewById(R.id.activity_orderdetail_ll_zxing).getVisibility());
        d.findViewById(R.id.activity_orderdetail_iv_zeng).performClick();
        scan(d, OTHER_SITE);
        assertEquals("抱歉，扫码收货失败", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.activity_orderdetail_iv_zeng).performClick();
        scan(d, RECEIVE + "R103XK");
        press(dialog(), "是的!");
        // After a successful scan the detail finishes itself, which is what this waits for.
        waitFor(d::isFinishing);
        assertEquals("40", order(103).get("order_state"));
        // Only this returned result makes the order manager refresh, emptying the to-receive tab
        // and its badge.
        shadowOf(orders).receiveResult(req.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        waitFor(() -> "0".equals(badge(orders, 2)));
        assertEquals(0, column(orders, R.id.fragment_order_unreceive_layout, R.id.view_order_tv_name).size());
    }

    @Test
    public void refundsAreAgreedOrRefusedWithAMessage() {
        // The second top icon opens the order manager on the refund tab.
        OrderManageActivity orders = open(home(), R.id.activity_microshop_iv_top2, OrderManageActivity.class);
        int list = R.id.fragment_order_refund_layout;
        waitRows(orders, list, R.id.view_order_refund_tv_name, "周杰", "赵强", "周杰");
        // Two refunds await handling and one is already done; rows keep this order.
        assertEquals(Arrays.asList("待处理", "待处理", "已完成"), column(orders, list, R.id.view_order_refund_tv_state));

        row(orders, list, 0).findViewById(R.id.view_order_refund_btn_action).performClick();
        press(dialog(), "同意");
        waitFor(() -> column(orders, list, R.id.view_order_refund_tv_state).equals(Arrays.asList("处理中", "待处理", "已完成")));
        // Agreeing sets the first refund's seller_state to 2.
        assertEquals("2", server.find("refunds", "refund_id", "1").get("seller_state"));

        // Going to the all tab and back to refunds makes the refund list load again, so the agreed
        // state must have come from the stub.
        orders.findViewById(R.id.activity_ordermanage_tv_all).performClick();
        waitRows(orders, R.id.fragment_order_all_layout, "李明", "王芳", "赵强", "陈静");
        orders.findViewById(BADGES[5]).performClick();
        waitRows(orders, list, R.id.view_order_refund_tv_name, "周杰", "赵强", "周杰");
        row(orders, list, 1).findViewById(R.id.view_order_refund_btn_action).performClick();
        Dialog d = dialog();
        // Refusing needs a message: confirming with the field empty only gives a toast, and the
        // second refund keeps seller_state 1.
        press(d, "不同意");
        press(d, "确定");
        assertEquals("请填写不同意的原因", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.find("refunds", "refund_id", "2").get("seller_state"));
        // The refusal dialog's first edit field takes the message, which the stub stores as
        // seller_message.
        find(d.getWindow().getDecorView(), EditText.class, null).setText("商品已签收");
        press(d, "确定");
        waitFor(() -> column(orders, list, R.id.view_order_refund_tv_state).equals(Arrays.asList("处理中", "不同意", "已完成")));
        assertEquals("商品已签收", server.find("refunds", "refund_id", "2").get("seller_message"));
    }

    @Test
    public void refundDecisionsGoOverHttps() {
        OrderManageActivity orders = open(home(), R.id.activity_microshop_iv_top2, OrderManageActivity.class);
        waitRows(orders, R.id.fragment_order_refund_layout, R.id.view_order_refund_tv_name, "周杰", "赵强", "周杰");
        // the stub's answer to a decision notes whether it came over https; the area's own answers come back after
        List<Boolean> https = new CopyOnWriteArrayList<>();
        // Replaces the stub's refund_edit handling with one that records whether the exchange came
        // over https and answers with status 0.
        server.route("store_app", "refund_edit", r -> {
            https.add(r.exchange instanceof HttpsExchange);
            return "{\"status\":0}";
        });
        try {
            row(orders, R.id.fragment_order_refund_layout, 0).findViewById(R.id.view_order_refund_btn_action).performClick();
            press(dialog(), "同意");
            waitFor(() -> !https.isEmpty());
        } finally {
            // Registering OrdersApi again in finally brings back the stub's normal routes even
            // when the wait fails.
            new OrdersApi().register(server);
        }
        // Exactly one decision request, and it came over https.
        assertEquals(Arrays.asList(true), https);
    }

    @Test
    public void ordersArrivingWhileInTheBackgroundShowOnReturn() {
        MicroShopActivity home = home();
        home.findViewById(R.id.activity_microshop_iv_top1).performClick();
        // Built from the intent home started, so the screen gets the same extras as a real launch.
        ActivityController<OrderManageActivity> c = Robolectric.buildActivity(OrderManageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // Taken to the background, state saved, before its data arrives.
        OrderManageActivity orders = c.pause().stop().saveInstanceState(new Bundle()).get();
        // The refund badge reaches 3 while the screen is stopped, showing the answers are handled
        // in the background.
        waitFor(() -> "3".equals(badge(orders, 5)));
        // Back in front, the to-send rows must be shown.
        c.restart().resume();
        waitRows(orders, R.id.fragment_order_unsend_layout, "李明", "王芳");
    }

    @Test
    public void detailShowsAmountsReceiverAddressAndLog() {
        MicroShopActivity home = home();
        OrderManageActivity orders = openEntry(home, 0, OrderManageActivity.class);
        waitRows(orders, R.id.fragment_order_all_layout, "李明", "王芳", "赵强", "陈静");
        ListView items = row(orders, R.id.fragment_order_all_layout, 0).findViewById(R.id.view_order_mylistview);
        // Tapping the first goods item of the first row opens the detail of order 101.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        OrderDetailActivity d = next(orders, OrderDetailActivity.class);
        waitFor(() -> text(d, R.id.activity_orderdetail_tv_order_sn).equals("云卖订单号：8000000000101"));
        assertEquals("￥30.00", text(d, R.id.activity_orderdetail_tv_money));
        // The freight is shown without the currency sign the other amounts carry.
        assertEquals("5.00", text(d, R.id.activity_orderdetail_tv_fregiht));
        assertEquals("￥0.00", text(d, R.id.activity_orderdetail_tv_volume));
        assertEquals("￥30.00", text(d, R.id.activity_orderdetail_tv_all_money));
        assertEquals("名字：李明", text(d, R.id.activity_orderdetail_tv_receiver));
        assertEquals("地址：杭州市西湖区文三路101号", text(d, R.id.activity_orderdetail_tv_address));
        assertEquals("13900000101", text(d, R.id.activity_orderdetail_tv_phone));
        assertEquals("送货上门", text(d, R.id.activity_orderdetail_tv_send_type));
        assertEquals("请下午送", text(d, R.id.activity_orderdetail_tv_leavemessage));
        ListView log = d.findViewById(R.id.activity_orderdetail_lv_list);
        // The order's log has a single entry, from the buyer placing the order.
        assertEquals(1, log.getAdapter().getCount());
        View entry = log.getAdapter().getView(0, null, log);
        assertEquals("买家：李明", ((TextView) entry.findViewById(R.id.tv_history_user)).getText().toString());
        assertEquals("买家下单", ((TextView) entry.findViewById(R.id.tv_history_info)).getText().toString());
    }

    @Test
    public void aCancelReasonTappedIsReportedAndAnOrderRowWithoutAnOrderBuilds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An order row built with no order given must not throw.
        new com.valdevik.ymail.seller.view.MyOrderView(activity);
        View anchor = activity.getWindow().getDecorView();
        int[] picked = { -1 };
        // The listener stores the tapped position in picked.
        com.valdevik.ymail.seller.view.MySpinnerPop reasons = new com.valdevik.ymail.seller.view.MySpinnerPop(activity, anchor,
                activity.getResources().getDisplayMetrics(), (parent, row, pos, id) -> picked[0] = pos);
        reasons.showAsDropDown(anchor);
        assertTrue(reasons.isShowing());
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.view_spinnerpop_lv);
        // Tapping the reasons list at position 1 must reach the listener as position 1 and close
        // the popup.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(1, picked[0]);
        assertTrue(!reasons.isShowing());
    }
}
