/*
 * Tests the sub-account screen, where sub-accounts and permission groups are listed, added, edited
 * and deleted against the test server. Failed list and delete requests must close their waiting
 * dialog or spinner. Both lists use one ListView id, so rows() waits until whichever list is shown
 * reaches the expected count, running the delayed loads on each poll. rowButton() builds a row
 * view from the adapter and clicks a button inside it. pickGroup() opens the group popup, waits
 * for a popup other than the previous one, and clicks a row.
 */
package com.valdevik.ymail.seller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.setting.SettingDecentraActivity;
import com.valdevik.ymail.seller.adpter.setting.DecentraAdapter;
import com.valdevik.ymail.seller.model.setting.decentra.GroupInfo;
import com.valdevik.ymail.seller.model.setting.decentra.SellerInfo;

/** J35, J36: sub-accounts and their groups. */
public class DecentraTest extends SettingsBase {

    @Test
    public void listsAddsEditsAndDeletesSubAccounts() {
        // The seeded store starts with one sub-account.
        SettingDecentraActivity d = fromHub(R.id.activity_setting_layout_decentra, SettingDecentraActivity.class);
        assertEquals(1, rows(d, 1).getCount());
        assertEquals("xiaoli", ((SellerInfo) rows(d, 1).getAdapter().getItem(0)).getSeller_name());

        click(d, R.id.fragment_setting_decentra_layout_add);
        type(d, R.id.fragment_setting_decentra_add_ed_acount, "xiaowang");
        type(d, R.id.fragment_setting_decentra_add_ed_pwd, "abc123");
        // Position 1 in the group popup is the group the assertions below find as group_id 2.
        pickGroup(d, 1);
        click(d, R.id.fragment_setting_decentra_add_btn_save);
        // The new sub-account is the second row and shows the picked group's name.
        assertEquals("客服", ((SellerInfo) rows(d, 2).getAdapter().getItem(1)).getGroup_name());
        assertEquals("2", server.find("sellers", "seller_name", "xiaowang").get("group_id"));

        // Edit on the first row opens the form with the account name shown as text.
        rowButton(d, 0, R.id.item_decentra_ibtn_edit);
        view(d, R.id.fragment_setting_decentra_add_tv_use);
        assertEquals("xiaoli", text(d, R.id.fragment_setting_decentra_add_tv_use));
        pickGroup(d, 1);
        click(d, R.id.fragment_setting_decentra_add_btn_save);
        // Waits for the list to return with both rows before the server row is read.
        rows(d, 2);
        assertEquals("2", server.find("sellers", "seller_name", "xiaoli").get("group_id"));

        // a failed delete closes its waiting dialog
        failing("store_app", "seller_del");
        // Row 1 is the sub-account added above; delete asks for confirmation, and the button is
        // found by its text.
        rowButton(d, 1, R.id.item_decentra_ibtn_del);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除!"));
        waitFor(() -> "连接超时".equals(toast()));
        assertFalse(dialogShown());
        restoreRoutes();
        rowButton(d, 1, R.id.item_decentra_ibtn_del);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除!"));
        // After a successful delete the list drops back to one row.
        rows(d, 1);
        assertNull(server.find("sellers", "seller_name", "xiaowang"));
    }

    @Test
    public void listsAddsEditsAndDeletesGroups() {
        SettingDecentraActivity d = fromHub(R.id.activity_setting_layout_decentra, SettingDecentraActivity.class);
        rows(d, 1);
        // a failed group list shows the (empty) list again, not a spinner for ever
        failing("store_app", "group_list");
        click(d, R.id.fragment_setting_decentra_layout_addgroup);
        // The group list loads after a delay, so the looper is advanced 600 ms before the failure
        // toast is awaited.
        later();
        waitFor(() -> "连接超时".equals(toast()));
        // On failure the group layout must be visible and its progress bar gone.
        assertEquals(View.VISIBLE, d.findViewById(R.id.fragment_setting_decentra_manage_group_layout).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.fragment_setting_decentra_manage_group_progress).getVisibility());
        restoreRoutes();
        // Back to the sub-accounts, then the groups are reopened with routes restored: two seeded
        // groups.
        click(d, R.id.fragment_setting_decentra_manage_group_iv_back);
        rows(d, 1);
        click(d, R.id.fragment_setting_decentra_layout_addgroup);
        rows(d, 2);

        click(d, R.id.fragment_setting_decentra_manage_group_layout_add);
        // Eleven characters, one over the ten-character limit: the save is refused and the server
        // still holds two groups.
        type(d, R.id.fragment_setting_decentra_add_group_ed_name, "一二三四五六七八九十一");
        // Ticks positions 0 and 2, which the saved limits show as store_order and
        // store_decoration.
        check(d, 0);
        check(d, 2);
        click(d, R.id.fragment_setting_decentra_add_group_btn);
        assertEquals("组名称不能超过10个字", toast());
        settle();
        assertEquals(2, server.rows("seller_groups").size());
        type(d, R.id.fragment_setting_decentra_add_group_ed_name, "仓库管理");
        click(d, R.id.fragment_setting_decentra_add_group_btn);
        rows(d, 3);
        assertEquals(List.of("store_order", "store_decoration"), server.find("seller_groups", "group_name", "仓库管理").get("limits"));

        // Editing the first group opens the form filled with its seeded name.
        rowButton(d, 0, R.id.item_decentra_ibtn_edit);
        view(d, R.id.fragment_setting_decentra_add_group_ed_name);
        assertEquals("店长助理", text(d, R.id.fragment_setting_decentra_add_group_ed_name));
        type(d, R.id.fragment_setting_decentra_add_group_ed_name, "店长");
        // Select-all ticks every permission; six is the size of the whole list.
        click(d, R.id.fragment_setting_decentra_add_group_btn_all);
        click(d, R.id.fragment_setting_decentra_add_group_btn);
        rows(d, 3);
        assertEquals(6, ((List<?>) server.find("seller_groups", "group_name", "店长").get("limits")).size());

        failing("store_app", "group_del");
        // Row 2 is the group added above.
        rowButton(d, 2, R.id.item_decentra_ibtn_del);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除!"));
        waitFor(() -> "连接超时".equals(toast()));
        assertFalse(dialogShown());
        restoreRoutes();
        rowButton(d, 2, R.id.item_decentra_ibtn_del);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除!"));
        rows(d, 2);
        assertNull(server.find("seller_groups", "group_name", "仓库管理"));
    }

    @Test
    public void aSellerRowInAGroupRowsViewShowsItsGroup() {
        SellerInfo seller = new SellerInfo();
        seller.setSeller_name("xiaoli");
        seller.setGroup_name("客服");
        // Position 0 holds a GroupInfo and position 1 a SellerInfo.
        DecentraAdapter adapter = new DecentraAdapter(RuntimeEnvironment.getApplication(), List.of(new GroupInfo(), seller), null);
        // The view built for the group row is passed back as convertView for the seller row, and
        // the seller row must still show its group label.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_decentra_tv_group).getVisibility());
    }

    /** The shown list (sub-accounts or groups, same id) once it has n rows. */
    private static ListView rows(SettingDecentraActivity d, int n) {
        // Each poll advances the main looper 600 ms so delayed loads run. It then requires the
        // list to exist, be shown and hold exactly n rows.
        waitFor(() -> {
            later();
            ListView lv = (ListView) d.findViewById(R.id.fragment_setting_decentra_lv);
            return lv != null && lv.isShown() && lv.getAdapter().getCount() == n;
        });
        return (ListView) d.findViewById(R.id.fragment_setting_decentra_lv);
    }

    private static void rowButton(SettingDecentraActivity d, int row, int button) {
        ListView lv = (ListView) d.findViewById(R.id.fragment_setting_decentra_lv);
        // Builds a new view for the row from the adapter instead of finding the on-screen child,
        // so the row need not be laid out.
        lv.getAdapter().getView(row, null, lv).findViewById(button).performClick();
    }

    /** Opens the group list of the sub-account screen and picks a group. */
    private void pickGroup(SettingDecentraActivity d, int position) {
        // Remembered so the wait can tell the group popup from any earlier one.
        PopupWindow before = popup();
        click(d, R.id.fragment_setting_decentra_add_layout_ground);
        waitFor(() -> popup() != null && popup() != before && popup().isShowing());
        ListView lv = (ListView) popup().getContentView().findViewById(R.id.view_spinnerpop_lv);
        // The row view, its position and an id equal to the position go to performItemClick.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    private static void check(SettingDecentraActivity d, int position) {
        // view() first waits for the permission list to be shown.
        ListView lv = (ListView) view(d, R.id.fragment_setting_decentra_add_group_lv);
        lv.getAdapter().getView(position, null, lv).findViewById(R.id.item_decentra_group_checkbox).performClick();
    }
}
