package com.valdevik.ymail.seller.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.StubTest;
import com.valdevik.ymail.seller.activity.order.OrderManageActivity;

/** J8-J14: the order screens against the server stub. */
public class OrdersTest extends StubTest {

    /** The buyer names of the rows a list shows, once it shows any. */
    static List<String> rows(Activity activity, int layoutId, int nameId) {
        waitFor(() -> {
            ViewGroup l = activity.findViewById(layoutId);
            return l != null && l.getChildCount() > 0;
        });
        ViewGroup l = activity.findViewById(layoutId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) names.add(((TextView) l.getChildAt(i).findViewById(nameId)).getText().toString());
        return names;
    }

    static List<String> rows(Activity activity, int layoutId) {
        return rows(activity, layoutId, R.id.view_order_tv_name);
    }

    static String badge(Activity activity, int badgeId) {
        return ((TextView) activity.findViewById(badgeId).findViewById(R.id.view_numimageview_tv_num)).getText().toString();
    }

    /** Taps the button of the latest dialog that reads this text. */
    static void press(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        Button b = find(d.getWindow().getDecorView(), Button.class, text);
        b.performClick();
        settle();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(View root, Class<V> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return (V) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void tabsListOrdersByStateWithCounts() {
        OrderManageActivity orders = openEntry(home(), 0, OrderManageActivity.class);
        assertEquals(Arrays.asList("李明", "王芳", "赵强", "陈静"), rows(orders, R.id.fragment_order_all_layout));
        orders.findViewById(R.id.fragment_order_all_btn_more).performClick();
        assertEquals(8, rows(orders, R.id.fragment_order_all_layout).size());
        int[] badges = { R.id.activity_ordermanage_iv_num0, R.id.activity_ordermanage_iv_num1, R.id.activity_ordermanage_iv_num2,
                R.id.activity_ordermanage_iv_num3, R.id.activity_ordermanage_iv_num4, R.id.activity_ordermanage_iv_num5 };
        String[] counts = { "1", "2", "1", "2", "1", "3" };
        for (int i = 0; i < 6; i++) assertEquals(counts[i], badge(orders, badges[i]));

        orders.findViewById(badges[0]).performClick();
        assertEquals(Arrays.asList("陈静"), rows(orders, R.id.fragment_order_unget_layout));
        orders.findViewById(badges[1]).performClick();
        assertEquals(Arrays.asList("李明", "王芳"), rows(orders, R.id.fragment_order_unsend_layout));
        orders.findViewById(badges[2]).performClick();
        assertEquals(Arrays.asList("赵强"), rows(orders, R.id.fragment_order_unreceive_layout));
        orders.findViewById(badges[3]).performClick();
        assertEquals(Arrays.asList("刘洋", "孙丽"), rows(orders, R.id.fragment_order_unpay_layout));
        orders.findViewById(badges[4]).performClick();
        assertEquals(Arrays.asList("周杰"), rows(orders, R.id.fragment_order_finish_layout));
        orders.findViewById(badges[5]).performClick();
        assertEquals(Arrays.asList("周杰", "赵强", "周杰"), rows(orders, R.id.fragment_order_refund_layout, R.id.view_order_refund_tv_name));
    }
}
