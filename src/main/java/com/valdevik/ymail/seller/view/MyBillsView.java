/*
 * Shows one month's bills as a header, holding the month and a toggle icon, above a MyListView
 * filled by a BillsAdapter. Tapping the header or the icon collapses or expands the list. The
 * icon's tag holds the state: "0" means expanded and "1" means collapsed. The data comes from the
 * MonthBill given to the constructor, or from an empty one when the view is inflated from XML.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.income.BillsAdapter;
import com.valdevik.ymail.seller.model.income.Bill;
import com.valdevik.ymail.seller.model.income.MonthBill;

import java.util.ArrayList;

public class MyBillsView extends LinearLayout implements View.OnClickListener {
	private View root = null;
	private MonthBill monthBills;
	private ImageView iv_put;// 伸缩按钮
	private TextView tv_month;// 月份
	private MyListView myListView;// 帐单条目
	private BillsAdapter billAdapter;// 帐单条目数据
	private Context context;

	/**
	 * monthBills must be assigned before initUI, which reads its month and builds the adapter from
	 * it.
	 */
	public MyBillsView(Context context, MonthBill monthBills) {
		super(context);
		root = LayoutInflater.from(context).inflate(R.layout.view_bills, this, true);
		this.monthBills = monthBills;
		this.context = context;
		initUI();
	}

	public MyBillsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.monthBills = new MonthBill();// 布局里加载时没有帐单，显示空的月份
		// An empty bill list gives the adapter zero rows.
		monthBills.setBills(new ArrayList<Bill>());
		root = LayoutInflater.from(context).inflate(R.layout.view_bills, this, true);
		initUI();
	}

	private void initUI() {
		root.findViewById(R.id.view_bills_layout).setOnClickListener(this);
		tv_month = (TextView) root.findViewById(R.id.view_bills_tv_month);
		tv_month.setText(monthBills.getMonth());
		iv_put = (ImageView) root.findViewById(R.id.view_bills_iv_put);
		// Starts in the expanded state that onClick checks first.
		iv_put.setTag("0");
		iv_put.setOnClickListener(this);
		billAdapter = new BillsAdapter(context, monthBills);
		myListView = (MyListView) root.findViewById(R.id.view_bills_listview);
		myListView.setAdapter(billAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both ids fall through to the same toggle, so the whole header acts as the button.
		case R.id.view_bills_layout:
		case R.id.view_bills_iv_put:
			// Going from expanded to collapsed hides the list and swaps in icon_go1; the else
			// branch restores icon_down and shows the list again.
			if (iv_put.getTag().equals("0")) {
				iv_put.setTag("1");
				iv_put.setImageResource(R.drawable.icon_go1);
				myListView.setVisibility(View.GONE);
			} else {
				iv_put.setTag("0");
				iv_put.setImageResource(R.drawable.icon_down);
				myListView.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}

	}
}
