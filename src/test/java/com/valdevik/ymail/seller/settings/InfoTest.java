/*
 * Tests the store-info screen: seeded values and their masked display, editing the QQ, ID and
 * owner fields, binding a phone with an image code and an SMS code, and setting the pay password.
 * edit() opens a field's row, types, saves, and waits for the info list before the screen or the
 * server is read. Failure cases make one route fail with failing(), check the toast and that the
 * waiting dialog closed, then restore routes and retry.
 */
package com.valdevik.ymail.seller.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Bundle;

import org.junit.Test;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.setting.SettingInfoActivity;
import com.valdevik.ymail.seller.fragment.setting.info.InforEditFragment;
import com.valdevik.ymail.seller.tools.ImageCode;

/** J30-J33: the store info screen, editing its fields, binding the phone, the pay password. */
public class InfoTest extends SettingsBase {

    @Test
    public void showsTheStoreInfo() {
        SettingInfoActivity info = fromHub(R.id.activity_setting_layout_info, SettingInfoActivity.class);
        view(info, R.id.fragment_setting_info_tv_qq);
        // Seeded values: owner name and ID number appear masked with the locked suffix, the phone
        // has the same suffix, and the pay password reads as not set.
        assertEquals("12345678", text(info, R.id.fragment_setting_info_tv_qq));
        assertEquals("张**，不可再修改", text(info, R.id.fragment_setting_info_tv_master));
        assertEquals("44*************234，不可再修改", text(info, R.id.fragment_setting_info_tv_masterid));
        assertEquals("13800000001，不可再修改", text(info, R.id.fragment_setting_info_tv_phone));
        assertEquals("未设置", text(info, R.id.fragment_setting_info_tv_pwd));
    }

    @Test
    public void editsQqIdAndOwnerThenLocksThem() {
        // Blanking the ID number and true name makes those rows editable and shows the ID as not
        // filled.
        server.find("store_settings", "store_id", "1").put("store_owner_card", "");
        server.find("accounts", "member_id", 1).put("member_truename", "");
        SettingInfoActivity info = fromHub(R.id.activity_setting_layout_info, SettingInfoActivity.class);
        assertEquals("未填写", text(info, R.id.fragment_setting_info_tv_masterid));
        edit(info, R.id.fragment_setting_info_layout_qq, "87654321");
        edit(info, R.id.fragment_setting_info_layout_id, "440301199202023456");
        edit(info, R.id.fragment_setting_info_layout_master, "李四");
        assertEquals("87654321", text(info, R.id.fragment_setting_info_tv_qq));
        // The 18-digit number keeps its first 2 and last 3 digits, with 13 asterisks between.
        assertEquals("44*************456，不可再修改", text(info, R.id.fragment_setting_info_tv_masterid));
        // A two-character name keeps its first character and masks the other with one asterisk.
        assertEquals("李*，不可再修改", text(info, R.id.fragment_setting_info_tv_master));
        assertEquals("87654321", server.find("store_settings", "store_id", "1").get("store_qq"));
        assertEquals("440301199202023456", server.find("store_settings", "store_id", "1").get("store_owner_card"));
        assertEquals("李四", server.find("accounts", "member_id", 1).get("member_truename"));
        // set fields are locked, QQ stays editable
        assertFalse(info.findViewById(R.id.fragment_setting_info_layout_id).hasOnClickListeners());
        assertFalse(info.findViewById(R.id.fragment_setting_info_layout_master).hasOnClickListeners());
        assertTrue(info.findViewById(R.id.fragment_setting_info_layout_qq).hasOnClickListeners());
    }

    @Test
    public void editsWithRestoredArgumentsAndClosesTheDialogOnFailure() {
        SettingInfoActivity info = fromHub(R.id.activity_setting_layout_info, SettingInfoActivity.class);
        view(info, R.id.fragment_setting_info_tv_qq);
        // arguments restored after the process was rebuilt hold an equal string, not the constant
        Bundle args = new Bundle();
        // new String gives an equal but distinct instance, so the fragment must compare the field
        // type by value; an identity check would miss the QQ title.
        args.putString(InforEditFragment.FIELD_TPYE, new String(InforEditFragment.FIELD_TPYE_QQ));
        Fragment edit = new InforEditFragment();
        edit.setArguments(args);
        // switchFragment shows the edit fragment directly instead of through a row click.
        info.switchFragment(edit);
        assertEquals(info.getString(R.string.setting_info_qq_top), text(info, R.id.fragment_setting_info_edit_tv_top));
        type(info, R.id.fragment_setting_info_edit_ed_value, "87654321");
        // The save fails once; after the toast and the closed dialog are checked, the same save is
        // retried with routes back.
        failing("store_app", "store_edit");
        click(info, R.id.fragment_setting_info_edit_btn_save);
        waitFor(() -> "连接超时".equals(toast()));
        assertFalse(dialogShown());
        restoreRoutes();
        click(info, R.id.fragment_setting_info_edit_btn_save);
        view(info, R.id.fragment_setting_info_tv_qq);
        assertEquals("87654321", server.find("store_settings", "store_id", "1").get("store_qq"));
    }

    private static void edit(SettingInfoActivity info, int row, String value) {
        click(info, row);
        type(info, R.id.fragment_setting_info_edit_ed_value, value);
        click(info, R.id.fragment_setting_info_edit_btn_save);
        // Waiting for the QQ text view marks the return to the info list after the save.
        view(info, R.id.fragment_setting_info_tv_qq);
    }

    @Test
    public void bindsThePhoneWithCaptchaAndSms() {
        // Clearing the mobile makes the phone row editable and shows it as not filled.
        server.find("accounts", "member_id", 1).put("member_mobile", "");
        SettingInfoActivity info = fromHub(R.id.activity_setting_layout_info, SettingInfoActivity.class);
        assertEquals("未填写", text(info, R.id.fragment_setting_info_tv_phone));
        click(info, R.id.fragment_setting_info_layout_phone);
        type(info, R.id.fragment_setting_info_phone_ed_phone, "13900000009");
        type(info, R.id.fragment_setting_info_mphone_ed_imagecode, "wrong");
        click(info, R.id.fragment_setting_info_phone_btn_code);
        // A wrong image code is refused on the device, so no SMS code is issued for the number.
        assertEquals("图形验证码不正确", toast());
        settle();
        assertNull(server.lastCode("13900000009"));
        // The ImageCode singleton holds the code last drawn, so typing it passes the check.
        type(info, R.id.fragment_setting_info_mphone_ed_imagecode, ImageCode.getInstance().getCode());
        click(info, R.id.fragment_setting_info_phone_btn_code);
        waitFor(() -> server.lastCode("13900000009") != null);
        // Types a code sure to differ from the issued one: if 000000 was issued, 111111 is typed,
        // else 000000.
        type(info, R.id.fragment_setting_info_phone_ed_code, "000000".equals(server.lastCode("13900000009")) ? "111111" : "000000");
        click(info, R.id.fragment_setting_info_phone_btn_save);
        waitFor(() -> "验证码错误".equals(toast()));
        // The refused code leaves the mobile empty on the server.
        assertEquals("", server.find("accounts", "member_id", 1).get("member_mobile"));
        type(info, R.id.fragment_setting_info_phone_ed_code, server.lastCode("13900000009"));
        click(info, R.id.fragment_setting_info_phone_btn_save);
        view(info, R.id.fragment_setting_info_tv_phone);
        assertEquals("13900000009，不可再修改", text(info, R.id.fragment_setting_info_tv_phone));
        assertEquals("13900000009", server.find("accounts", "member_id", 1).get("member_mobile"));
    }

    @Test
    public void setsThePayPasswordWithSms() {
        SettingInfoActivity info = fromHub(R.id.activity_setting_layout_info, SettingInfoActivity.class);
        click(info, R.id.fragment_setting_info_layout_pay);
        // The pay-password screen shows the bound phone, and the SMS code is sent to it.
        assertEquals("13800000001", text(info, R.id.fragment_setting_info_pay_tv_phone));
        type(info, R.id.fragment_setting_info_pay_ed_imagecode, ImageCode.getInstance().getCode());
        click(info, R.id.fragment_setting_info_pay_btn_code);
        waitFor(() -> server.lastCode("13800000001") != null);
        type(info, R.id.fragment_setting_info_pay_ed_code, server.lastCode("13800000001"));
        type(info, R.id.fragment_setting_info_pay_ed_pwd, "abc12345");
        type(info, R.id.fragment_setting_info_pay_ed_pwd_confirm, "abc12345");
        click(info, R.id.fragment_setting_info_pay_btn_save);
        view(info, R.id.fragment_setting_info_tv_pwd);
        assertEquals("已设置，可修改", text(info, R.id.fragment_setting_info_tv_pwd));
        assertEquals("abc12345", server.find("store_settings", "store_id", "1").get("pay_password"));
    }
}
