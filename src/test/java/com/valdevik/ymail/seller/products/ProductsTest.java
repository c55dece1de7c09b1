/*
 * Drives the product manager, opened as home entry 1, against the stub, and compares its list with
 * the stub's goods rows for store 1. It covers deleting one, several or all products, what the
 * screen does when the stub refuses a request or is stopped, and the edit form saving name, price
 * and stock. Helpers read the list through its adapter, draw rows fresh from it and tap dialog
 * views by their text. products() waits until the list's count equals the stub's goods count, so
 * each test starts with the list loaded.
 */
package com.valdevik.ymail.seller.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.StubTest;
import com.valdevik.ymail.seller.activity.microshop.MicroShopActivity;
import com.valdevik.ymail.seller.activity.product.ProductActivity;
import com.valdevik.ymail.seller.view.MyEditProduct;

import stub.StubServer;

/** J15, J16: the store's products, deleting them and editing one. */
public class ProductsTest extends StubTest {

    static ListAdapter list(Activity a) {
        // The adapter is null until the list has first been filled.
        return ((ListView) a.findViewById(R.id.fragment_product_manage_lv)).getAdapter();
    }

    static int count(Activity a) {
        ListAdapter adapter = list(a);
        // -1 while there is no adapter, so a wait for a count, even 0, does not pass before the
        // list is filled.
        return adapter == null ? -1 : adapter.getCount();
    }

    /** A row of the product list, as drawn. */
    static View row(Activity a, int i) {
        ListView lv = (ListView) a.findViewById(R.id.fragment_product_manage_lv);
        // Draws the row anew with no view to reuse; taps on it go through whatever listeners the
        // adapter sets on that view.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Taps the button of the dialog on top that reads `label`. */
    static void tapDialog(String label) {
        // Searches only the latest dialog, and matches any text view, not just buttons.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        // The message names the missing label.
        assertTrue("no " + label, button != null);
        button.performClick();
    }

    static View find(View v, String label) {
        // Depth-first: the view itself is tested before its children and the first match wins.
        if (v instanceof TextView && label.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        return null;
    }

    List<Map<String, Object>> goods() {
        // Re-read on every call, so waits see the stub's current goods of store 1.
        return server.where("goods", "store_id", "1");
    }

    ProductActivity products() {
        ProductActivity a = openEntry(home(), 1, ProductActivity.class);
        // Waits until the list shows as many products as the stub holds.
        waitFor(() -> count(a) == goods().size());
        return a;
    }

    @Test
    public void listShowsTheStoreProductsAndDeletesOneAndSeveral() {
        ProductActivity a = products();
        assertEquals(4, count(a));
        assertEquals("纯棉T恤", String.valueOf(((TextView) row(a, 0).findViewById(R.id.item_product_tv_name)).getText()));
        // The first product has the finish mark hidden.
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.item_product_tv_finish).getVisibility());

        row(a, 0).findViewById(R.id.item_product_ibtn_del).performClick();
        tapDialog("删除!");
        waitFor(() -> goods().size() == 3 && count(a) == 3);
        // The deleted product's row is gone from the stub, not only from the list.
        assertEquals(null, server.find("goods", "goods_commonid", "1"));

        a.findViewById(R.id.fragment_product_manage_layout_delselect).performClick();
        // Deleting the selection with nothing ticked only gives a toast asking for ticks.
        assertEquals("请勾选下列的商品", String.valueOf(ShadowToast.getTextOfLatestToast()));
        ((android.widget.CheckBox) row(a, 0).findViewById(R.id.item_product_checkbox)).setChecked(true);
        ((android.widget.CheckBox) row(a, 2).findViewById(R.id.item_product_checkbox)).setChecked(true);
        // Rows 0 and 2 ticked, so two of the three go and only one product is left.
        a.findViewById(R.id.fragment_product_manage_layout_delselect).performClick();
        tapDialog("删除!");
        waitFor(() -> goods().size() == 1 && count(a) == 1);
        assertEquals("帆布鞋", goods().get(0).get("goods_name"));
    }

    @Test
    public void aRefusedOrFailedRequestClaimsNoSuccessAndLeavesNothingShowing() {
        ProductActivity a = products();
        // clearing all, refused (a product went meanwhile): no success is shown, the list stays
        server.rows("goods").remove(server.find("goods", "goods_commonid", "4"));
        a.findViewById(R.id.fragment_product_manage_tv_delall).performClick();
        // Kept from before the tap, so the check below looks for the success text in this same
        // dialog.
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tapDialog("删除!");
        waitFor(() -> "商品不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, find(confirm, "您已经清空所有的商品"));
        // The refused clear-all leaves all four rows.
        assertEquals(4, count(a));

        // a delete without a server: the waiting dialog goes
        server.stop();
        row(a, 0).findViewById(R.id.item_product_ibtn_del).performClick();
        tapDialog("删除!");
        waitFor(() -> "连接超时".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the timeout toast the waiting dialog is no longer shown.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // the list read again, answered without a list (not signed in): its progress bar goes
        server = StubServer.start();
        // With no accounts the stub answers the list request without a list.
        server.rows("accounts").clear();
        row(a, 0).findViewById(R.id.item_product_ibtn_edit).performClick();
        settle();
        // Opening the edit form and going back makes the list load again, now from the emptied
        // accounts.
        a.findViewById(R.id.fragment_product_edit_iv_back).performClick();
        waitFor(() -> a.findViewById(R.id.fragment_product_manage_lv) != null && count(a) == 0);
        // The progress bar must be hidden even though no list came back.
        waitFor(() -> a.findViewById(R.id.fragment_product_manage_progress).getVisibility() == View.GONE);
    }

    static EditText field(Activity a, int id) {
        // The inner edit field of the product form's row.
        return ((MyEditProduct) a.findViewById(id)).getEditView();
    }

    @Test
    public void editingSavesNamePriceAndStockAndRefusesAnEmptyName() {
        MicroShopActivity home = home();
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.activity_microshop_gv_content);
        // Grid item 1 opens the products; the controller is kept so the lifecycle can be driven
        // later.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ActivityController<ProductActivity> opened = Robolectric.buildActivity(ProductActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup();
        ProductActivity a = opened.get();
        waitFor(() -> count(a) == goods().size());
        row(a, 0).findViewById(R.id.item_product_ibtn_edit).performClick();
        settle();
        assertEquals("纯棉T恤", field(a, R.id.fragment_product_edit_ed_product1).getText().toString());
        // the product's two pictures
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.fragment_product_edit_layout)).getChildCount());

        field(a, R.id.fragment_product_edit_ed_product1).setText("");
        a.findViewById(R.id.fragment_product_edit_tv_save).performClick();
        // An empty name is refused with a toast and the stub's name stays as it was.
        waitFor(() -> "请填写商品名称".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("纯棉T恤", server.find("goods", "goods_commonid", "1").get("goods_name"));

        field(a, R.id.fragment_product_edit_ed_product1).setText("长袖T恤");
        field(a, R.id.fragment_product_edit_ed_product2).setText("79.5");
        field(a, R.id.fragment_product_edit_ed_product3).setText("8");
        // away from the app and back: the edits stay
        opened.pause().stop().restart().start().resume();
        assertEquals("长袖T恤", field(a, R.id.fragment_product_edit_ed_product1).getText().toString());
        a.findViewById(R.id.fragment_product_edit_tv_save).performClick();
        waitFor(() -> "修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Map<String, Object> g = server.find("goods", "goods_commonid", "1");
        assertEquals("长袖T恤", g.get("goods_name"));
        // The stub stores price and stock as the typed strings.
        assertEquals("79.5", g.get("goods_price"));
        assertEquals("8", g.get("goods_storage"));
        // back on the list, which reads the products again
        waitFor(() -> a.findViewById(R.id.fragment_product_manage_lv) != null && count(a) == 4
                && "长袖T恤".equals(String.valueOf(((TextView) row(a, 0).findViewById(R.id.item_product_tv_name)).getText())));
        // Saving returns to the list within this activity, with no new activity started.
        assertTrue(Shadows.shadowOf(a).getNextStartedActivity() == null);
    }
}
