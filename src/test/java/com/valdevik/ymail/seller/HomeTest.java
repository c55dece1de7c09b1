package com.valdevik.ymail.seller;

import org.junit.Test;

import com.valdevik.ymail.seller.activity.microshop.MicroShopActivity;
import com.valdevik.ymail.seller.activity.setting.SettingActivity;

/** J6: the home opens its screens and the settings hub. */
public class HomeTest extends StubTest {

    @Test
    public void settingOpensTheHub() {
        MicroShopActivity home = home();
        open(home, R.id.activity_microshop_iv_setting, SettingActivity.class);
    }
}
