/*
 * Shows a picture in a dialog that closes on a tap on its content or outside it. The image is
 * either a drawable resource given to the constructor or is set through showZeng.
 */
package com.valdevik.ymail.seller.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.tools.Zeng;

public class ShowPicDialog extends Dialog {
	private Context context;
	private int picId;
	private ImageView iv_pic, iv_close;

	public ShowPicDialog(Context context, int pic_id) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.picId = pic_id;
		// init runs from the constructor, so the content view exists before onCreate; picId is
		// assigned first because init only loads it when it is nonzero.
		init();
	}

	public ShowPicDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
		init();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
	}

	private void init() {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_pic_show, null);
		setContentView(v);
		v.setClickable(true);
		v.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View clicked) {
				dismiss();				
			}
		});
		iv_pic = (ImageView) v.findViewById(R.id.dialog_pic_show_iv_content);
		iv_close = (ImageView) v.findViewById(R.id.dialog_pic_show_iv_close);
		if (picId != 0) {
			iv_pic.setImageResource(picId);
		}
	}
	
	/**
	 * Hides the close icon and passes iv_pic to Zeng with the url and store id before showing the
	 * dialog.
	 */
	public void showZeng(String url, String store_id){
		iv_close.setVisibility(View.GONE);
		Zeng.getInstance().initialization(url, store_id, iv_pic);
		show();
	}
	
}
