/*
 * Inflates a row layout into this LinearLayout and keeps its name label and edit box. setText
 * fills the label and the hint, getEditView hands out the box, and the cancel icon clears it.
 * setPricePoint limits any EditText it is given to two decimals.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;

/** One field of a product form: a name, an edit box with a hint, and a clear button. */
public class MyEditProduct extends LinearLayout implements View.OnClickListener {
	private TextView tv_name;
	private EditText ed_content;

	public MyEditProduct(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true makes the inflated views children of this row, so the lookups below
		// search them.
		View root = LayoutInflater.from(context).inflate(R.layout.view_editproduct, this, true);
		tv_name = (TextView) root.findViewById(R.id.view_editproduct_tv_name);
		ed_content = (EditText) root.findViewById(R.id.view_editproduct_ed_content);
		root.findViewById(R.id.view_editproduct_iv_cancel).setOnClickListener(this);
	}

	public void setText(String name, String hint) {
		tv_name.setText(name);
		ed_content.setHint(hint);
	}

	/** Keeps at most two digits after the decimal point. */
	public void setPricePoint(final EditText editText) {
		// The watcher goes on the EditText passed in, which need not be this row's box; each call
		// adds another watcher.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int point = s.toString().indexOf('.');
				// For "12.345" the point is at 2 and three digits follow it, so everything from
				// index 5 is deleted, leaving "12.34"; a pasted "1.23456" becomes "1.23" in one
				// step.
				if (point >= 0 && s.length() - point - 1 > 2) {
					// Deleting here fires the watcher again; that second pass finds at most two
					// decimals and changes nothing.
					s.delete(point + 3, s.length());
				}
			}
		});
	}

	public EditText getEditView() {
		return ed_content;
	}

	@Override
	public void onClick(View v) {
		// Clearing goes through setText, so watchers on the box, such as the price watcher, see
		// the change.
		ed_content.setText("");
	}
}
