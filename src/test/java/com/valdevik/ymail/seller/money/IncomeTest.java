/*
 * Drives the income screens against the stub server from StubTest: home entry 4 opens
 * IncomeActivity, whose fields fill after an asynchronous load, so each check waits on a text
 * before reading it. The pie tests read this month's available, frozen and total amounts, step one
 * month back and forward again, and repeat under the German locale. The bill test goes on from the
 * income screen into BillActivity and narrows its list by month, by a day picked in
 * DatePickerDialog and by typed order-number text. A last test builds MyBillsView from an
 * attribute set alone.
 */
package com.valdevik.ymail.seller.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.github.mikephil.charting.charts.PieChart;
import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.StubTest;
import com.valdevik.ymail.seller.activity.income.BillActivity;
import com.valdevik.ymail.seller.activity.income.IncomeActivity;
import com.valdevik.ymail.seller.model.income.Bill;
import com.valdevik.ymail.seller.view.MyBillsView;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/** J22 the income pie by month; J23 the bills by month, by a picked day and by order number. */
public class IncomeTest extends StubTest {

    @Test
    public void pieShowsTheMonthAndMovesByMonth() {
        IncomeActivity income = openEntry(home(), 4, IncomeActivity.class);
        // The pie values arrive after the load, so reading before this wait would see empty text.
        waitFor(() -> !text(income, R.id.fragment_income_pie_income_able).isEmpty());
        // this month: 120 + 80.5 available, 45 frozen (seed-money.json)
        assertEquals("￥200.5", text(income, R.id.fragment_income_pie_income_able));
        assertEquals("￥45.0", text(income, R.id.fragment_income_pie_income_unable));
        // The total is 200.5 + 45 = 245.5 and is asserted with two decimals, unlike the two fields
        // above it.
        assertEquals("￥245.50", text(income, R.id.fragment_income_pie_income_money_record));
        assertNotNull(((PieChart) income.findViewById(R.id.chart1)).getData());
        // Kept to check that stepping back and then forward returns to the same centre label.
        String month = text(income, R.id.tv_center_month);

        income.findViewById(R.id.iv_left_month).performClick();
        waitFor(() -> text(income, R.id.fragment_income_pie_income_able).equals("￥266.0"));
        assertEquals("￥0.0", text(income, R.id.fragment_income_pie_income_unable));
        // After one step back, the right label holds the centre label's former text from its sixth
        // character on.
        assertEquals(month.substring(5), text(income, R.id.tv_right_month));

        // The right label works as the next-month control; the wait ends once the available amount
        // is back to this month's 200.5.
        income.findViewById(R.id.tv_right_month).performClick();
        waitFor(() -> text(income, R.id.fragment_income_pie_income_able).equals("￥200.5"));
        assertEquals(month, text(income, R.id.tv_center_month));

        // The back control finishes the activity.
        income.findViewById(R.id.fragment_income_manage_iv_back).performClick();
        assertTrue(income.isFinishing());
    }

    @Test
    public void pieShowsTheAmountsUnderACommaLocale() {
        // The default locale is process-wide, so it is saved here and restored in the finally
        // block, even when an assertion fails, so later tests do not run under GERMANY.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            IncomeActivity income = openEntry(home(), 4, IncomeActivity.class);
            waitFor(() -> !text(income, R.id.fragment_income_pie_income_able).isEmpty());
            // Under a comma-decimal locale the available amount is still expected with a dot.
            assertEquals("￥200.5", text(income, R.id.fragment_income_pie_income_able));
            assertNotNull(((PieChart) income.findViewById(R.id.chart1)).getData());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void billsByMonthByDayAndByNumber() {
        IncomeActivity income = openEntry(home(), 4, IncomeActivity.class);
        // The bills screen is opened only once the month label shows that the income screen has
        // loaded.
        waitFor(() -> !text(income, R.id.tv_center_month).isEmpty());
        BillActivity bills = open(income, R.id.fragment_income_manage_tv_bill, BillActivity.class);
        LinearLayout content = (LinearLayout) bills.findViewById(R.id.fragment_income_bill_layout_content);
        waitFor(() -> content.getChildCount() > 0);
        // Only MyBillsView children count as months, since the content layout can hold other
        // views.
        int months = 0;
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof MyBillsView) months++;
        assertTrue(months >= 1);
        // With a single child that child is used; otherwise the second child is read as this
        // month's list, which holds the three seeded bills.
        ListView thisMonth = (ListView) content.getChildAt(content.getChildCount() == 1 ? 0 : 1).findViewById(R.id.view_bills_listview);
        assertEquals(3, thisMonth.getAdapter().getCount());

        // a day: the day of the first bill of this month
        Map<String, Object> first = server.find("bills", "order_sn", "8000000000010001");
        Calendar day = Calendar.getInstance();
        // String.valueOf before parsing accepts the stored time whether it is kept as a number or
        // as a string.
        day.setTimeInMillis(Long.parseLong(String.valueOf(first.get("add_time"))) * 1000);
        bills.findViewById(R.id.fragment_income_bill_tv_select).performClick();
        bills.findViewById(R.id.fragment_income_bill_tv_date).performClick();
        // Lets the dialog fragment attach, so the lookup by DATEPICKER_TAG finds it.
        settle();
        DatePickerDialog picker = (DatePickerDialog) bills.getSupportFragmentManager().findFragmentByTag(BillActivity.DATEPICKER_TAG);
        // Calendar.MONTH is zero-based, and the picker takes it as the calendar gives it.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        ListView found = (ListView) bills.findViewById(R.id.fragment_income_bill_lv);
        // Exactly one bill falls on that day.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("8000000000010001", ((Bill) found.getAdapter().getItem(0)).getOrder_sn());

        // an order number
        bills.findViewById(R.id.view_search_content).performClick();
        ((TextView) bills.findViewById(R.id.view_search_ed)).setText("10002");
        // Setting the text alone filters the list, with no further click, and a part of the number
        // is enough to match 8000000000010002.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("8000000000010002", ((Bill) found.getAdapter().getItem(0)).getOrder_sn());
        ((TextView) bills.findViewById(R.id.view_search_ed)).setText("55555");
        assertEquals(0, found.getAdapter().getCount());
        // With no match the selection bar stays visible.
        assertEquals(View.VISIBLE, bills.findViewById(R.id.fragment_income_bill_layout_select).getVisibility());
    }

    @Test
    public void aBillsViewFromALayoutShowsAnEmptyMonth() {
        // A bare Activity serves as context; no bills are loaded, so the list's adapter exists but
        // has no rows.
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MyBillsView month = new MyBillsView(activity, org.robolectric.Robolectric.buildAttributeSet().build());
        assertEquals(0, ((ListView) month.findViewById(R.id.view_bills_listview)).getAdapter().getCount());
    }
}
