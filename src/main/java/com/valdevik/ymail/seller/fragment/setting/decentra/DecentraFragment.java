/*
 * Shows the seller accounts of a SettingDecentraActivity and lets the user open the add, edit and
 * group screens or delete a seller. onCreateView wires the views and adapter in initUI, then
 * startGetSeller hides the content, shows the spinner and posts a handler message that issues the
 * list GET 500 ms later. The list GET and the delete POST both report to the inner
 * AsyncHttpHandler, which branches on the URL it was built with. A successful delete calls
 * startGetSeller again and turns the same SweetAlertDialog into a success notice. The row list,
 * delName and the dialog field are shared by the click callbacks and the response handler.
 */
package com.valdevik.ymail.seller.fragment.setting.decentra;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.setting.SettingDecentraActivity;
import com.valdevik.ymail.seller.adpter.setting.DecentraAdapter;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnDecentraListener;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.model.setting.decentra.SellerInfo;
import com.valdevik.ymail.seller.model.setting.decentra.Sellers;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class DecentraFragment extends Fragment implements View.OnClickListener,
		OnDecentraListener {
	private WaittingDialog mWaittingDialog;
	private SweetAlertDialog sweetAlertDialog;
	private LinearLayout mLayout;
	private View parent;
	private ProgressBar mProgressBar;
	private ListView mListView;
	private TextView tv_nodes;
	/**
	 * Indexed by the row position in onDecentDele and startDelSeller. A load that returns at least
	 * one seller replaces it with the server's list.
	 */
	private List<SellerInfo> sellerInfos = new ArrayList<>();
	private DecentraAdapter decentraAdapter;
	private SettingDecentraActivity settingDecentraActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type; the add, edit and group-screen calls rely on this reference.
		settingDecentraActivity = (SettingDecentraActivity) getActivity();
		parent = inflater.inflate(R.layout.fragment_setting_decentra,
				container, false);
		// initUI has to run before startGetSeller, because loadStart uses mLayout and
		// mProgressBar, which are only assigned there.
		initUI();
		startGetSeller();
		return parent;
	}

	private void initUI() {
		mWaittingDialog = new WaittingDialog(getActivity());
		parent.findViewById(R.id.fragment_setting_decentra_layout_add)
				.setOnClickListener(this);

		parent.findViewById(R.id.fragment_setting_decentra_layout_addgroup)
				.setOnClickListener(this);
		parent.findViewById(R.id.fragment_setting_decentra_iv_back)
				.setOnClickListener(this);
		
		mLayout = (LinearLayout) parent
				.findViewById(R.id.fragment_setting_decentra_layout);
		mProgressBar = (ProgressBar) parent
				.findViewById(R.id.fragment_setting_decentra_progress);

		decentraAdapter = new DecentraAdapter(getActivity(), sellerInfos, this);
		mListView = (ListView) parent
				.findViewById(R.id.fragment_setting_decentra_lv);
		mListView.setAdapter(decentraAdapter);

		tv_nodes = (TextView) parent
				.findViewById(R.id.fragment_setting_decentra_nodes);
		// The empty-list text starts visible and is hidden only after a load returns one or more
		// sellers.
		tv_nodes.setVisibility(View.VISIBLE);
	}

	/**
	 * loadStart and loadEnd swap the content layout and the spinner, so only one of them is
	 * visible at a time.
	 */
	private void loadStart() {
		mLayout.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.refreshDrawableState();
	}

	private void loadEnd() {
		mLayout.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Builds a new warning dialog on each call and keeps it in sweetAlertDialog, so that
	 * showDeleteSureDialog can later reuse the same instance.
	 */
	private void showDeleteDialog(String title, String des,
			SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
		sweetAlertDialog = new SweetAlertDialog(getActivity(),
				SweetAlertDialog.WARNING_TYPE).setTitleText(title)
				.setContentText(des).setCancelText("不要").setConfirmText("删除!")
				.showCancelButton(true)
				.setConfirmClickListener(onSweetClickListener);
		sweetAlertDialog.setCanceledOnTouchOutside(true);

		sweetAlertDialog.show();
	}

	/**
	 * Depends on showDeleteDialog having assigned sweetAlertDialog first. It changes the text,
	 * hides the cancel button, clears the cancel listener and switches the type to success. It
	 * then shows the dialog again, because the confirm click had dismissed it.
	 */
	private void showDeleteSureDialog(String des) {

		sweetAlertDialog.setTitleText("操作成功!").setConfirmText("好的")
				.setContentText(des).showCancelButton(false)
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

	private void startGetSeller() {
		loadStart();
		handler.sendMessageDelayed(new Message(), 500);
	}

	// Requests the seller list when the delayed message arrives
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			RequestParams params = new RequestParams();
			AsyncHttpCilentUtil
					.getInstance(getActivity())
					.get("https://www.shop.example/shop/index.php?act=store_app&op=seller_list&app_name=android", params,
							new AsyncHttpHandler("https://www.shop.example/shop/index.php?act=store_app&op=seller_list&app_name=android"));
		};
	};

	/**
	 * Posts the row's seller_id with the app_name and form_submit fields. It records the name for
	 * the success message and shows the waiting dialog, which the response handler later
	 * dismisses.
	 */
	private void startDelSeller(int position) {
		RequestParams params = new RequestParams();
		params.put("seller_id", sellerInfos.get(position).getSeller_id());
		params.put("app_name", "json");
		params.put("form_submit", "ok");

		AsyncHttpCilentUtil.getInstance(getActivity()).post("https://www.shop.example/shop/index.php?act=store_app&op=seller_del&app_name=android",
				params, new AsyncHttpHandler("https://www.shop.example/shop/index.php?act=store_app&op=seller_del&app_name=android"));
		delName = sellerInfos.get(position).getSeller_name();
		if (!mWaittingDialog.isShowing()) {
			mWaittingDialog.show();
		}
	}

	private String delName;

	/**
	 * Back finishes the whole activity; the two other ids swap in another fragment through the
	 * host activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_setting_decentra_layout_add:
			// The arguments false and 0 ask for the add form; onDecentEdit passes true with the
			// row position for edit mode.
			settingDecentraActivity.switchFragment(settingDecentraActivity
					.getDecentraAddFragment(false, 0));
			break;
		case R.id.fragment_setting_decentra_iv_back:
			getActivity().finish();
			break;
		case R.id.fragment_setting_decentra_layout_addgroup:
			settingDecentraActivity.switchFragment(settingDecentraActivity
					.getDecentraManageGroupFragment());
			break;
		}
	}

	@Override
	public void onDecentEdit(int position) {
		settingDecentraActivity.switchFragment(settingDecentraActivity
				.getDecentraAddFragment(true, position));
	}

	@Override
	public void onDecentDele(final int position) {
		// Only the confirm button reaches startDelSeller. Cancel or a touch outside the dialog
		// sends no request.
		showDeleteDialog("删除店员账号", "请确定要删除"
				+ sellerInfos.get(position).getSeller_name() + "这个店员吗？",
				new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(
							SweetAlertDialog sweetAlertDialog) {
						startDelSeller(position);
						sweetAlertDialog.dismiss();
					}

				});

	}

	/**
	 * Keeps the URL it was created for, so one handler class serves both the list and delete
	 * requests; onSuccess and onFailure compare against this string to choose a branch.
	 */
	private class AsyncHttpHandler extends AsyncHttpResponseHandler {

		String url = null;

		public AsyncHttpHandler(String url) {
			super();
			this.url = url;
		}

		@Override
		public void onSuccess(int status, String content) {
			super.onSuccess(status, content);
			// The response is dropped when the activity is gone or finishing, or when the fragment
			// is hidden. The cleanup at the end is then skipped too, so no views are touched.
			if (getActivity() == null || getActivity().isFinishing()
					|| isHidden())
				return;
			// The raw body is printed and passed to the application's decentraResult with the
			// activity before either branch parses it.
			System.out.println(status + ":" + content);
			((YmailApplication) getActivity().getApplicationContext())
					.decentraResult(content, getActivity());
			if (url.equals("https://www.shop.example/shop/index.php?act=store_app&op=seller_list&app_name=android")) {
				loadEnd();

				Sellers sellers = ObjectMappers.getInstance(getActivity(),
						content, new TypeReference<Sellers>() {
						});
				// A failed parse or a missing list returns here: the content is shown, but the
				// adapter and the host activity keep their old data.
				if (sellers == null || sellers.getSellerInfos() == null) {
					return;
				}
				settingDecentraActivity.setSellers(sellers);

				// With zero sellers the empty text is shown and sellerInfos keeps its old
				// contents. The adapter still receives the empty list through setInfos below.
				if (sellers == null || sellers.getSellerInfos().size() == 0) {
					tv_nodes.setVisibility(View.VISIBLE);
				} else {
					sellerInfos = sellers.getSellerInfos();
					tv_nodes.setVisibility(View.GONE);
				}
				
				if (sellers != null) {
					decentraAdapter.setInfos(sellers.getSellerInfos());
					decentraAdapter.notifyDataSetChanged();
				}

			} else if (url.equals("https://www.shop.example/shop/index.php?act=store_app&op=seller_del&app_name=android")) {

				Result result = ObjectMappers.getInstance(getActivity(),
						content, new TypeReference<Result>() {
						});
				if (result == null) {
					return;
				}
				// Status 1 triggers a reload and the success dialog; any other status shows the
				// server's msg in a toast.
				if (result.getStatus() == 1) {
					startGetSeller();
					showDeleteSureDialog("你已经删除‘ " + delName + " '了");
				} else {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			} 

			// Cleanup shared by both branches. An early return above skips it, which leaves the
			// waiting dialog showing.
			if (mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}
			if (mProgressBar.getVisibility() == View.VISIBLE) {
				mProgressBar.setVisibility(View.GONE);
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {

			super.onFailure(error, content);
			if (getActivity() == null || getActivity().isFinishing()
					|| isHidden())
				return;
			// A failed list load closes the activity. A failed delete only dismisses the waiting
			// dialog and shows the timeout toast.
			if (url.equals("https://www.shop.example/shop/index.php?act=store_app&op=seller_list&app_name=android")) {
				getActivity().finish();
			}
			if (mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}
			Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {

			super.onFinish();
		}

	}

}
