/*
 * Lets the user rename one classify entry from the application-wide module list and hands the new
 * name back to the activity that started it. The caller passes the entry's index as POSITION, and
 * initUI uses it to read the current name from the Modules held by YmailApplication and fill the
 * edit field. Save returns RESULT_OK with TEXT and the same POSITION when the field is not empty,
 * and otherwise shows a warning dialog. This activity never writes into Modules itself; the caller
 * applies the change.
 */
package com.valdevik.ymail.seller.activity.common.mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.model.common.Modules;
import com.valdevik.ymail.seller.view.MyEditCommon;

public class ClassifyEditActivity extends Activity implements View.OnClickListener {
	/** 位置参数键 */
	public static final String POSITION = "POSITION";
	/** 返回text值 */
	public static final String TEXT = "TEXT";
	/** 返回的position */
	private int position;
	private Modules modules;
	private MyEditCommon myEditCommon;
	private ImageView mIv_back;
	private TextView mTv_save;
	private SweetAlertDialog sweetAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_classify);
		// The default is -1 when the extra is absent, and initUI uses this value directly as a
		// list index, so callers must always pass a valid index.
		position = getIntent().getIntExtra(POSITION, -1);
		initUI();
	}

	private void initUI() {
		// Modules comes from the Application object, so the list read here is shared across the
		// app.
		modules = ((YmailApplication) getApplication()).getModules();
		myEditCommon = (MyEditCommon) findViewById(R.id.activity_common_classify_edit);
		myEditCommon.setBackgroundResource(R.color.transparents);
		myEditCommon.getEditView().setText(
				modules.getModules().get(position).getClassifyName());
		mIv_back = (ImageView) findViewById(R.id.activity_common_classify_iv_back);
		mIv_back.setOnClickListener(this);
		mTv_save = (TextView) findViewById(R.id.activity_common_classify_tv_save);
		mTv_save.setOnClickListener(this);
	}

	/**
	 * 警告对话框封装，统一处理
	 * 
	 * @param title 标题
	 * @param des 描述
	 * @param onSweetClickListener 监听器
	 */
	private void showWarningDialog(String title, String des,
			SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
		// 创建对话框
		sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.WARNING_TYPE).setTitleText(title)
				.setContentText(des).setConfirmText("知道了!")
				.setConfirmClickListener(onSweetClickListener);
		// Tapping outside the dialog closes it too, which has the same effect as the confirm
		// button.
		sweetAlertDialog.setCanceledOnTouchOutside(true);
		sweetAlertDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_common_classify_iv_back:
			// 返回
			finish();
			break;
		case R.id.activity_common_classify_tv_save:
			// Only a completely empty string is refused; a name made only of spaces counts as
			// non-empty and is returned unchanged.
			if (!myEditCommon.getEditView().getText().toString().equals("")) {
				// 用于返回值
				Intent it = new Intent();
				it.putExtra(TEXT, myEditCommon.getEditView().getText()
						.toString());
				// The index is sent back so the caller knows which entry to update without keeping
				// it itself.
				it.putExtra(POSITION, position);
				setResult(RESULT_OK, it);
				finish();
			} else {
				// 显示警告
				showWarningDialog("警告提示!", "请填写分类名字才能保存",
						new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(
									SweetAlertDialog sweetAlertDialog) {
								// Confirming only closes the dialog, so the screen stays open and
								// the user can enter a name.
								sweetAlertDialog.dismiss();
							}
						});
			}
			break;

		default:
			break;
		}
	}

}
