/*
 * Holds one promotion rule made of two text fields, a full amount and a subtract amount, plus a
 * select button whose click handling the host supplies. Values go in and out as plain strings with
 * no parsing or checks here, so callers must validate the numbers themselves.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valdevik.ymail.seller.R;

public class MyPromotionRuleView1 extends LinearLayout {
    private View root = null;
    private Button btn_select;
    private EditText ed_full,ed_subtract;
    public MyPromotionRuleView1(Context context,AttributeSet attrs) {
        super(context,attrs);
        root = LayoutInflater.from(context).inflate(R.layout.view_promotion_rule1,
                this, true);
        initUI();
    }

    /**
     * Replaces any earlier listener on the select button; passing null clears it.
     */
    public void setOnClickActionLintenter(OnClickListener onClickListener){
        btn_select.setOnClickListener(onClickListener);
    }
    private void initUI() {
        ed_full = (EditText) root.findViewById(R.id.view_promotion_rule1_ed_full);
        ed_subtract = (EditText) root.findViewById(R.id.view_promotion_rule1_ed_subtract);
        btn_select = (Button) root.findViewById(R.id.view_promotion_rule1_btn_select);
    }
    public String getFullText(){
        return ed_full.getText().toString();
    }
    public void setFullText(String string){
        ed_full.setText(string);
    }

    public String getSubtractText(){
        return ed_subtract.getText().toString();
    }
    public void setSubtractText(String string){
        ed_subtract.setText(string);
    }
}
