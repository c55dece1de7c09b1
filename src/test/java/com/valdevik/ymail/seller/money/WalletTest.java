/*
 * Exercises the wallet, a withdrawal, the bank card list and adding a card through the stub
 * server. wallet() opens home entry 5 and waits for the balance, and the helpers wait for a row
 * count or tap a labelled view in the latest dialog. Where a screen starts a child for a result,
 * the test peeks the request intent before taking the child with next(...), and afterwards passes
 * the child's result code and intent back by hand with receiveResult. Server rows are read to
 * check what each screen wrote.
 */
package com.valdevik.ymail.seller.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.StubTest;
import com.valdevik.ymail.seller.activity.wallet.BankActivity;
import com.valdevik.ymail.seller.activity.wallet.WalletActivity;
import com.valdevik.ymail.seller.activity.wallet.WalletEditActivity;
import com.valdevik.ymail.seller.model.income.Bill;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J24 the wallet; J25 a withdrawal; J26 the bank cards; J27 adding a card. */
public class WalletTest extends StubTest {

    /**
     * Home entry 5 opens the wallet; the balance text is empty until its load returns.
     */
    private WalletActivity wallet() {
        WalletActivity wallet = openEntry(home(), 5, WalletActivity.class);
        waitFor(() -> !text(wallet, R.id.fragment_wallet_tv_money).isEmpty());
        return wallet;
    }

    /**
     * Lists fill asynchronously, so this waits for the exact count and not merely a non-empty
     * list.
     */
    private static void waitForRows(ListView list, int rows) {
        waitFor(() -> list.getAdapter().getCount() == rows);
    }

    /** Taps the view with this text in the dialog shown last. */
    private static void tapInDialog(String label) {
        // Searches the decor view of the dialog shown last; the assertion message names the label
        // that was not found.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
    }

    /**
     * A depth-first search that returns the first view, in child order, whose text equals the
     * label exactly, or null if there is none.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void walletShowsBalanceFrozenAndHistory() {
        WalletActivity wallet = wallet();
        // The balance and the frozen amount are both shown with two decimals.
        assertEquals("￥350.50", text(wallet, R.id.fragment_wallet_tv_money));
        assertEquals("￥45.00", text(wallet, R.id.fragment_wallet_tv_f_money));
        ListView history = (ListView) wallet.findViewById(R.id.fragment_wallet_lv);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("7000000000000002", ((Bill) history.getAdapter().getItem(0)).getPdc_sn());
        View row = history.getAdapter().getView(1, null, history);
        assertEquals("支付完成", String.valueOf(((TextView) row.findViewById(R.id.item_bill_tv_state)).getText()));
        // that row recycled for a bill with no add time and an unknown status keeps nothing of the first
        Bill bill = (Bill) history.getAdapter().getItem(0);
        bill.setPdc_add_time(null);
        bill.setPdc_payment_state("9");
        history.getAdapter().getView(0, row, history);
        for (int id : new int[] {R.id.item_bill_tv_date, R.id.item_bill_tv_income, R.id.item_bill_tv_state})
            assertEquals("", String.valueOf(((TextView) row.findViewById(id)).getText()));
    }

    @Test
    public void withdrawToAPickedCardWithThePayPassword() {
        WalletActivity wallet = wallet();
        wallet.findViewById(R.id.fragment_wallet_btn_get_pay).performClick();
        // Lets the withdrawal form appear before its card field is tapped.
        settle();
        wallet.findViewById(R.id.fragment_wallet_pay_edit_et_number).performClick();
        // The request intent is kept so BankActivity's result can be returned to it after the card
        // is picked.
        Intent pick = shadowOf(wallet).peekNextStartedActivityForResult().intent;
        BankActivity bank = next(wallet, BankActivity.class);
        ListView cards = (ListView) bank.findViewById(R.id.fragment_wallet_bank_lv);
        waitForRows(cards, 2);
        // In pick mode, selecting a card finishes BankActivity with that card as its result.
        cards.performItemClick(null, 0, 0);
        assertTrue(bank.isFinishing());
        shadowOf(wallet).receiveResult(pick, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertEquals("中国工商银行", text(wallet, R.id.fragment_wallet_pay_edit_et_number));

        ((TextView) wallet.findViewById(R.id.fragment_wallet_pay_edit_et_money)).setText("100");
        ((TextView) wallet.findViewById(R.id.fragment_wallet_pay_edit_et_pwd)).setText("000000");
        wallet.findViewById(R.id.fragment_wallet_pay_edit_layout_submit).performClick();
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the store's cash rows at two, so nothing was recorded.
        assertEquals(2, server.where("cash", "store_id", "1").size());

        ((TextView) wallet.findViewById(R.id.fragment_wallet_pay_edit_et_pwd)).setText("666666");
        wallet.findViewById(R.id.fragment_wallet_pay_edit_layout_submit).performClick();
        // Checks the view exists while the screen reloads; 350.50 - 100 = 250.50.
        waitFor(() -> wallet.findViewById(R.id.fragment_wallet_tv_money) != null
                && text(wallet, R.id.fragment_wallet_tv_money).equals("￥250.50"));
        waitForRows((ListView) wallet.findViewById(R.id.fragment_wallet_lv), 3);
        // The new third cash row records bank_id 1, the card picked above.
        assertEquals("1", String.valueOf(server.where("cash", "store_id", "1").get(2).get("bank_id")));
    }

    @Test
    public void cardListAndDelete() {
        WalletActivity wallet = wallet();
        BankActivity bank = open(wallet, R.id.fragment_wallet_tv_bank, BankActivity.class);
        ListView cards = (ListView) bank.findViewById(R.id.fragment_wallet_bank_lv);
        waitForRows(cards, 2);
        View row = cards.getAdapter().getView(1, null, cards);
        // The row shows the card's last four digits and its type.
        assertEquals("尾号7788 快捷", String.valueOf(((TextView) row.findViewById(R.id.item_bank_tv_number)).getText()));
        // Opened straight from the wallet, a tap on a card does not finish the list, unlike pick
        // mode.
        cards.performItemClick(row, 1, 1);
        assertTrue(!bank.isFinishing());

        // The delete button asks for confirmation in a dialog before the card is removed.
        row.findViewById(R.id.item_bank_ibtn_del).performClick();
        tapInDialog("删除!");
        waitForRows(cards, 1);
        assertEquals(1, server.where("bank_cards", "store_id", "1").size());
        assertEquals("中国工商银行", server.where("bank_cards", "store_id", "1").get(0).get("bank_name"));
    }

    @Test
    public void addACardFindsItsBankOrTakesATypedOne() {
        WalletActivity wallet = wallet();
        BankActivity bank = open(wallet, R.id.fragment_wallet_tv_bank, BankActivity.class);
        ListView cards = (ListView) bank.findViewById(R.id.fragment_wallet_bank_lv);
        waitForRows(cards, 2);
        bank.findViewById(R.id.fragment_wallet_bank_layout_add).performClick();
        Intent add = shadowOf(bank).peekNextStartedActivityForResult().intent;
        WalletEditActivity edit = next(bank, WalletEditActivity.class);
        // The holder's name is filled in before anything is typed.
        assertEquals("张小铺", text(edit, R.id.activity_wallet_edit_tv_name));

        TextView number = (TextView) edit.findViewById(R.id.activity_wallet_edit_ed_number);
        number.setText("6228480012345678");
        // Tapping the bank field looks the bank up from the card number.
        edit.findViewById(R.id.activity_wallet_edit_tv_bank).performClick();
        waitFor(() -> text(edit, R.id.activity_wallet_edit_tv_bank).equals("中国农业银行"));

        // An unrecognised number swaps the bank label for a text field to type the bank in.
        number.setText("6390001234567890");
        edit.findViewById(R.id.activity_wallet_edit_tv_bank).performClick();
        waitFor(() -> edit.findViewById(R.id.activity_wallet_edit_ed_bank).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, edit.findViewById(R.id.activity_wallet_edit_tv_bank).getVisibility());
        ((TextView) edit.findViewById(R.id.activity_wallet_edit_ed_bank)).setText("某某村镇银行");

        edit.findViewById(R.id.activity_wallet_edit_tv_address).performClick();
        PopupWindow pop = shadowOf(edit.getApplication()).getLatestPopupWindow();
        ((Spinner) pop.getContentView().findViewById(R.id.view_areaselector_province)).setSelection(2);
        settle();
        pop.getContentView().findViewById(R.id.view_layout_areaselector_btn_query).performClick();
        // The address label joins province, city and district with " - ".
        assertEquals("广东 - 广州市 - 越秀区", text(edit, R.id.activity_wallet_edit_tv_address));

        edit.findViewById(R.id.activity_wallet_edit_layout_submit).performClick();
        waitFor(edit::isFinishing);
        Map<String, Object> card = server.find("bank_cards", "bank_no", "6390001234567890");
        assertEquals("某某村镇银行", card.get("bank_name"));
        // The card stores the area, province and city ids of the pick, and the address as the
        // three names joined with no separators.
        assertEquals("510030", card.get("area_id"));
        assertEquals("19", card.get("province_id"));
        assertEquals("289", card.get("city_id"));
        assertEquals("广东广州市越秀区", card.get("address"));
        // Returning the edit screen's result makes the card list reload to three rows.
        shadowOf(bank).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitForRows(cards, 3);
    }
}
