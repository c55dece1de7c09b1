/*
 * Lets the user pick a reason for cancelling an order and hands it to an OnOrderCancelAction. The
 * reasons come from a string array shown in a spinner, and the last entry is treated as the
 * free-text option, for which the text field must not be empty. Confirming passes the stored list
 * position, the chosen reason and the typed text to onCancel, then closes the dialog. The cancel
 * button only dismisses it.
 */
package com.valdevik.ymail.seller.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.interfaces.OnOrderCancelAction;

public class CancelOrderDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Spinner mSpinner;
	private Button btn_cancel, btn_ok;
	private String[] mItems;
	private Context context;
	private String state_info;
	private EditText ed_info;
	/**
	 * Index of the order in the caller's list; it is only passed back through onCancel.
	 */
	private int position;
	private OnOrderCancelAction onOrderCancelAction;
	private Display dm;

	public CancelOrderDialog(Context context, int position,
			OnOrderCancelAction onOrderCancelAction, Display dm) {
		super(context, R.style.alert_dialog);
		this.context = context;
		this.position = position;
		this.onOrderCancelAction = onOrderCancelAction;
		this.dm = dm;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_cancelorder, null);
		setContentView(view);
		init(view);
		setCanceledOnTouchOutside(true);
	}

	private void init(View v) {
		mSpinner = (Spinner) v.findViewById(R.id.dialog_cancelorder_spinner);
		btn_cancel = (Button) v.findViewById(R.id.dialog_cancelorder_btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_ok = (Button) v.findViewById(R.id.dialog_cancelorder_btn_sure);
		btn_ok.setOnClickListener(this);
		ed_info = (EditText) v.findViewById(R.id.dialog_cancelorder_ed);

		mItems = context.getResources().getStringArray(
				R.array.dialog_cancelorder_cases);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				context, android.R.layout.simple_spinner_item,
				mItems);
		adapter.setDropDownViewResource(R.layout.item_drop_down);
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// state_info holds the item's text, not its index, so onClick recognises the last
				// option by comparing strings.
				state_info = mItems[pos];
				if (pos == mItems.length - 1){
					ed_info.setHint("请填写原因");
				}else{
					ed_info.setHint(context.getResources()
							.getString(R.string.dialog_cancelorder_des));
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Sizes the dialog against the Display passed in: a 1080x1920 display gives a dialog 918
		// wide and 960 tall.
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (dm.getHeight() * 0.5); // 高度设置为屏幕的0.5
        p.width = (int) (dm.getWidth() * 0.85); // 宽度设置为屏幕的0.85
        getWindow().setAttributes(p); // 设置生效

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_cancelorder_btn_cancel:
			dismiss();
			break;
		case R.id.dialog_cancelorder_btn_sure:
			// state_info stays null until the spinner's listener has fired at least once.
			if (state_info == null) {
				Toast.makeText(context, "请选择取消订单理由", Toast.LENGTH_SHORT).show();
				return;
			}
			String other_reason = ed_info.getText().toString();
			// Only the last option needs typed text; any other reason is submitted even with an
			// empty field.
			if (state_info.equals(mItems[mItems.length - 1])
					&& other_reason.equals("")) {
				Toast.makeText(context, "请填写原因", Toast.LENGTH_SHORT).show();
				return;
			}
			// With no listener the dialog stays open after confirming, since dismiss is inside
			// this check.
			if (onOrderCancelAction != null) {
				onOrderCancelAction.onCancel(position, state_info,
						other_reason);
				dismiss();
			}

			break;
		}

	}

}
