/*
 * Shows a seller's bills grouped by month for the time passed in as the "select_time" extra. After
 * the views are built, a request is posted. Each entry of the response's order_array becomes a
 * MonthBill drawn as a MyBillsView, while every bill is also gathered into myBills. A filter mode
 * swaps the scroll view for a list backed by BillSelectAdapter, and both the search box and the
 * date picker narrow myBills into that list. The progress bar is hidden in onFinish whether the
 * request succeeds or fails.
 */
package com.valdevik.ymail.seller.activity.income;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.income.BillSelectAdapter;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.model.income.Bill;
import com.valdevik.ymail.seller.model.income.MonthBill;
import com.valdevik.ymail.seller.model.income.MyBills;
import com.valdevik.ymail.seller.view.MyBillsView;
import com.valdevik.ymail.seller.view.MySearchView;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
/**
 * 交易明细界面
 *
 */
public class BillActivity extends FragmentActivity implements View.OnClickListener,DatePickerDialog.OnDateSetListener
{
	public static final String DATEPICKER_TAG = "datepicker";
	private DatePickerDialog datePickerDialog;
	private ScrollView mScrollView;
	private ListView mLv_Select;
	private BillSelectAdapter billSelectAdapter;
	private MonthBill monthBills;
	private LinearLayout mLayout_content,mLayout_select;//select界面,content界面
	private TextView mTv_noInfo;//没有搜索结果
	/**
	 * Reassigned for each month in onSuccess, so after a load it holds only the last month
	 * processed.
	 */
	private List<Bill> bills = new ArrayList<Bill>();//从服务器返回的json数据
	private MyBills myBills = new MyBills();
	private ProgressBar pb_progress;//加载动画
	private MySearchView mySearchView;//模糊搜索框
	private String select_time;//时间戳
	
	/*****************************************************************************************************************************
	 * Override Function
	 *****************************************************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Expected to be epoch milliseconds as a decimal string; if it is null or not a number,
		// Long.parseLong throws NumberFormatException in getData.
		select_time = getIntent().getStringExtra("select_time");
		initUI();
		initData();
	}

	private void initUI()
	{
		Calendar calendar = Calendar.getInstance();
		// The picker opens on today's date; Calendar.MONTH is 0-based, matching the month that
		// onDateSet receives.
		datePickerDialog = DatePickerDialog.newInstance(BillActivity.this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),true);
		datePickerDialog.setYearRange(1985, 2028);
		datePickerDialog.setCloseOnSingleTapDay(false);
		setContentView(R.layout.fragment_income_bill);
		findViewById(R.id.fragment_income_bill_iv_back).setOnClickListener(this);
		findViewById(R.id.fragment_income_bill_tv_select).setOnClickListener(this);
		mScrollView = (ScrollView) findViewById(R.id.fragment_income_bill_scrollview);
		mLv_Select = (ListView) findViewById(R.id.fragment_income_bill_lv);
		mLayout_content = (LinearLayout) findViewById(R.id.fragment_income_bill_layout_content);
		mLayout_select = (LinearLayout) findViewById(R.id.fragment_income_bill_layout_select);
		pb_progress = (ProgressBar) findViewById(R.id.fragment_wallet_pb_progress);
		findViewById(R.id.fragment_income_bill_tv_back).setOnClickListener(this);
		findViewById(R.id.fragment_income_bill_tv_date).setOnClickListener(this);
		mTv_noInfo = (TextView) findViewById(R.id.fragment_income_bill_tv_nodes);
		// Gives myBills an empty list before the adapter and search view are built, so getBills()
		// is non-null when onSuccess clears and fills it.
		myBills.setBills(new ArrayList<Bill>());
		billSelectAdapter = new BillSelectAdapter(this, myBills.getBills());
		mLv_Select.setAdapter(billSelectAdapter);
		mySearchView = (MySearchView) findViewById(R.id.fragment_income_bill_searchview);
		mySearchView.getEditView().setInputType(InputType.TYPE_CLASS_NUMBER);
		mySearchView.setHint("请输入账单号");
		mySearchView.setAdapter(billSelectAdapter, myBills);
		// The screen starts in month mode, with the filter list hidden.
		showNoSelect();
	}
	
	private void initData()
	{
		// Removes earlier month views so that a reload does not show months twice.
		mLayout_content.removeAllViews();
		getData();
	}

	private void showNoSelect(){
		if(mScrollView.getVisibility() == View.GONE){
			mScrollView.setVisibility(View.VISIBLE);
		}
		if(mLayout_select.getVisibility()==View.VISIBLE){
			mLayout_select.setVisibility(View.GONE);
		}
		findViewById(R.id.fragment_income_bill_tv_select).setVisibility(View.VISIBLE);
	}
	
	/**
	 * A size of 0 shows the no-results text; the filter button passes -1, which hides it, as does
	 * any positive count.
	 */
	private void showSelect(int size){
		if(mScrollView.getVisibility() == View.VISIBLE){
			mScrollView.setVisibility(View.GONE);
		}
		if(mLayout_select.getVisibility()==View.GONE){
			mLayout_select.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.fragment_income_bill_tv_select).setVisibility(View.GONE);
		if(size == 0){
			mTv_noInfo.setVisibility(View.VISIBLE);
		}else{
			mTv_noInfo.setVisibility(View.GONE);
		}
	}
	
	/*****************************************************************************************************************************
	 * 网络数据获取 提交数据
	 *****************************************************************************************************************************/
	private void getData(){
		RequestParams requestParams = new RequestParams();
		// The server takes seconds, so integer division drops the milliseconds; for example
		// "123456789000" is sent as "123456789".
		requestParams.put("time_stamp",String.valueOf(Long.parseLong(select_time)/1000));
		AsyncHttpCilentUtil.post(this, "https://www.shop.example/maishop/index.php?act=store_app&op=income_list&app_name=android",	requestParams,
		new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String content) 
			{
				super.onSuccess(content);
				System.out.println("jjxxzzdecoer"+content);
				try 
				{
					JSONObject jsonOj = new JSONObject(content);
					JSONArray jsonArray = jsonOj.getJSONArray("order_array");
					// Cleared first so that a second successful load does not append duplicates;
					// across the loop it collects the bills of every month for searching and date
					// filtering.
					myBills.getBills().clear();
					// i runs from length down to 1 and reads index i-1, so the last entry of
					// order_array is drawn first.
					for(int i = jsonArray.length(),j=0; i >0 ; i--)
					{
						System.out.println("i="+i);
						monthBills = new MonthBill();
						bills = new ArrayList<Bill>();
						// fastjson turns the month's "data" array into Bill objects.
						bills.addAll (com.alibaba.fastjson.JSONArray.parseArray(jsonArray.getJSONObject(i-1).getJSONArray("data").toString(),Bill.class));
						myBills.getBills().addAll(bills);
						monthBills.setBills(bills);
						monthBills.setMonth(jsonArray.getJSONObject(i-1).getString("time"));
						MyBillsView myBillsView = new MyBillsView(BillActivity.this, monthBills);
						// j stays 0, so with two or more months a spacer goes before every month
						// view; with exactly one month (length-1 is 0) none is added.
						if(j!=jsonArray.length()-1)
						{
							View view = new View(BillActivity.this);
							// The spacer is a full-width blank view 40 pixels high.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40);
							view.setLayoutParams(lp);
							mLayout_content.addView(view);
						}
						mLayout_content.addView(myBillsView);
					}
				} catch (Exception e) 
				{
					// Any parse error stops the loop and shows the failure toast. Month views already
					// added stay on screen.
					e.printStackTrace();
					Toast.makeText(BillActivity.this,
							getResources().getString(R.string.income_manage_content_faile), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) 
			{
				super.onFailure(error, content);
				if (BillActivity.this!=null )
				{
					Toast.makeText(BillActivity.this,
							getResources().getString(R.string.income_manage_content_faile), Toast.LENGTH_SHORT).show();
				}
			};
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after either onSuccess or onFailure, so the loading animation stops in both
				// cases.
				pb_progress.setVisibility(View.GONE);
			}
		});
	}
	
	/*****************************************************************************************************************************
	 *  
	 * View点击事件
	 *****************************************************************************************************************************/
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.fragment_income_bill_iv_back://关闭当前界面
			finish();
			break;
		case R.id.fragment_income_bill_tv_select://显示筛选界面
			showSelect(-1);
			break;
		case R.id.fragment_income_bill_tv_back:
			// peekDecorView can return null before the window has a decor, which is why it is
			// checked before hiding the keyboard and leaving filter mode.
			final View view = this.getWindow().peekDecorView(); 
		    if(view!= null){
		       InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		       inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
		    }
			showNoSelect();
			break;
		case R.id.fragment_income_bill_tv_date://弹出时间选择框
			datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			break;
		}
	}
	
	/**
	 * 千万注意Calendar.MONTH从0开始，
	 * Calendar.DAY_OF_MONTH从1开始。
	 */
	@SuppressLint("UseValueOf") 
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		// The filter is rebuilt from the full myBills list on every date pick, so each choice
		// replaces the last rather than narrowing it further.
		List<Bill> newBills = new ArrayList<Bill>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		for(int i = 0;i<myBills.getBills().size();i++){
			String time = myBills.getBills().get(i).getAdd_time();
			// Bills with a null or empty add_time are skipped and never match a date.
			if(time!=null&&!time.equals("")){
				try {
					Long timelong = new Long(time); 
					// add_time is in seconds, so multiplying by 1000 gives milliseconds.
					// Formatting and re-parsing with the same pattern keeps the instant to the
					// second in the default time zone, and the year, 0-based month and day are
					// then compared with the picked values.
					String d = sdf.format(timelong*1000);   
					Date date = sdf.parse(d); 
					Calendar cal = Calendar.getInstance();
					cal.setTime(date); 
					if(cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) == month && cal.get(Calendar.DAY_OF_MONTH) == day){
						newBills.add(myBills.getBills().get(i));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// Switches to filter mode first, showing the no-results text when no bill falls on the
		// picked day.
		showSelect(newBills.size());
		// Replaces the adapter's list with the matches, so a later search works on the adapter's
		// current list.
		billSelectAdapter.setBills(newBills);
		billSelectAdapter.notifyDataSetChanged();
	}
}
