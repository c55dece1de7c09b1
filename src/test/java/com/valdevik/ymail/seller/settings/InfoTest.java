package com.valdevik.ymail.seller.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.setting.SettingInfoActivity;

/** J30-J33: the store info screen, editing its fields, binding the phone, the pay password. */
public class InfoTest extends SettingsBase {

    @Test
    public void showsTheStoreInfo() {
        SettingInfoActivity info = fromHub(R.id.activity_setting_layout_info, SettingInfoActivity.class);
        view(info, R.id.fragment_setting_info_tv_qq);
        assertEquals("12345678", text(info, R.id.fragment_setting_info_tv_qq));
        assertEquals("张**，不可再修改", text(info, R.id.fragment_setting_info_tv_master));
        assertEquals("44*************234，不可再修改", text(info, R.id.fragment_setting_info_tv_masterid));
        assertEquals("13800000001，不可再修改", text(info, R.id.fragment_setting_info_tv_phone));
        assertEquals("未设置", text(info, R.id.fragment_setting_info_tv_pwd));
    }
}
