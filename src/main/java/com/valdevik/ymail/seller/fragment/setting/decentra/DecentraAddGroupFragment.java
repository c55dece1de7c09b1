/*
 * Shows a form for creating or editing a permission group and choosing which permissions it
 * grants. Permissions are the rows of one string-array resource, paired by index with a second
 * array of field keys. seleceteds holds 1 or 0 for each row and is shared by the adapter's
 * onChecked callback, the select-all button and getDecentraFields. In edit mode the group arrives
 * serialized in the arguments, and onStart marks the rows whose key is among that group's limits.
 * Saving checks the name and that at least one row is on, then posts; a reply with status 1 pops
 * the back stack.
 */
package com.valdevik.ymail.seller.fragment.setting.decentra;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.setting.DecentraGroupAdapter;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnCheckBoxsCallBack;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.model.setting.decentra.Groups;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.dialog.WaittingDialog;

import java.util.ArrayList;

import org.codehaus.jackson.type.TypeReference;

/**
 * <p>Title: DecentraAddGroupFragment.java</p>
 * <p>Description: 帳號管理-添加或编辑組Fragment</p>
 */
public class DecentraAddGroupFragment extends Fragment implements
		OnCheckBoxsCallBack, View.OnClickListener {

	/**
	 * Create and edit both post here; only an edit adds group_id.
	 */
	private static final String URL_GROUP_CHANGE = "http://www.shop.example/shop/index.php?act=store_app&op=group_change&app_name=android";

	private View parent;
	private EditText mEd_name;
	private DecentraGroupAdapter decentraGroupAdapter;
	private ListView mListView;
	private Button mBtn_all;
	private WaittingDialog mWaittingDialog;

	private boolean isEdit;
	private int position;
	/**
	 * Carries the name from onStop to onStart so typed text survives a stop and restart; it starts
	 * as the group's stored name.
	 */
	private String groupName;
	/**
	 * One slot per permission row: 1 checked, 0 not. Its length comes from decentra_group_item,
	 * while onStart and getDecentraFields index decentra_group_item_field with the same i, so both
	 * arrays must match in length and order.
	 */
	private int[] seleceteds;
	private Groups groups;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parent = inflater.inflate(R.layout.fragment_setting_decentra_add_group,
				container, false);
		initUI();
		return parent;
	}

	private void initUI() {

		mWaittingDialog = new WaittingDialog(getActivity());
		String[] array = getActivity().getResources().getStringArray(
				R.array.decentra_group_item);

		parent.findViewById(R.id.fragment_setting_decentra_add_group_iv_back)
				.setOnClickListener(this);
		parent.findViewById(R.id.fragment_setting_decentra_add_group_btn)
				.setOnClickListener(this);
		mEd_name = (EditText) parent
				.findViewById(R.id.fragment_setting_decentra_add_group_ed_name);
		mBtn_all = (Button) parent
				.findViewById(R.id.fragment_setting_decentra_add_group_btn_all);
		// The tag holds the select-all state as a Boolean, which the click listener flips.
		mBtn_all.setTag(false);
		mBtn_all.setOnClickListener(this);
		mBtn_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Example: tag false, tap → isSelected true, every slot becomes 1, the icon shows
				// checked and the tag is stored as true.
				boolean isSelected = !(Boolean) v.getTag();

				if (isSelected) {
					for (int i = 0; i < seleceteds.length; i++) {
						seleceteds[i] = 1;
					}
					v.setBackgroundResource(R.drawable.icon_checkon);
				} else {
					for (int i = 0; i < seleceteds.length; i++) {
						seleceteds[i] = 0;
					}
					v.setBackgroundResource(R.drawable.icon_checkoff);
				}

				decentraGroupAdapter.setSelects(seleceteds);
				decentraGroupAdapter.notifyDataSetChanged();
				v.setTag(isSelected);
			}
		});
		// Created before any click can reach the select-all listener above.
		seleceteds = new int[array.length];
		decentraGroupAdapter = new DecentraGroupAdapter(getActivity(), array,
				this);
		mListView = (ListView) parent
				.findViewById(R.id.fragment_setting_decentra_add_group_lv);
		mListView.setAdapter(decentraGroupAdapter);

		Bundle bundle = getArguments();

		isEdit = bundle.getBoolean("isEdit");
		position = bundle.getInt("position");
		// The serialized groups supply the name, limits and id used in edit mode, and position
		// indexes its list.
		groups = (Groups) bundle.getSerializable("data");

		if (isEdit) {
			((TextView) parent
					.findViewById(R.id.fragment_setting_decentra_add_group_tv_top))
					.setText("编辑组");

			if (groups.getGroupInfos() != null) {
				groupName = groups.getGroupInfos().get(position).getGroup_name();

			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (isEdit) {

			if (groups.getGroupInfos() != null) {
				// Saves the typed text so that onStart can put it back.
				groupName = mEd_name.getText().toString();
			}
		}
	}

	/**
	 * 初始化處理
	 * 
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (isEdit) {

			if (groups.getGroupInfos() != null) {
				mEd_name.setText(groupName);
			}

			String[] arrayFields = getActivity().getResources()
					.getStringArray(R.array.decentra_group_item_field);

			int count = 0;

			// Example: keys [a,b,c] and limits [c,a] give slots 1,0,1 and count 2, so select-all
			// stays off.
			for (int i = 0; i < arrayFields.length; i++) {
				String[] limits = groups.getGroupInfos().get(position)
						.getLimits();
				for (int j = 0; j < limits.length; j++) {

					if (arrayFields[i].equals(limits[j])) {
						seleceteds[i] = 1;
						count++;
					}
				}
			}

			// allCheckBoxChange below then works out the same state again from the slots.
			if (count == arrayFields.length) {
				mBtn_all.setTag(true);
				mBtn_all.setBackgroundResource(R.drawable.icon_checkon);
			}

			decentraGroupAdapter.setSelects(seleceteds);
			decentraGroupAdapter.notifyDataSetChanged();
			allCheckBoxChange();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs before onStart, which puts groupName back in edit mode, so only create mode stays
		// blank.
		mEd_name.setText("");
	}

	private void startSaveGroup() {

		if (mEd_name.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "请填写组名称", Toast.LENGTH_SHORT).show();
		} else {

			// The length is taken on the untrimmed text and 10 is allowed; the trimmed name is
			// what gets sent. Example: "  abc" has length 5 and passes.
			if (mEd_name.getText().toString().length() <= 10) {

				boolean isSelectOne = false;

				for (int i = 0; i < seleceteds.length; i++) {
					if (seleceteds[i] == 1) {
						isSelectOne = true;
					}
				}

				if (!isSelectOne) {
					Toast.makeText(getActivity(), "请选取权限", Toast.LENGTH_SHORT)
							.show();
				} else {

					RequestParams params = new RequestParams();

					if (isEdit) {
						params.put("group_id", groups.getGroupInfos()
								.get(position).getGroup_id());
					}
					params.put("group_name", mEd_name.getText().toString()
							.trim());
					// Sends the chosen field keys as a repeated group[] list.
					params.put("group[]", getDecentraFields());
					params.put("app_name", "json");
					params.put("form_submit", "ok");

					AsyncHttpCilentUtil
							.getInstance(getActivity())
							.post(URL_GROUP_CHANGE,
									params,
									new AsyncHttpHandler(
											URL_GROUP_CHANGE));

					// Shown once the request is queued; either handler callback dismisses it.
					if (!mWaittingDialog.isShowing()) {
						mWaittingDialog.show();
					}
				}
			} else {
				Toast.makeText(getActivity(), "组名称不能超过10个字",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Turns slots into field keys by index: slots [1,0,1] with keys [a,b,c] give [a,c].
	 */
	private ArrayList<String> getDecentraFields() {

		ArrayList<String> list = new ArrayList<String>();

		String[] array = getActivity().getResources().getStringArray(
				R.array.decentra_group_item_field);

		for (int i = 0; i < array.length; i++) {

			if (seleceteds[i] == 1)
				list.add(array[i]);
		}
		return list;
	}

	/**
	 * Select-all shows checked only when no slot is 0; an empty array counts as all checked.
	 */
	private void allCheckBoxChange() {

		boolean isAll = true;

		for (int i = 0; i < seleceteds.length; i++) {
			if (seleceteds[i] == 0) {
				isAll = false;
			}
		}

		if (isAll) {
			mBtn_all.setTag(true);
			mBtn_all.setBackgroundResource(R.drawable.icon_checkon);
		} else {
			mBtn_all.setTag(false);
			mBtn_all.setBackgroundResource(R.drawable.icon_checkoff);
		}
	}

	@Override
	public void onChecked(int positon, boolean isSelect) {

		if (isSelect) {
			// positon comes from the adapter and must be within the bounds of seleceteds.
			seleceteds[positon] = 1;
		} else {
			seleceteds[positon] = 0;
		}

		allCheckBoxChange();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_setting_decentra_add_group_iv_back:
			getActivity().getFragmentManager().popBackStack();
			break;
		case R.id.fragment_setting_decentra_add_group_btn:
			startSaveGroup();
			break;
		}
	}

	private class AsyncHttpHandler extends AsyncHttpResponseHandler {

		String url = null;

		public AsyncHttpHandler(String url) {
			this.url = url;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);

			// Replies after the activity is gone or while the fragment is hidden are dropped
			// before any view work.
			if (getActivity() == null || getActivity().isFinishing()
					|| isHidden()) {
				return;
			}
			System.out.println(statusCode + ":" + content);

			((YmailApplication) getActivity().getApplicationContext())
					.decentraResult(content, getActivity());

			if (mWaittingDialog != null && mWaittingDialog.isShowing()) {
				mWaittingDialog.dismiss();
			}

			if (url.equals(URL_GROUP_CHANGE)) {

				Result result = ObjectMappers.getInstance(getActivity(),
						content, new TypeReference<Result>() {
						});

				if (result != null) {

					// Status 1 closes the form, and the message shows either way; a reply that
					// parses to null shows nothing.
					if (result.getStatus() == 1) {
						getActivity().getFragmentManager().popBackStack();
					}
					Toast.makeText(getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);

			if (getActivity() == null || getActivity().isFinishing()
					|| isHidden()) {
				return;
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
