/*
 * Lists permission groups for SettingDecentraActivity, opens the add and edit group form, and
 * deletes groups after confirmation. It follows the same path as the seller list: initUI, then a
 * delayed handler message that issues the group GET, then one AsyncHttpHandler that branches on
 * its URL for the list and delete responses. A successful delete reloads the list and reuses the
 * warning dialog as a success notice. Back pops the fragment back stack rather than finishing the
 * activity.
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
import com.valdevik.ymail.seller.model.setting.decentra.GroupInfo;
import com.valdevik.ymail.seller.model.setting.decentra.Groups;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class DecentraManageGroupFragment extends Fragment implements
		View.OnClickListener, OnDecentraListener {
	private WaittingDialog mWaittingDialog;
	private SweetAlertDialog sweetAlertDialog;
	private View parent;
	private LinearLayout mLayout;
	private ProgressBar mProgressBar;
	private ListView mListView;
	private TextView tv_nodes;
	private DecentraAdapter mDecentraAdapter;
	/**
	 * Indexed by the row position in onDecentDele and startDelGroup. A load that returns at least
	 * one group replaces it.
	 */
	private List<GroupInfo> groupInfos = new ArrayList<>();

	private SettingDecentraActivity settingDecentraActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		settingDecentraActivity = (SettingDecentraActivity) getActivity();
		parent = inflater.inflate(
				R.layout.fragment_setting_decentra_manage_group, container,
				false);
		// initUI must come first, since loadStart uses the spinner and layout that it assigns.
		initUI();
		startGetGroup();
		return parent;
	}

	private void initUI() {
		mWaittingDialog = new WaittingDialog(getActivity());
		parent.findViewById(R.id.fragment_setting_decentra_manage_group_layout_add)
				.setOnClickListener(this);
		parent.findViewById(R.id.fragment_setting_decentra_manage_group_iv_back)
				.setOnClickListener(this);
		mListView = (ListView) parent
				.findViewById(R.id.fragment_setting_decentra_lv);
		tv_nodes = (TextView) parent
				.findViewById(R.id.fragment_setting_decentra_manage_group_nodes);
		mProgressBar = (ProgressBar) parent
				.findViewById(R.id.fragment_setting_decentra_manage_group_progress);
		mLayout = (LinearLayout) parent
				.findViewById(R.id.fragment_setting_decentra_manage_group_layout);
		// The shared DecentraAdapter is given the GroupInfo list here; the seller screen gives it
		// SellerInfo.
		mDecentraAdapter = new DecentraAdapter(getActivity(), groupInfos, this);
		mListView.setAdapter(mDecentraAdapter);
	}

	private void loadStart() {
		mLayout.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.refreshDrawableState();
	}

	private void loadEnd() {
		mLayout.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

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
	 * Reuses the instance set by showDeleteDialog: it swaps the texts, hides cancel, switches to
	 * the success type and shows the dialog again.
	 */
	private void showDeleteSureDialog(String des) {
		sweetAlertDialog
				.setTitleText("操作成功!")
				.setConfirmText("好的")
				.setContentText(des)
				.showCancelButton(false)
				.setCancelClickListener(null)
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(
									SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						}).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		sweetAlertDialog.setCanceledOnTouchOutside(true);
		sweetAlertDialog.show();
	}

	private void startGetGroup() {
		loadStart();
		// Hides the content and shows the spinner at once. The GET is only sent when the handler
		// gets the message 500 ms later.
		handler.sendMessageDelayed(new Message(), 500);
	}

	// Requests the group list when the delayed message arrives
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			RequestParams params = new RequestParams();
			AsyncHttpCilentUtil.getInstance(getActivity()).get(
					"https://www.shop.example/shop/index.php?act=store_app&op=group_list&app_name=android", params,
					new AsyncHttpHandler("https://www.shop.example/shop/index.php?act=store_app&op=group_list&app_name=android"));
		};
	};

	/**
	 * Posts the row's group_id with the app_name and form_submit fields. It records the group name
	 * for the success message and shows the waiting dialog until a response arrives.
	 */
	private void startDelGroup(int position) {
		RequestParams params = new RequestParams();
		params.put("group_id", groupInfos.get(position).getGroup_id());
		params.put("app_name", "json");
		params.put("form_submit", "ok");

		AsyncHttpCilentUtil.getInstance(getActivity()).post("https://www.shop.example/shop/index.php?act=store_app&op=group_del&app_name=android",
				params, new AsyncHttpHandler("https://www.shop.example/shop/index.php?act=store_app&op=group_del&app_name=android"));
		delName = groupInfos.get(position).getGroup_name();

		if (!mWaittingDialog.isShowing()) {
			mWaittingDialog.show();
		}
	}

	private String delName;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_setting_decentra_manage_group_layout_add:
			settingDecentraActivity
					.switchFragment(settingDecentraActivity
							.getDecentraAddGroupFragment(false, 0));
			break;
		case R.id.fragment_setting_decentra_manage_group_iv_back:
			// Returns to the previous fragment on the back stack without closing the activity.
			getActivity().getFragmentManager().popBackStack();
			break;
		}
	}

	@Override
	public void onDecentEdit(int position) {
		// The argument true selects edit mode for the given row; the add button passes false and
		// 0.
		settingDecentraActivity
				.switchFragment(settingDecentraActivity
						.getDecentraAddGroupFragment(true, position));
	}

	@Override
	public void onDecentDele(final int position) {
		// Deletion starts only from the confirm button; cancel or a touch outside does nothing.
		showDeleteDialog("删除店员账号", "请确定要删除'"
				+ groupInfos.get(position).getGroup_name() + "'这个组吗？",
				new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(
							SweetAlertDialog sweetAlertDialog) {
						startDelGroup(position);
						sweetAlertDialog.dismiss();
					}
				});

	}

	/**
	 * Keeps its request URL so that onSuccess and onFailure can tell list responses from delete
	 * responses.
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
			// Responses are ignored while the activity is gone, finishing or the fragment is
			// hidden, so no views are updated.
			if (getActivity() == null || getActivity().isFinishing()
					|| isHidden())
				return;
			System.out.println(status + ":" + content);
			((YmailApplication) getActivity().getApplicationContext())
					.decentraResult(content, getActivity());
			if (url.equals("https://www.shop.example/shop/index.php?act=store_app&op=group_list&app_name=android")) {
				loadEnd();

				Groups groups = ObjectMappers.getInstance(getActivity(),
						content, new TypeReference<Groups>() {
						});
				// setGroups runs before the null check, so the host activity also receives a null
				// result when the parse fails.
				settingDecentraActivity.setGroups(groups);

				if (groups == null) {
					return;
				}
				// With zero groups the empty text is shown and groupInfos keeps its old contents.
				// The adapter still gets the empty list below.
				if (groups.getGroupInfos().size() == 0) {
					tv_nodes.setVisibility(View.VISIBLE);
				} else {
					groupInfos = groups.getGroupInfos();
					tv_nodes.setVisibility(View.GONE);
				}

				if (groups != null) {
					mDecentraAdapter.setInfos(groups.getGroupInfos());
					mDecentraAdapter.notifyDataSetChanged();
				}
			} else if (url.equals("https://www.shop.example/shop/index.php?act=store_app&op=group_del&app_name=android")) {

				Result result = ObjectMappers.getInstance(getActivity(),
						content, new TypeReference<Result>() {
						});
				if (result == null) {
					return;
				}
				// Status 1 reloads the groups and shows the success dialog; other statuses show
				// the server's msg.
				if (result.getStatus() == 1) {
					startGetGroup();
					showDeleteSureDialog("你已经删除‘ " + delName + " '了");
				} else {
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			} 

			// Runs after either branch unless an early return skipped it.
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
			// Unlike the seller list, a failed group load keeps the screen open: the spinner and the
			// waiting dialog are closed and the toast is shown.
			if (getActivity() == null || getActivity().isFinishing()
					|| isHidden()) {
				return;
			}
			if (url.equals("https://www.shop.example/shop/index.php?act=store_app&op=group_list&app_name=android")) {
				loadEnd();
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
