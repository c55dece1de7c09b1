/*
 * Loads a store's promotion list from the shop server, turns its date fields into readable dates,
 * and shows each promotion twice: in a top list and as a stacked detail view with edit, add and
 * delete actions. onCreate sets up the views, then a timer posts to the handler after 500 ms, and
 * the handler starts the list request. AsyncHttpHandler remembers which URL it was made for and
 * sends each response to the list branch or the delete branch. A list response replaces promotions
 * and rebuilds every view. A successful delete or a completed add schedules the same delayed
 * reload, while an edit result is written back in place. promotions and myPromotionDetailViews
 * share one index order, which the callbacks rely on.
 */
package com.valdevik.ymail.seller.activity.promotion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.promotion.PromotionAdapter;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnPromotionActionLintener;
import com.valdevik.ymail.seller.model.promotion.Promotion;
import com.valdevik.ymail.seller.model.promotion.PromotionDetail;
import com.valdevik.ymail.seller.model.promotion.Promotions;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyListView;
import com.valdevik.ymail.seller.view.MyPromotionDetailView;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.type.TypeReference;

/**
 * The activity passes itself to the adapter and to each detail view as the action listener, so
 * edit, add and delete requests all come back here with positions that index into promotions.
 */
public class PromotionManageActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, OnPromotionActionLintener{

	/**
	 * Shown while a delete request is pending; any successful response dismisses it.
	 */
	private WaittingDialog mWaittingDialog;

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread. Timer tasks post here so the request starts from the main thread. Any message,
	 * whatever its content, triggers a full list reload.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			startGetPartyInfos();
		};
	};
	private ImageView mIv_back;
	private MyListView mLv_top;
	private LinearLayout mLayout_content;
	private ProgressBar mProgressBar;

	private PromotionAdapter promotionAdapter;
	
	/**
	 * Null until the first list response arrives, then replaced by each later one. Every
	 * position-based callback indexes into it.
	 */
	private Promotions promotions;

	private SweetAlertDialog sweetAlertDialog;

	/**
	 * One detail view per promotion, in the same order as promotions, so onActivityResult can
	 * refresh one view by bigPosition.
	 */
	private List<MyPromotionDetailView> myPromotionDetailViews = new ArrayList<MyPromotionDetailView>();

	/**
	 * Set only when the user confirms a delete, and shown in the success dialog once the server
	 * reports success.
	 */
	private String delTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_manage);
		
		// The views must exist before the delayed request, because the response handler changes
		// their visibility.
		initUI();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 500);
				
	}	
	
	private void initUI() {
		mWaittingDialog = new WaittingDialog(this);
		mProgressBar = (ProgressBar) findViewById(R.id.activty_promotion_manage_progress);
		mIv_back = (ImageView) findViewById(R.id.activty_promotion_manage_lv_back);
		mIv_back.setOnClickListener(this);
		mLv_top = (MyListView) findViewById(R.id.activty_promotion_manage_lv_top);
		
		mLayout_content =(LinearLayout) findViewById(R.id.activty_promotion_manage_layout);
		// Content stays hidden and the progress bar shows until the first response of any kind.
		mLayout_content.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Requires promotions and its list to be non-null. It clears both the layout and the view list
	 * before adding, so repeated reloads replace the old views instead of duplicating them.
	 */
	private void initdate() {
		promotionAdapter = new PromotionAdapter(this, promotions.getPromotions(), this);
		mLv_top.setAdapter(promotionAdapter);
		mLayout_content.removeAllViews();
		myPromotionDetailViews.clear();
		for (int i = 0; i < promotions.getPromotions().size(); i++) {
			MyPromotionDetailView myPromotionDetailView = new MyPromotionDetailView(this, promotions.getPromotions().get(i), this, i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so each detail view gets a 40 px bottom gap whatever the
			// screen density.
			lp.setMargins(0, 0, 0, 40);
			myPromotionDetailView.setLayoutParams(lp);
			mLayout_content.addView(myPromotionDetailView);
			myPromotionDetailViews.add(myPromotionDetailView);
		}
	}
	
	/**
	 * A new instance is made for each request. The stored URL is the only way onSuccess tells a
	 * list response from a delete response.
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler{
		
		private String url; 
		
		public AsyncHttpHandler(String url) {			
			this.url=url;
		}

		public AsyncHttpHandler(String url, int bigPos, int pos) {			
			this.url=url;
			
		}
		
		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			if (PromotionManageActivity.this==null|| PromotionManageActivity.this.isFinishing()) {
				return;
			}
			System.out.println(statusCode+":"+content);
			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}
			((YmailApplication) getApplicationContext()).decentraResult(
					content, PromotionManageActivity.this);
			// The first response, list or delete, swaps the progress bar for the content.
			if (mProgressBar.getVisibility()==View.VISIBLE) {
				mProgressBar.setVisibility(View.GONE);
			}
			if (mLayout_content.getVisibility()==View.GONE) {
				mLayout_content.setVisibility(View.VISIBLE);
			}
			if (url.equals("http://www.shop.example/maishop/index.php?act=store_app&op=promotion_list&app_name=android")) {
				promotions = ObjectMappers.getInstance(PromotionManageActivity.this, content, new TypeReference<Promotions>(){});
				// If parsing gives nothing or there is no list, the existing views stay as they
				// are.
				if (promotions == null || promotions.getPromotions() == null) {
					return;
				}
				// Rewrites each detail's start and end times in place, from epoch-second strings
				// to dates. A non-numeric time makes getStrTime throw.
				for (int i = 0; i < promotions.getPromotions().size(); i++) {
					for (int j = 0; j < promotions.getPromotions().get(i).getPromotionDetails().size(); j++) {
						PromotionDetail promotionDetail = promotions.getPromotions().get(i).getPromotionDetails().get(j);
						promotionDetail.setEndtime(getStrTime(promotionDetail.getEndtime()));
						promotionDetail.setStarttime(getStrTime(promotionDetail.getStarttime()));
					}
				}
				promotions.getPromotions().remove(1);
      			if (promotions!=null) {
					initdate();
				}
			} else if (url.equals("http://www.shop.example/maishop/index.php?act=store_app&op=mansong_del&app_name=android")) {
				// A status of 1 means the server deleted the entry. The server message is shown
				// either way.
				Result result=ObjectMappers.getInstance(PromotionManageActivity.this, content, new TypeReference<Result>(){});
				Toast.makeText(PromotionManageActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				if (result.getStatus() == 1) { //删除成功  
					// On success the content is hidden and reloaded after 500 ms, and the delete
					// confirmation dialog is reused as the success notice.
					mLayout_content.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.VISIBLE);
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							handler.sendEmptyMessage(0);
						}
					}, 500);
					showActionSureDialog("操作成功！", delTip);
				}
			}
			
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (PromotionManageActivity.this==null|| PromotionManageActivity.this.isFinishing()) {
				return;
			}
			System.out.println("content="+content);
			Toast.makeText(PromotionManageActivity.this,"连接超时", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}	
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 获取网络数据
	 */
	private void startGetPartyInfos() {
		// The handler's URL must match the requested URL exactly, or onSuccess matches neither
		// branch and only toggles visibility.
		AsyncHttpCilentUtil.getInstance(this).get("http://www.shop.example/maishop/index.php?act=store_app&op=promotion_list&app_name=android",
				new AsyncHttpHandler("http://www.shop.example/maishop/index.php?act=store_app&op=promotion_list&app_name=android"));
	}
	
	/**
	 * 删除网络数据
	 */
	private void startDelPartyInfos(int bigPos, int pos) {
		RequestParams params = new RequestParams();
		// The server identifies the entry by mansong_id, taken from the detail at the given
		// positions in the current promotions.
		params.put("mansong_id", promotions.getPromotions().get(bigPos).getPromotionDetails().get(pos).getMansong_id());
		AsyncHttpCilentUtil.getInstance(this).get("http://www.shop.example/maishop/index.php?act=store_app&op=mansong_del&app_name=android", params,
				new AsyncHttpHandler("http://www.shop.example/maishop/index.php?act=store_app&op=mansong_del&app_name=android",bigPos, pos));
		// The waiting dialog appears only after the request has been issued, and is not shown
		// twice.
		if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
			mWaittingDialog.show();
		}
	}
	
	/**
	 * Treats the input as seconds since the epoch and formats it in the device's default time
	 * zone. For example, "86400" becomes 86,400,000 ms, which gives "1970-01-02" in UTC. A null or
	 * non-numeric string throws NumberFormatException.
	 */
	@SuppressLint("SimpleDateFormat") private String getStrTime(String cc_time) {  
	    String re_StrTime = null;  
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    long lcc_time = Long.valueOf(cc_time);  
	    re_StrTime = sdf.format(new Date(lcc_time * 1000L));  	    
	    return re_StrTime;   
	} 

	/**
	 * 显示删除的dialog
	 * 
	 * @param title
	 * @param des
	 * @param onSweetClickListener
	 */
	private void showDeleteDialog(String title, String des,
			SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
		// Stores the dialog in the field, because showActionSureDialog reuses this same instance
		// and so needs this method to have run first.
		sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText(title).setContentText(des).setCancelText("不要").setConfirmText("删除!")
				.showCancelButton(true)
				.setConfirmClickListener(onSweetClickListener);
		sweetAlertDialog.setCanceledOnTouchOutside(true);
		sweetAlertDialog.show();
	}

	/**
	 * 操作成功后显示的dialog
	 * 
	 * @param title
	 * @param des
	 */
	private void showActionSureDialog(String title, String des) {
		// Changes the existing dialog in place: it switches to the success type, hides cancel, and
		// makes confirm only dismiss.
		sweetAlertDialog.setTitleText(title).setConfirmText("好的").setContentText(des).showCancelButton(false)
				.setCancelClickListener(null)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				}).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		sweetAlertDialog.setCanceledOnTouchOutside(true);
		sweetAlertDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activty_promotion_manage_lv_back:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean ischeck) {
		// The button's tag must hold an Integer index into promotions; a missing tag throws when
		// unboxed.
		int pos = (Integer) compoundButton.getTag();
		promotions.getPromotions().get(pos).setSelected(ischeck);
	}

	@Override
	public void OnPromotionEdit(int bigPosition, int position) {
		// Sends the detail and both positions, so the result can be written back to the same slot
		// without a reload.
		Intent it = new Intent(this, PromotionEditActivity.class);
		PromotionDetail promotionDetail = promotions.getPromotions().get(bigPosition).getPromotionDetails().get(position);
		it.putExtra("PROMOTION_DETAIL", promotionDetail);
		it.putExtra("BIGPOSITION", bigPosition);
		it.putExtra("POSITION", position);
		startActivityForResult(it, PromotionEditActivity.REQUST_EDIT);
	}

	@Override
	public void OnPromotionDelete(final int bigPosition, final int position) {
		// The name is read before the dialog opens. delTip is set only if the user confirms.
		final String str=promotions.getPromotions().get(bigPosition).getPromotionDetails().get(position).getName();
		showDeleteDialog("删除操作", "您确定想要删除\""+str+"\"这项活动吗？", new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				delTip = "删除\""+str+"\"活动成功";
				startDelPartyInfos(bigPosition, position);
			}
		});
	}

	@Override
	public void OnPromotionAdd(int bigPosition) {
		// Only the promotion position is sent, because the new detail has no slot yet.
		Intent it = new Intent(this, PromotionEditActivity.class);
		it.putExtra("BIGPOSITION", bigPosition);
		startActivityForResult(it, PromotionEditActivity.REQUST_ADD);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A launched activity that finishes without setting a result delivers null data, which is
		// ignored here.
		if (data == null) return;
		// Missing extras default to -1. An edit result must carry both positions, or the list
		// access below throws.
		int bigPosition = data.getIntExtra("BIGPOSITION", -1);
		int position = data.getIntExtra("POSITION", -1);
		PromotionDetail newPromotionDetail = (PromotionDetail) data.getSerializableExtra("PROMOTION_DETAIL");
		
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PromotionEditActivity.REQUST_EDIT: //编辑活动后进行更改
				// Replaces the detail in place and refreshes only that promotion's detail view,
				// with no network request.
				promotions.getPromotions().get(bigPosition).getPromotionDetails().set(position, newPromotionDetail);
				myPromotionDetailViews.get(bigPosition).setDate(promotions.getPromotions().get(bigPosition));
				myPromotionDetailViews.get(bigPosition).notifyDataSetChanged();
				break;
			case PromotionEditActivity.REQUST_ADD: //添加活动再重新请求网络数据
				// Unlike an edit, an add is not inserted locally; the whole list is reloaded from
				// the server after 500 ms.
				mLayout_content.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}, 500);
				break;
			}
		}
	}
	
}
