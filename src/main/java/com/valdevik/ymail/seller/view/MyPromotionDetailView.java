/*
 * Displays one promotion as a collapsible section: a name header, an expand/collapse arrow, an add
 * button and a nested list of details fed by PromotionDetailAdapter. The four-argument constructor
 * stores the promotion, index and listener that initUI and the adapter need, while the
 * one-argument form inflates nothing. To refresh, callers swap the promotion with setDate and then
 * call notifyDataSetChanged, which pushes its detail list into the adapter.
 */
package com.valdevik.ymail.seller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.adpter.promotion.PromotionDetailAdapter;
import com.valdevik.ymail.seller.interfaces.OnPromotionActionLintener;
import com.valdevik.ymail.seller.model.promotion.Promotion;

public class MyPromotionDetailView extends LinearLayout implements View.OnClickListener{
    private View root = null;
    private MyListView myListView;
    private PromotionDetailAdapter promotionDetailAdapter;
    private TextView tv_name;
    private ImageView iv_put;
    private LinearLayout layout_add,layout_content;
    private Context context;
    private Promotion promotion;
    private OnPromotionActionLintener onPromotionActionLintener;
    private int position;
    /**
     * Builds an empty layout with no inflation and no initUI, so promotionDetailAdapter stays null
     * and notifyDataSetChanged does nothing.
     */
    public MyPromotionDetailView(Context context) {
        super(context);
    }

    public MyPromotionDetailView(Context context,Promotion promotion,OnPromotionActionLintener onPromotionActionLintener,int position) {
        super(context);
        this.context = context;
        this.promotion = promotion;
        this.position = position;
        this.onPromotionActionLintener = onPromotionActionLintener;
        root = LayoutInflater.from(context).inflate(R.layout.view_promotion_detail,
                this, true);
        initUI();
    }
    /**
     * Only replaces the stored promotion; the list is not redrawn until notifyDataSetChanged, and
     * tv_name keeps the old name.
     */
    public void setDate(Promotion promotion){
        this.promotion = promotion;
    }
    private void initUI() {
        // Lookups on this and on root reach the same tree, because inflating with attachToRoot
        // true returns this view.
        tv_name = (TextView) findViewById(R.id.view_promotion_detail_tv_name);
        tv_name.setText(promotion.getName());
        layout_add = (LinearLayout) findViewById(R.id.activty_promotion_detail_layout_btn);
        layout_add.setOnClickListener(this);
        layout_content = (LinearLayout) findViewById(R.id.view_promotion_detail_layout);
        iv_put = (ImageView) root.findViewById(R.id.view_promotion_detail_iv_put);
        iv_put.setOnClickListener(this);
        // Starts in the expanded state, so the first arrow tap collapses the content.
        iv_put.setTag("0");
        myListView = (MyListView) root.findViewById(R.id.view_promotion_detail_lv);
        // The adapter receives the listener and this promotion's index, so row actions are
        // reported against the right promotion.
        promotionDetailAdapter= new PromotionDetailAdapter(context,promotion.getPromotionDetails(),onPromotionActionLintener,position);
        myListView.setAdapter(promotionDetailAdapter);
    }
    public void notifyDataSetChanged(){
        if(promotionDetailAdapter !=null){
            // Both steps are needed: reSetData swaps the backing list, and notifyDataSetChanged
            // makes the list view redraw from it.
            promotionDetailAdapter.reSetData(promotion.getPromotionDetails());
            promotionDetailAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.view_promotion_detail_iv_put:
                // tag "0" = expanded, "1" = collapsed
                if(iv_put.getTag().equals("0")){
                    // Collapsing hides only layout_content; the header and the add button stay
                    // visible.
                    iv_put.setTag("1");
                    iv_put.setImageResource(R.drawable.icon_go1);
                    layout_content.setVisibility(GONE);
                }else {
                    iv_put.setTag("0");
                    iv_put.setImageResource(R.drawable.icon_down);
                    layout_content.setVisibility(VISIBLE);
                }
                break;
            case R.id.activty_promotion_detail_layout_btn:
                // The add button reports this promotion's index, not a detail row.
                if(onPromotionActionLintener != null){
                    onPromotionActionLintener.OnPromotionAdd(position);
                }
                break;
            default:break;
        }
    }

}
