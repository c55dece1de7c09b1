/*
 * Shows a form that either adds a new store clerk account or moves an existing clerk to another
 * group, depending on the "isEdit" argument. onCreateView reads the display metrics and inflates
 * the layout. initUI then takes the clerk list from the hosting SettingDecentraActivity and uses
 * the "position" argument to fill in the edit form. Tapping the group row fetches the group list,
 * and that reply builds a MySpinnerPop whose pick comes back through onSelectClickItem and sets
 * saveGroupId. Saving checks the inputs and posts to the add or edit endpoint. One inner handler
 * class routes each reply by the URL it was built with and pops the back stack when the server
 * returns status 1.
 */
package com.valdevik.ymail.seller.fragment.setting.decentra;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.setting.SettingDecentraActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnSelectClickListener;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.model.setting.decentra.Groups;
import com.valdevik.ymail.seller.model.setting.decentra.Sellers;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MySpinnerPop;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * <p>Title: DecentraAddFragment.java</p>
 * <p>Description: 帳號管理-添加或编辑店员</p>
 */
public class DecentraAddFragment extends Fragment implements View.OnClickListener,
		OnSelectClickListener {

	/**
	 * The three URLs also serve as keys: the handler compares its stored url with these constants
	 * to decide how to parse a reply, so each must stay distinct.
	 */
	private static final String URL_GROUP_LIST = "http://www.shop.example/shop/index.php?act=store_app&op=group_list&app_name=android";
	private static final String URL_SELLER_ADD = "https://www.shop.example/shop/index.php?act=store_app&op=seller_add&app_name=android";
	private static final String URL_SELLER_EDIT = "http://www.shop.example/shop/index.php?act=store_app&op=seller_edit&app_name=android";

	private View parent;
	private LinearLayout mLayout_group, mLayout_use, mLayout_account,
			mLayout_pwd;
	private TextView mTv_group, mTv_use;
	private EditText mEd_account, mEd_pwd;
	/**
	 * Filled once in onCreateView and later passed to MySpinnerPop so the drop-down can size
	 * itself.
	 */
	private DisplayMetrics dm;
	private MySpinnerPop mySpinnerPop;
	private WaittingDialog mWaittingDialog;
	private SettingDecentraActivity settingDecentraActivity;

	/**
	 * Set only by a group list reply; onSelectClickItem indexes into it, so a pick can only follow
	 * a successful fetch.
	 */
	private Groups groups;
	/**
	 * Taken from the hosting activity; in edit mode, position indexes its seller list.
	 */
	private Sellers sellers;

	// 標記是一般添加或編輯店員
	private boolean isEdit;
	/**
	 * Group id picked in the spinner, null until a pick is made; nothing fills it from the
	 * existing clerk, so edit mode also needs a fresh pick before saving.
	 */
	private String saveGroupId;
	/**
	 * Index from the "position" argument; used only when isEdit is true.
	 */
	private int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cast requires the host to be SettingDecentraActivity; any other host throws
		// ClassCastException here.
		settingDecentraActivity = (SettingDecentraActivity) getActivity();
		mWaittingDialog = new WaittingDialog(getActivity());
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		parent = inflater.inflate(R.layout.fragment_setting_decentra_add,
				container, false);
		initUI();
		return parent;
	}


	private void initUI() {

		sellers = settingDecentraActivity.getSellers();

		parent.findViewById(R.id.fragment_setting_decentra_add_iv_back)
				.setOnClickListener(this);
		parent.findViewById(R.id.fragment_setting_decentra_add_btn_save)
				.setOnClickListener(this);

		mLayout_group = (LinearLayout) parent
				.findViewById(R.id.fragment_setting_decentra_add_layout_ground);
		mLayout_group.setOnClickListener(this);
		mTv_group = (TextView) parent
				.findViewById(R.id.fragment_setting_decentra_add_tv_ground);
		mLayout_use = (LinearLayout) parent
				.findViewById(R.id.fragment_setting_decentra_add_layout_use);
		mLayout_account = (LinearLayout) parent
				.findViewById(R.id.fragment_setting_decentra_add_layout_acount);
		mLayout_pwd = (LinearLayout) parent
				.findViewById(R.id.fragment_setting_decentra_add_layout_pwd);
		mEd_account = (EditText) parent
				.findViewById(R.id.fragment_setting_decentra_add_ed_acount);
		mEd_pwd = (EditText) parent
				.findViewById(R.id.fragment_setting_decentra_add_ed_pwd);
		mTv_use = (TextView) parent
				.findViewById(R.id.fragment_setting_decentra_add_tv_use);

		// Arguments must be present: with no arguments bundle is null and the next line throws
		// NullPointerException.
		Bundle bundle = getArguments();
		isEdit = bundle.getBoolean("isEdit");
		position = bundle.getInt("position");

		// Edit mode changes the title, hides the account and password rows and shows the read-only
		// name row, since an existing clerk only gets a new group.
		if (isEdit) {
			((TextView) parent
					.findViewById(R.id.fragment_setting_decentra_add_tv_top))
					.setText("编辑店员信息");
			mTv_group.setText(sellers.getSellerInfos().get(position)
					.getGroup_name());
			mLayout_use.setVisibility(View.VISIBLE);
			mLayout_account.setVisibility(View.GONE);
			mLayout_pwd.setVisibility(View.GONE);

			if (sellers.getSellerInfos() != null) {
				mTv_use.setText(sellers.getSellerInfos().get(position)
						.getSeller_name());
			}
		} else {
			mLayout_use.setVisibility(View.GONE);
			mLayout_account.setVisibility(View.VISIBLE);
			mLayout_pwd.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Clearing after restore keeps the system from filling the account and password fields
		// with text saved from an earlier instance.
		mEd_account.setText("");
		mEd_pwd.setText("");
	}

	// 獲取當前帳號組
	private void startGetGroup() {

		// Swaps the arrow for a progress indicator until loadEnd runs in either handler callback.
		loadStart();

		RequestParams params = new RequestParams();
		AsyncHttpCilentUtil
				.getInstance(getActivity())
				.get(URL_GROUP_LIST,
						params,
						new AsyncHttpHandler(URL_GROUP_LIST));
	}

	// 添加或編輯店員
	private void startSaveSeller() {

		// The account and password checks apply only when adding; an edit sends neither field.
		if (!isEdit) {

			if (mEd_account.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请输入登录账号", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (mEd_pwd.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请输入登录密码", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Example: in edit mode with no spinner pick, saveGroupId is null, so the toast appears
		// and no request is sent.
		if (saveGroupId == null || saveGroupId.equals("")) {
			Toast.makeText(getActivity(), "请选择账号组", Toast.LENGTH_SHORT).show();
		} else {

			// Either handler callback closes this dialog when the reply arrives.
			if (mWaittingDialog != null && !mWaittingDialog.isShowing()) {
				mWaittingDialog.show();
			}

			if (isEdit) {

				RequestParams params = new RequestParams();
				// The edit request sends the group as "group_id", while the add request below
				// sends it as "group".
				params.put("group_id", saveGroupId);
				params.put("seller_id",
						sellers.getSellerInfos().get(position).getSeller_id());
				params.put("app_name", "json");
				params.put("form_submit", "ok");

				AsyncHttpCilentUtil
						.getInstance(getActivity())
						.post(URL_SELLER_EDIT,
								params,
								new AsyncHttpHandler(
										URL_SELLER_EDIT));
			} else {

				RequestParams params = new RequestParams();
				params.put("group", saveGroupId);
				params.put("member_name", mEd_account.getText().toString());
				params.put("member_passwd", mEd_pwd.getText().toString());
				params.put("app_name", "json");
				params.put("form_submit", "ok");

				AsyncHttpCilentUtil
						.getInstance(getActivity())
						.post(URL_SELLER_ADD,
								params,
								new AsyncHttpHandler(
										URL_SELLER_ADD));
			}
		}
	}

	private void loadStart() {

		parent.findViewById(R.id.fragment_setting_decentra_add_progress)
				.setVisibility(View.VISIBLE);
		parent.findViewById(R.id.fragment_setting_decentra_add_iv_down)
				.setVisibility(View.GONE);
	}

	private void loadEnd() {

		parent.findViewById(R.id.fragment_setting_decentra_add_progress)
				.setVisibility(View.GONE);
		parent.findViewById(R.id.fragment_setting_decentra_add_iv_down)
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Both the back button and a successful save leave the form through this.
	 */
	private void popBackStack() {

		getActivity().getFragmentManager().popBackStack();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closing the drop-down here keeps the popup from outliving the view it is anchored to.
		if (mySpinnerPop != null && mySpinnerPop.isShowing()) {
			mySpinnerPop.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_setting_decentra_add_iv_back:
			popBackStack();
			break;
		case R.id.fragment_setting_decentra_add_layout_ground:
			startGetGroup();
			break;
		case R.id.fragment_setting_decentra_add_btn_save:
			startSaveSeller();
			break;
		}
	}

	@Override
	public void onSelectClickItem(int pos) {

		// pos indexes the name list, which was built in the same order as groups' list, so it
		// picks the matching group.
		saveGroupId = groups.getGroupInfos().get(pos).getGroup_id();
		mTv_group.setText(groups.getGroupInfos().get(pos).getGroup_name());
	}

	private class AsyncHttpHandler extends AsyncHttpResponseHandler {

		String url = null;

		public AsyncHttpHandler(String url) {
			this.url = url;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);

			// Replies that arrive after the activity is gone or while the fragment is hidden are
			// dropped before any view is touched.
			if (getActivity() == null || getActivity().isFinishing()
					|| isHidden()) {
				return;
			}

			// Every reply body, whichever request it answers, also goes to the application
			// object's decentraResult before the URL-specific handling.
			System.out.println(statusCode + ":" + content);

			((YmailApplication) getActivity().getApplicationContext())
					.decentraResult(content, getActivity());

			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}

			// The url given at construction tells which request this reply answers.
			if (url.equals(URL_GROUP_LIST)) {

				loadEnd();

				groups = ObjectMappers.getInstance(getActivity(), content,
						new TypeReference<Groups>() {
						});

				if (groups != null) {

					if (groups.getGroupInfos() != null) {

						List<String> name = new ArrayList<String>();

						// Names are added in list order so that the spinner index maps back to
						// groups in onSelectClickItem.
						for (int i = 0; i < groups.getGroupInfos().size(); i++) {
							name.add(groups.getGroupInfos().get(i)
									.getGroup_name());
						}

						mySpinnerPop = new MySpinnerPop(getActivity(), parent,
								dm, name, DecentraAddFragment.this);
						mySpinnerPop.showAsDropDown(mLayout_group);

					} else {

						// A parsed reply with no group list shows a toast asking for a group to be
						// added; if the parse yields null, nothing is shown.
						Toast.makeText(getActivity(), "请添加组", Toast.LENGTH_SHORT)
								.show();
					}
				}

			} else if (url.equals(URL_SELLER_ADD)
					|| url.equals(URL_SELLER_EDIT)) {

				Result result = ObjectMappers.getInstance(getActivity(),
						content, new TypeReference<Result>() {
						});

				// Status 1 closes the form; the server's message is shown as a toast in every
				// case.
				if (result.getStatus() == 1) {
					popBackStack();
				}

				Toast.makeText(getActivity(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);

			if (getActivity() == null || getActivity().isFinishing()
					|| isHidden()) {
				return;
			}

			// Only the group fetch showed the progress indicator, so only it restores the arrow.
			if (url.equals(URL_GROUP_LIST)) {
				loadEnd();
			}

			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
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
