/*
 * Robolectric tests that drive the promotion list and edit screens against the stub server from
 * StubTest. Each test opens the list through openList, which waits until the group layout has been
 * filled in. Add and edit go through the edit screen, which the list starts for a result.
 * startForResult builds that screen from the started intent without consuming it. deliverResult
 * later consumes the same intent and hands the edit screen's result code and data back to the
 * list. Helpers read rows by binding views from the first group's adapter and by walking view
 * trees for text and buttons.
 */
package com.valdevik.ymail.seller.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.StubTest;
import com.valdevik.ymail.seller.activity.promotion.PromotionEditActivity;
import com.valdevik.ymail.seller.activity.promotion.PromotionManageActivity;

/** J19-J21: the promotion list, adding/editing a "spend X get Y off" promotion, deleting one. */
public class PromotionTest extends StubTest {

    /** J19: the store's promotions by group (the app drops the second group), with their dates. */
    @Test
    public void listsTheStoresPromotionsByGroup() {
        PromotionManageActivity manage = openList();
        ViewGroup groups = (ViewGroup) manage.findViewById(R.id.activty_promotion_manage_layout);
        // Only one group view is expected in the layout, so every helper below reads group 0.
        assertEquals(1, groups.getChildCount());
        assertEquals("满就减", text(groups.getChildAt(0), R.id.view_promotion_detail_tv_name));
        // Each entry is name, start label and end label joined by "|", as built by rows.
        assertEquals(List.of("新年满减|起：2026-01-01|终：2026-01-31", "五一特惠|起：2026-05-01|终：2026-05-31"), rows(manage));
        assertTrue(texts(groups).toString(), texts(groups).contains("终：2026-05-31"));
        assertEquals("满就减", text(manage.findViewById(R.id.activty_promotion_manage_lv_top), R.id.item_promotion_tv_name));
    }

    /** J20: refused without name or amount; added with dates and a product; then edited. */
    @Test
    public void addsAndEditsAPromotion() {
        PromotionManageActivity manage = openList();
        groupView(manage).findViewById(R.id.activty_promotion_detail_layout_btn).performClick();
        // The tap only records a start request; the edit screen is built here from that intent.
        PromotionEditActivity edit = startForResult(manage, PromotionEditActivity.class);
        int before = server.rows("promotions").size();

        edit.findViewById(R.id.activity_promotion_edit_iv_save).performClick();
        assertEquals("请填写活动名称", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.activity_promotion_edit_ed_name)).setText("店庆满减");
        // The month is zero-based: 6 is July, which is why the start field then reads 2026-07-01.
        pickDate(edit, R.id.activity_promotion_edit_layout_starttime, 2026, 6, 1);
        pickDate(edit, R.id.activity_promotion_edit_layout_endtime, 2026, 6, 20);
        assertEquals("2026-07-01", text(edit, R.id.activity_promotion_edit_tv_starttime));
        edit.findViewById(R.id.activity_promotion_edit_iv_save).performClick();
        assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.view_promotion_rule1_ed_full)).setText("399.5");
        ((EditText) edit.findViewById(R.id.view_promotion_rule1_ed_subtract)).setText("400");
        edit.findViewById(R.id.activity_promotion_edit_iv_save).performClick();
        assertEquals("立减金额不能大于购满金额", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.view_promotion_rule1_ed_full)).setText("300");
        ((EditText) edit.findViewById(R.id.view_promotion_rule1_ed_subtract)).setText("400");
        // A whole-number threshold of 300 is still below 400 off, so the same refusal must repeat.
        edit.findViewById(R.id.activity_promotion_edit_iv_save).performClick();
        assertEquals("立减金额不能大于购满金额", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.view_promotion_rule1_ed_subtract)).setText("40");
        // Settling first lets any stray request land before checking that none of the refused
        // saves reached the server.
        settle();
        assertEquals(before, server.rows("promotions").size());

        edit.findViewById(R.id.view_promotion_rule1_btn_select).performClick();
        GridView grid = (GridView) edit.findViewById(R.id.activity_promotion_edit_mygridview);
        // The product grid is filled asynchronously after the select tap.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // Binds position 1 with no recycled view and taps its content to select that product; the
        // saved row then records goods_id 2.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_productedit_layout_content).performClick();
        edit.findViewById(R.id.activity_promotion_edit_iv_save).performClick();
        // A successful save finishes the edit screen, so finishing marks the request as done.
        waitFor(edit::isFinishing);
        Map<String, Object> added = server.find("promotions", "mansong_name", "店庆满减");
        assertNotNull(added);
        assertEquals(List.of("300", "40", "2"), List.of(added.get("price"), added.get("discount"), added.get("goods_id")));
        // Without handing the result back, the list has no cue to show the new promotion.
        deliverResult(manage, edit);
        waitFor(() -> rows(manage).contains("店庆满减|起：2026-07-01|终：2026-07-20"));

        // The index is kept so the edited row can be checked at the same position afterwards.
        int index = rows(manage).indexOf("店庆满减|起：2026-07-01|终：2026-07-20");
        row(manage, index).findViewById(R.id.item_promotion_detail_ibtn_edit).performClick();
        edit = startForResult(manage, PromotionEditActivity.class);
        assertEquals("300", ((EditText) edit.findViewById(R.id.view_promotion_rule1_ed_full)).getText().toString());
        ((EditText) edit.findViewById(R.id.activity_promotion_edit_ed_name)).setText("店庆大促");
        ((EditText) edit.findViewById(R.id.view_promotion_rule1_ed_subtract)).setText("50");
        edit.findViewById(R.id.activity_promotion_edit_iv_save).performClick();
        waitFor(edit::isFinishing);
        // Editing must update the existing row, so the count stays one above the starting count.
        assertEquals(before + 1, server.rows("promotions").size());
        assertEquals(List.of("店庆大促", "50", "2"), List.of(added.get("mansong_name"), added.get("discount"), added.get("goods_id")));
        deliverResult(manage, edit);
        assertEquals("店庆大促|起：2026-07-01|终：2026-07-20", rows(manage).get(index));
        settle();
        assertTrue(texts(groupView(manage)).contains("店庆大促"));
    }

    /** J21: delete after the confirmation: gone on the server and from the list. */
    @Test
    public void deletesAPromotionAfterConfirming() {
        PromotionManageActivity manage = openList();
        row(manage, 0).findViewById(R.id.item_promotion_detail_ibtn_del).performClick();
        // The confirmation is the latest dialog shown; its decor view holds the message and
        // buttons.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("您确定想要删除\"新年满减\"这项活动吗？"));
        button(dialog, "删除!").performClick();
        // mansong_id 1 is the deleted promotion, and mansong_id 3 must still exist afterwards.
        waitFor(() -> server.find("promotions", "mansong_id", "1") == null);
        waitFor(() -> rows(manage).equals(List.of("五一特惠|起：2026-05-01|终：2026-05-31")));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.find("promotions", "mansong_id", "3"));
    }

    private PromotionManageActivity openList() {
        // Opens the list from the home screen's entry list, then waits for the async load.
        PromotionManageActivity manage = openEntry(home(), 3, PromotionManageActivity.class);
        // Both checks are needed, because the layout can be visible before any group has been
        // added.
        waitFor(() -> manage.findViewById(R.id.activty_promotion_manage_layout).getVisibility() == View.VISIBLE
                && ((ViewGroup) manage.findViewById(R.id.activty_promotion_manage_layout)).getChildCount() > 0);
        return manage;
    }

    private static View groupView(Activity manage) {
        return ((ViewGroup) manage.findViewById(R.id.activty_promotion_manage_layout)).getChildAt(0);
    }

    /** The detail rows of the first group, as their list binds them. */
    private static View row(Activity manage, int i) {
        // Uses getView with a null convert view, so each call binds a fresh row for the given
        // position.
        ListView lv = (ListView) groupView(manage).findViewById(R.id.view_promotion_detail_lv);
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Builds one "name|start|end" string per adapter position of the first group.
     */
    private static List<String> rows(Activity manage) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = ((ListView) groupView(manage).findViewById(R.id.view_promotion_detail_lv)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View r = row(manage, i);
            out.add(text(r, R.id.item_promotion_detail_tv_name) + "|" + text(r, R.id.item_promotion_detail_tv_starttime)
                    + "|" + text(r, R.id.item_promotion_detail_tv_endtime));
        }
        return out;
    }

    /** Taps a date field, picks the day in the shown picker and taps its done button. */
    private static void pickDate(PromotionEditActivity edit, int layoutId, int year, int month0, int day) {
        edit.findViewById(layoutId).performClick();
        settle();
        // The picker is looked up by its fragment tag; a missing tag fails the assertion below.
        DatePickerDialog picker = (DatePickerDialog) edit.getSupportFragmentManager().findFragmentByTag("datepicker");
        assertNotNull(picker);
        picker.onDayOfMonthSelected(year, month0, day);
        picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        settle();
        // The tag must be gone once done is tapped, which shows that the picker closed.
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("datepicker"));
    }

    private static <T extends Activity> T startForResult(Activity from, Class<T> cls) {
        // Peeking leaves the start request in place for deliverResult to take later, so this must
        // be called first.
        Intent intent = Shadows.shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void deliverResult(Activity manage, Activity edit) {
        // Takes the pending start request off the list screen, so each started edit screen is
        // answered once.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(manage).getNextStartedActivityForResult();
        ShadowActivity result = Shadows.shadowOf(edit);
        Shadows.shadowOf(manage).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
    }

    private static String text(View root, int id) {
        // String.valueOf turns null text into "null" instead of throwing.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /**
     * Depth-first, so texts come in layout order; EditTexts and Buttons count because they are
     * TextViews.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(String.valueOf(((TextView) v).getText()));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * Depth-first search that returns the first Button whose label equals the given text, or null
     * if none matches.
     */
    private static Button button(View v, String label) {
        if (v instanceof Button && label.equals(String.valueOf(((Button) v).getText()))) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        return null;
    }
}
