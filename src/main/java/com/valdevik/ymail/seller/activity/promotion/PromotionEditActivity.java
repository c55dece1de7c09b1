/*
 * Edits a promotion made of a name, a start and end date, a full amount, a reduction amount and an
 * optional single product, then posts it to the store server. onCreate reads an optional
 * PromotionDetail and two list positions from the intent, and initUI fills the form from that
 * detail or creates an empty one. The date rows set timeType and open one shared picker, whose
 * callback writes into whichever row was tapped. The select button fetches the store's goods list
 * into a grid whose selection arrives through onSelectProduct. Save validates the form in a fixed
 * order and posts it, and a successful reply returns the detail and positions to the caller with
 * RESULT_OK.
 */
package com.valdevik.ymail.seller.activity.promotion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.common.ProductEditAdaper;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnPromotionEditAction;
import com.valdevik.ymail.seller.model.common.Modules;
import com.valdevik.ymail.seller.model.common.Product;
import com.valdevik.ymail.seller.model.promotion.PromotionDetail;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.model.result.Session;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyGridView;
import com.valdevik.ymail.seller.view.MyPromotionRuleView1;
import com.valdevik.ymail.seller.view.MySearchView;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class PromotionEditActivity extends FragmentActivity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener, OnPromotionEditAction {

	/**
	 * Both date rows show the same dialog instance under this one tag.
	 */
	public static final String DATEPICKER_TAG = "datepicker";
	private TextView mTv_name;
	private ImageView mIv_back;
	private TextView mTv_save;
	private EditText mEd_name;
	private TextView mTv_starttime;
	private TextView mTv_endtime;
	private LinearLayout mLayout_starttime;
	private LinearLayout mLayout_endtime;
	private DatePickerDialog datePickerDialog;
	private final static int STARTTIME = 1;
	private final static int ENDTIME = 2;
	/**
	 * Decides which row the next onDateSet writes to; while it is still 0, a picked date changes
	 * nothing.
	 */
	private int timeType = 0;
	private MyPromotionRuleView1 myPromotionRuleView1;
	private WaittingDialog mWaittingDialog;

	private MySearchView mySearchView;
	private MyGridView mGv_content;
	private Modules modules;
	private List<Product> allProducts;
	private String storeId;
	private ProgressBar mProgressBar;
	private ProductEditAdaper modeEditAdaper;
	/**
	 * Picked dates kept only for the order check in onClick, in year-month-day form with an
	 * unpadded day; when editing, they are preset from the detail's own strings.
	 */
	private String startDate;
	private String endDate;

	private PromotionDetail promotionDetail;
	private LinearLayout mLayout_select;
	/**
	 * Request codes for the caller; the FIELD_ keys are read in onCreate and written back
	 * unchanged in the result intent.
	 */
	public static final int REQUST_EDIT = 1;
	public static final int REQUST_ADD = 2;
	public static final String FIELD_PROMOTION_DETAIL = "PROMOTION_DETAIL";
	public static final String FIELD_BIGPOSITION = "BIGPOSITION";
	public static final String FIELD_POSITION = "POSITION";
	/**
	 * Stays -1 when the caller passes no position, and is returned as received.
	 */
	private int bigPosition = -1;
	private int position = -1;
	/**
	 * Product id sent on save, where an empty string is sent as "0". It is set from the edited
	 * detail, by onSelectProduct, or to "0" when the product panel is closed.
	 */
	private String goods_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_edit);
		// Null when adding a promotion; initUI then creates an empty detail for save to fill.
		promotionDetail = (PromotionDetail) getIntent().getSerializableExtra(FIELD_PROMOTION_DETAIL);
		bigPosition = getIntent().getIntExtra(FIELD_BIGPOSITION, -1);
		position = getIntent().getIntExtra(FIELD_POSITION, -1);
		initUI();

	}

	private void initUI() {
		Session session = ((YmailApplication) getApplication()).getSession();
		// finish only schedules closing, so the rest of initUI still runs when there is no
		// session.
		if (session != null)
			storeId = session.getStore_id();
		else
			this.finish();
		mWaittingDialog = new WaittingDialog(this);
		mTv_name = (TextView) findViewById(R.id.activity_promotion_edit_tv_name);
		mIv_back = (ImageView) findViewById(R.id.activity_promotion_edit_iv_back);
		mIv_back.setOnClickListener(this);
		mTv_save = (TextView) findViewById(R.id.activity_promotion_edit_iv_save);
		mTv_save.setOnClickListener(this);
		mEd_name = (EditText) findViewById(R.id.activity_promotion_edit_ed_name);
		mTv_starttime = (TextView) findViewById(R.id.activity_promotion_edit_tv_starttime);
		mTv_endtime = (TextView) findViewById(R.id.activity_promotion_edit_tv_endtime);
		mLayout_starttime = (LinearLayout) findViewById(R.id.activity_promotion_edit_layout_starttime);
		mLayout_starttime.setOnClickListener(this);
		mLayout_endtime = (LinearLayout) findViewById(R.id.activity_promotion_edit_layout_endtime);
		mLayout_endtime.setOnClickListener(this);
		mySearchView = (MySearchView) findViewById(R.id.activity_promotion_edit_searchview);
		mGv_content = (MyGridView) findViewById(R.id.activity_promotion_edit_mygridview);
		mProgressBar = (ProgressBar) findViewById(R.id.activity_promotion_edit_progress);

		myPromotionRuleView1 = (MyPromotionRuleView1) findViewById(R.id.activity_promotion_edit_ruleview1);
		myPromotionRuleView1.setOnClickActionLintenter(this);
		mLayout_select = (LinearLayout) findViewById(R.id.activity_promotion_edit_layout_search);
		// The product panel starts hidden and is filled only after the select button triggers a
		// fetch.
		mLayout_select.setVisibility(View.GONE);
		if (promotionDetail != null) {
			startDate = promotionDetail.getStarttime();
			endDate = promotionDetail.getEndtime();
			mTv_name.setText(getResources().getString(R.string.promotion_edit_top));
			// The detail's time strings are shown as they are and are also parsed by DateCompare
			// on save.
			mTv_starttime.setText(promotionDetail.getStarttime());
			mTv_endtime.setText(promotionDetail.getEndtime());
			myPromotionRuleView1.setFullText(promotionDetail.getFullPrice());
			myPromotionRuleView1.setSubtractText(promotionDetail.getSubPrice());
			mEd_name.setText(promotionDetail.getName());
			goods_id = promotionDetail.getGoods_id();
		} else {
			promotionDetail = new PromotionDetail();
		}
		Calendar calendar = Calendar.getInstance();
		// The picker opens on today's date each time, whichever row was tapped.
		datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), true);
		datePickerDialog.setYearRange(1985, 2028);
		datePickerDialog.setCloseOnSingleTapDay(false);

	}

	/**
	 * Runs only after the goods list reply has been stored on the application. The first loop
	 * removes the null entries that the reply handler appends to each module's product list. The
	 * second loop flattens every module's products into allProducts in module order.
	 */
	private void initDate() {
		mProgressBar.setVisibility(View.GONE);
		mGv_content.setVisibility(View.VISIBLE);
		modules = ((YmailApplication) getApplication()).getModules();
		for (int i = 0; i < modules.getModules().size(); i++) {
			if (modules.getModules().get(i).getProducts() != null) {
				Iterator<Product> productIterator = modules.getModules().get(i).getProducts().iterator();
				while (productIterator.hasNext()) {
					Product mProduct = productIterator.next();
					if (mProduct == null)
						productIterator.remove();

				}
			}
		}
		allProducts = new ArrayList<Product>();
		for (int i = 0; i < modules.getModules().size(); i++) {
			if (modules.getModules().get(i).getProducts() != null)
				for (int j = 0; j < modules.getModules().get(i).getProducts().size(); j++) {
					allProducts.add(modules.getModules().get(i).getProducts().get(j));
				}
		}
		// With no products at all, a long toast tells the seller to add products, and the grid is
		// still set up empty.
		if (allProducts.size() == 0) {
			Toast.makeText(PromotionEditActivity.this, "很遗憾，您的小铺没有商品可选择，请在编辑模板里面新添加新的商品。", Toast.LENGTH_LONG)
					.show();
		}
		// Grid taps are reported back through onSelectProduct.
		modeEditAdaper = new ProductEditAdaper(PromotionEditActivity.this, allProducts, new ArrayList<Product>());
		modeEditAdaper.setOnPromotionEditAction(this);
		modeEditAdaper.setAdvertMode();
		mGv_content.setAdapter(modeEditAdaper);
		mySearchView.setAdapter(modeEditAdaper, modules);
		if (mProgressBar.getVisibility() == View.VISIBLE)
			mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Sends a GET with the store id. The handler keeps the URL so onSuccess can tell this reply
	 * from a save reply. The progress bar replaces the grid until initDate swaps them back.
	 */
	private void startGetProduct() {
		String Url = "http://shop.example/store/index.php?act=store_app&op=goods_list&app_name=android";
		RequestParams params = new RequestParams();
		params.put("store_id", storeId);
		AsyncHttpCilentUtil.getInstance(PromotionEditActivity.this).get(Url, params,
				new AsyncHttpHandler(Url));
		mProgressBar.setVisibility(View.VISIBLE);
		mGv_content.setVisibility(View.GONE);
	}

	/**
	 * Sends the values stored in promotionDetail, so onClick must copy the form into it before
	 * calling this.
	 */
	private void startSavePartyInfo() {
		String Url = "http://shop.example/store/index.php?act=store_app&op=mansong_save&app_name=android";
		RequestParams params = new RequestParams();
		params.put("mansong_id", promotionDetail.getMansong_id());
		params.put("mansong_name", promotionDetail.getName());
		params.put("start_time", promotionDetail.getStarttime());
		params.put("end_time", promotionDetail.getEndtime());
		params.put("price", promotionDetail.getFullPrice());
		params.put("discount", promotionDetail.getSubPrice());
		// For example, a new promotion with no product chosen sends goods_id "0".
		if (goods_id.equals(""))
			params.put("goods_id", "0");
		else
			params.put("goods_id", goods_id);

		AsyncHttpCilentUtil.getInstance(PromotionEditActivity.this).post(Url, params,
				new AsyncHttpHandler(Url));
		// Stays open until the reply arrives; onSuccess dismisses it and onFailure cancels it.
		if (mWaittingDialog != null) {
			if (!mWaittingDialog.isShowing())
				mWaittingDialog.show();
		}
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		// The picker's month is zero-based. Month 2 and day 5 show as "03" and "05" in the text,
		// while startDate or endDate keeps the day unpadded, ending in "-03-5".
		int newmonth = month + 1;
		String monthstr, daystr;
		monthstr = newmonth < 10 ? "0" + newmonth : newmonth + "";
		daystr = day < 10 ? "0" + day : day + "";
		if (timeType == STARTTIME) {
			startDate = (year + "-" + monthstr + "-" + day);
			mTv_starttime.setText(year + "-" + monthstr + "-" + daystr);
		} else if (timeType == ENDTIME) {
			endDate = (year + "-" + monthstr + "-" + day);
			mTv_endtime.setText(year + "-" + monthstr + "-" + daystr);
		}
	}

	/**
	 * Parses both strings with yyyy-MM-dd and returns true when start minus end is at most 1 ms,
	 * so a start on the same day or earlier passes. An unpadded day such as "5" still parses,
	 * because letter counts do not limit parsing of separated numbers. Malformed text throws to
	 * the caller.
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean DateCompare(String startDate,String endDate) throws Exception{
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
		 Date d1 = sdf.parse(startDate);  
	     Date d2 = sdf.parse(endDate);
	     long diff=d1.getTime()-d2.getTime();
	    return diff<=1;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_promotion_edit_iv_back:
			// 返回键
			finish();
			break;
		case R.id.activity_promotion_edit_iv_save:
			// 保存
			if (!mEd_name.getText().toString().equals("")) {
				promotionDetail.setName(mEd_name.getText().toString());
				if (!mTv_starttime.getText().toString().equals("")) {
					promotionDetail.setStarttime(mTv_starttime.getText().toString());
					if (!mTv_endtime.getText().toString().equals("")) {
						promotionDetail.setEndtime(mTv_endtime.getText().toString());
						if(startDate!=null&&endDate!=null){
							try {
								// A parse failure is only printed, so save goes on without the
								// order check.
								if(!DateCompare(startDate, endDate)){
									Toast.makeText(PromotionEditActivity.this, "开始时间必须小于或等于结束时间",
											Toast.LENGTH_LONG).show();
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (!myPromotionRuleView1.getFullText().toString().equals("")) {
							promotionDetail.setFullPrice(myPromotionRuleView1.getFullText().toString());
							if (!myPromotionRuleView1.getSubtractText().toString().equals("")) {
								promotionDetail.setSubPrice(myPromotionRuleView1.getSubtractText().toString());
								String fullPrice = myPromotionRuleView1.getFullText().toString();
								String subtractPrice = myPromotionRuleView1.getSubtractText().toString();
								// Both amounts are compared as numbers. Full 100 with a reduction
								// of 120 is rejected, while 100 with 100 passes.
								if (Double.valueOf(fullPrice) < Double.valueOf(subtractPrice)) {
									Toast.makeText(PromotionEditActivity.this, "立减金额不能大于购满金额", Toast.LENGTH_LONG).show();
									break;
								}
								// allProducts stays null until the goods list has been fetched.
								// When several products are selected, the last one in grid order
								// is stored.
								if(allProducts!=null)
									for(int i=0;i<allProducts.size();i++){
										if(allProducts.get(i).isSelected())
											promotionDetail.setGoods_id(allProducts.get(i).getId());
									}
								startSavePartyInfo();
							} else {
								Toast.makeText(PromotionEditActivity.this, "请填写价格", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(PromotionEditActivity.this, "请填写价格", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(PromotionEditActivity.this, "请填写结束时间", Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					Toast.makeText(PromotionEditActivity.this, "请填写开始时间", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PromotionEditActivity.this, "请填写活动名称", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.activity_promotion_edit_layout_starttime:
			// 设置开始时间
			timeType = STARTTIME;
			datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			break;
		case R.id.activity_promotion_edit_layout_endtime:
			// 设置结束时间
			timeType = ENDTIME;
			datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			break;
		// The select button inside the rule view reaches here through setOnClickActionLintenter.
		// Opening the panel fetches the goods list again each time. Closing it sets goods_id to
		// "0", so no product is sent.
		case R.id.view_promotion_rule1_btn_select:
			if (mLayout_select.getVisibility() == View.GONE) {
				mLayout_select.setVisibility(View.VISIBLE);
				Button btnSelect = (Button) v;
				btnSelect.setText(getResources().getString(R.string.promotion_rule1_noselect));
				startGetProduct();
			} else {
				Button btnSelect = (Button) v;
				btnSelect.setText(getResources().getString(R.string.promotion_rule1_select));
				mLayout_select.setVisibility(View.GONE);
				goods_id = "0";
			}
			break;
		}
	}

	/**
	 * One class serves both requests, and the stored URL picks the branch in onSuccess.
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler {
		private String url;

		public AsyncHttpHandler(String url) {
			this.url = url;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			// Replies that arrive after the activity has started finishing are ignored.
			if (!isFinishing()) {
				System.out.println(statusCode + ":" + content);
				((YmailApplication) getApplicationContext()).decentraResult(content, PromotionEditActivity.this);
				if (mWaittingDialog != null || mWaittingDialog.isShowing())
					mWaittingDialog.dismiss();
				// Every module gets an advert list before the modules are stored on the
				// application. A null is then appended to each product list, and initDate, which
				// rereads the modules from the application, removes those nulls again.
				if (url.equals("http://shop.example/store/index.php?act=store_app&op=goods_list&app_name=android")) {
					modules = ObjectMappers.getInstance(PromotionEditActivity.this, content,
							new TypeReference<Modules>() {
							});
					if (modules != null && modules.getModules() != null) {
						for (int i = 0; i < modules.getModules().size(); i++) {
							if (modules.getModules().get(i).getAdvertProducts() == null) {
								List<Product> advertProducts = new ArrayList<Product>();
								modules.getModules().get(i).setAdvertProducts(advertProducts);
							}

						}
						((YmailApplication) getApplication()).setModules(modules);
						for (int i = 0; i < modules.getModules().size(); i++) {
							if (modules.getModules().get(i).getProducts() != null) {
								modules.getModules().get(i).getProducts().add(null);
							}
						}
						initDate();
					}
				} else if (url
						.equals("http://shop.example/store/index.php?act=store_app&op=mansong_save&app_name=android")) {
					Result result = ObjectMappers.getInstance(PromotionEditActivity.this, content,
							new TypeReference<Result>() {
							});
					if (result != null) {
						Toast.makeText(PromotionEditActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
						// Only status 1 returns the saved detail and the positions to the caller
						// and closes the activity. Any other status only shows the server's
						// message.
						if(result.getStatus()==1){
							Intent data = new Intent();
			            	data.putExtra(FIELD_PROMOTION_DETAIL, promotionDetail);
			            	data.putExtra(FIELD_BIGPOSITION, bigPosition);
			            	data.putExtra(FIELD_POSITION, position);
			            	setResult(RESULT_OK, data);
			            	PromotionEditActivity.this.finish();
						}
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (!isFinishing()) {
				// Any failure, of either request, closes the waiting dialog and shows the same
				// short timeout toast.
				if (mWaittingDialog.isShowing()) {
					mWaittingDialog.cancel();
				}
				System.out.println("content=" + content);
				Toast.makeText(PromotionEditActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

	}

	/**
	 * Called by the grid adapter; each new selection overwrites the goods id that save will send.
	 */
	@Override
	public void onSelectProduct(Product product) {
		System.out.println(product.getGoods_id());
		goods_id = product.getGoods_id();
	}
}
