package com.valdevik.ymail.seller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import com.valdevik.ymail.seller.activity.microshop.MicroShopActivity;
import com.valdevik.ymail.seller.activity.setting.SettingActivity;

/** J6: the home opens the settings hub. */
public class HomeTest extends StubTest {

    @Test
    public void settingOpensTheHub() {
        MicroShopActivity home = Robolectric.buildActivity(MicroShopActivity.class).setup().get();
        home.findViewById(R.id.activity_microshop_iv_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
