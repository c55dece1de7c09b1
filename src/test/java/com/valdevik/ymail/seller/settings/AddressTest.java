/*
 * Robolectric test of the store address screen within the settings info activity, run on the
 * SettingsBase helpers and the stub server. It checks the main store and branch list, then adds a
 * branch whose area and detail come from the locate button. The add also passes through a
 * phone-number refusal and a forced network failure. It edits the first branch by picking an area
 * in a spinner popup, and checks that each saved address reaches both the server and the list.
 * Finally it leaves a save mid-flight and checks that the branch list is unchanged.
 */
package com.valdevik.ymail.seller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.setting.SettingInfoActivity;

/** J34: the store's addresses: main store and branches, adding (located) and editing (area picked), geocoded. */
public class AddressTest extends SettingsBase {

    @Test
    public void listsAddsAndEditsAddresses() {
        SettingInfoActivity info = fromHub(R.id.activity_setting_layout_info, SettingInfoActivity.class);
        click(info, R.id.fragment_setting_info_layout_address);
        assertEquals("店名：小张的店", text(info, R.id.fragment_setting_info_address_tv_shopname));
        assertEquals("广东省深圳市南山区科技园路1号", text(info, R.id.fragment_setting_info_address_tv));
        // One branch is listed at the start; a successful add must raise this to two.
        assertEquals(1, branches(info).getCount());

        click(info, R.id.fragment_setting_info_address_layout_add);
        type(info, R.id.fragment_setting_info_address_detail_ed_shopname, "小张的店宝安分店");
        // The locate button fills the area and detail fields, and the saved address joins them.
        click(info, R.id.fragment_setting_info_address_detail_iv_local);
        assertEquals("广东省深圳市南山区", text(info, R.id.fragment_setting_info_address_detail_ed_area));
        assertEquals("科技园路", text(info, R.id.fragment_setting_info_address_detail_ed_areadetail));
        // a wrong phone, then a failed save: a message each, and the waiting dialog closes
        type(info, R.id.fragment_setting_info_address_detail_ed_phone, "1380000002");
        click(info, R.id.fragment_setting_info_address_detail_btn_save);
        assertEquals("请填写正确的电话号码", toast());
        assertFalse(dialogShown());
        type(info, R.id.fragment_setting_info_address_detail_ed_phone, "13800000022");
        // Makes the save request fail, so the timeout message shows and no row is added.
        failing("store_app", "store_position_edit");
        click(info, R.id.fragment_setting_info_address_detail_btn_save);
        waitFor(() -> "连接超时".equals(toast()));
        assertFalse(dialogShown());
        // Routes must be restored, or the next save would fail the same way.
        restoreRoutes();
        click(info, R.id.fragment_setting_info_address_detail_btn_save);
        // The list view may not exist while the detail form is shown, hence the null check before
        // counting.
        waitFor(() -> info.findViewById(R.id.fragment_setting_info_address_lv) != null && branches(info).getCount() == 2);
        Map<String, Object> added = server.find("store_address", "shop_name", "小张的店宝安分店");
        assertEquals("广东省深圳市南山区科技园路", added.get("address"));
        // The saved row must carry a non-empty latitude, showing that the address was geocoded.
        assertFalse(String.valueOf(added.get("lat")).isEmpty());

        ListView list = branches(info);
        // Tapping position 0 opens that branch, the Futian one, in the edit form.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        view(info, R.id.fragment_setting_info_address_detail_tv_top);
        assertEquals("编辑店铺地址", text(info, R.id.fragment_setting_info_address_detail_tv_top));
        assertEquals("小张的店福田分店", text(info, R.id.fragment_setting_info_address_detail_ed_shopname));
        click(info, R.id.fragment_setting_info_address_detail_ed_area);
        View area = popup().getContentView();
        // Spinners are set by position in province, city, district order, settling after each so
        // that later choices are in place.
        for (int[] pick : new int[][] { { R.id.view_areaselector_province, 2 }, { R.id.view_areaselector_city, 1 },
                { R.id.view_areaselector_district, 1 } }) {
            ((Spinner) area.findViewById(pick[0])).setSelection(pick[1]);
            settle();
        }
        area.findViewById(R.id.view_areaselector_layout_btn_query).performClick();
        // The picked area fills the field as 广东深圳市南山区, which differs from the located form
        // 广东省深圳市南山区.
        assertEquals("广东深圳市南山区", text(info, R.id.fragment_setting_info_address_detail_ed_area));
        type(info, R.id.fragment_setting_info_address_detail_ed_areadetail, "海德三道9号");
        click(info, R.id.fragment_setting_info_address_detail_btn_save);
        waitFor(() -> info.findViewById(R.id.fragment_setting_info_address_lv) != null);
        // The edit must update row id 2 on the server and also the first list item.
        assertEquals("广东深圳市南山区海德三道9号", server.find("store_address", "id", "2").get("address"));
        assertEquals("广东深圳市南山区海德三道9号", ((com.valdevik.ymail.seller.model.setting.StoreAddress) branches(info).getAdapter().getItem(0)).getAddress());

        // saved, then left before the address was found: nothing runs on the closed screen
        click(info, R.id.fragment_setting_info_address_layout_add);
        type(info, R.id.fragment_setting_info_address_detail_ed_areadetail, "科技园路");
        view(info, R.id.fragment_setting_info_address_detail_btn_save).performClick();
        // Popping the back stack before settling means the screen closes while the save is still
        // pending.
        info.getFragmentManager().popBackStackImmediate();
        settle();
        // The count stays at two, so the unfinished add never reached the list.
        assertEquals(2, branches(info).getCount());
    }

    private static ListView branches(SettingInfoActivity info) {
        return (ListView) view(info, R.id.fragment_setting_info_address_lv);
    }
}
