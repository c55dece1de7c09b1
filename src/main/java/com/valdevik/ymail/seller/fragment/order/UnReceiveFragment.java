/*
 * Shows the orders awaiting receipt, taken from the application object, as a paged list of four
 * order views per page, built in the same delayed way as the unpaid list. A seller confirms
 * receipt by scanning: call opens CaptureActivity, onActivityResult checks the returned URL with
 * UnSendFragment.isShopUrl and asks for confirmation in the activity's warning dialog, and
 * startCode posts to that URL. AsyncHttpHandler treats the reply as success when its text contains
 * a fixed substring and then reloads orders through startGetOrder(2). A child activity that
 * returns result code 11 also triggers that reload.
 */
package com.valdevik.ymail.seller.fragment.order;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.order.OrderDetailActivity;
import com.valdevik.ymail.seller.activity.order.OrderManageActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnOrderItemClickListener;
import com.valdevik.ymail.seller.interfaces.OnZxingCallBack;
import com.valdevik.ymail.seller.model.order.Orders;
import com.valdevik.ymail.seller.view.MyOrderView;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class UnReceiveFragment extends Fragment implements OnOrderItemClickListener, View.OnClickListener, OnZxingCallBack {
    /**
     * Order views added per page; with 5 orders, page 0 adds indices 0-3 and page 1 adds index 4,
     * then marks the bottom.
     */
    private static final int PAGE_COUNT = 4;
    private View parent;
    private ProgressBar progressBar;
    private LinearLayout layout_content;
    private Button btn_more;
    private OrderManageActivity orderManageActivity;
    private Orders unreceiveOrders;
    private List<MyOrderView> myOrderViews = new ArrayList<MyOrderView>();
    private int page = 0;
    private boolean isBottom = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.fragment_order_unreceive, container, false);
        initUI();
        onReflush();
        return parent;
    }

    /**
     * Clears old views and reloads from the application; with no order list it finishes the host
     * activity.
     */
    public void onReflush(){
        unreceiveOrders = ((YmailApplication)getActivity().getApplication()).getROrders();
        if(unreceiveOrders != null && unreceiveOrders.getOrders() != null){
            layout_content.removeAllViews();
            myOrderViews.clear();
            progressBar.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.GONE);
            btn_more.setVisibility(View.GONE);
            // The list is built by the handler after a 500 ms sleep, so the progress bar stays
            // visible for at least that long.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }else{
            getActivity().finish();
        }
    }

    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
           // Skips the rebuild if the fragment was removed, hidden or detached while it waited;
           // otherwise paging restarts at page 0.
           if(!isRemoving() && !isHidden() && getActivity() != null){
               page = 0;
               isBottom = false;
               initDate();
           }
        }
    };

    private void initUI(){
        orderManageActivity = (OrderManageActivity)getActivity();
        progressBar = (ProgressBar)parent.findViewById(R.id.fragment_order_unreceive_progressbar);
        layout_content = (LinearLayout)parent.findViewById(R.id.fragment_order_unreceive_layout);
        btn_more = (Button)parent.findViewById(R.id.fragment_order_unreceive_btn_more);
        btn_more.setOnClickListener(this);
        btn_more.setVisibility(View.GONE);
    }

    /**
     * Adds one page of views; indices past the list end set isBottom and change the button text,
     * and an empty list shows a toast and leaves the button hidden.
     */
    private void initDate(){
        layout_content.setVisibility(View.VISIBLE);
        if(unreceiveOrders.getOrders().size() == 0){
            Toast.makeText(getActivity(),"没有订单",Toast.LENGTH_SHORT).show();
        }
        if(unreceiveOrders.getOrders().size() > PAGE_COUNT && btn_more.getVisibility() == View.GONE){
            btn_more.setVisibility(View.VISIBLE);
        }
        for (int i= page * PAGE_COUNT ;i < (page + 1) * PAGE_COUNT; i ++){
            if(i <= unreceiveOrders.getOrders().size() - 1){
                System.out.println(i);
                MyOrderView myOrderView = new MyOrderView(getActivity(),this,this,unreceiveOrders.getOrders().get(i),i,true);
                layout_content.addView(myOrderView);
                myOrderViews.add(myOrderView);
            }else{
                isBottom = true;
                btn_more.setText(getResources().getString(R.string.order_bottom));
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The request carries no parameters; the scanned URL alone identifies the action.
     */
    private void startCode(String url){
        RequestParams requestParams = new RequestParams();
        AsyncHttpCilentUtil.post(getActivity(), url, requestParams,new AsyncHttpHandler());
        if(orderManageActivity.getWaittingDialog() != null && !orderManageActivity.getWaittingDialog().isShowing()){
            orderManageActivity.getWaittingDialog().show();
        }
    }

    @Override
    public void onOrderItemClick(int position) {
        Intent it = new Intent(getActivity(),OrderDetailActivity.class);
        it.putExtra("ORDER",unreceiveOrders.getOrders().get(position));
        // Request code 0; onActivityResult reloads on result code 11 whatever the request code.
        startActivityForResult(it, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_order_unreceive_btn_more:
                if(!isBottom){
                    page ++;
                    initDate();
                }
                break;
        }
    }

    @Override
    public String call(int pos) {
       // The position is not used; request code 1 routes the scan result in onActivityResult.
       Intent it = new Intent(getActivity(),CaptureActivity.class);
        it.putExtra("param", "ensureGoods");
        startActivityForResult(it,1);
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11 is checked before the request code, so either child activity can trigger
        // the reload with argument 2.
        if(resultCode == 11){
            orderManageActivity.setTopClick(false);
            orderManageActivity.startGetOrder(2);
        }else {
            switch (requestCode){
                case 1:
                    // A scanner that returns no intent leaves the list unchanged.
                    if(data != null){
                        String url = data.getStringExtra("url");
                        // A URL that isShopUrl rejects shows a failure toast and breaks out of the
                        // switch, so no request is sent.
                        if(!UnSendFragment.isShopUrl(url)){
                            Toast.makeText(getActivity(),"抱歉，扫码收货失败",Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // The request goes out only after the user confirms in the activity's
                        // warning dialog.
                        orderManageActivity.showWarningDialog("操作确认", "您是否想要确认买家已经收到货物？", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                startCode(url);
                                sweetAlertDialog.dismiss();
                            }
                        });
                    }
                    break;
            }
        }
    }

    private class AsyncHttpHandler extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            if(getActivity() != null && !orderManageActivity.isFinishing()){
                System.out.println("jjxxzzdecoer" + content);
                if(orderManageActivity.getWaittingDialog() != null){
                    orderManageActivity.getWaittingDialog().dismiss();
                }

                try {
                    // Success is judged by a substring match on the raw reply, not by parsing it;
                    // a null reply makes contains throw, and the catch below swallows that.
                    if(content.contains("成功")){
                        ((OrderManageActivity)getActivity()).setTopClick(false);
                        ((OrderManageActivity) getActivity()).startGetOrder(2);
                        Toast.makeText(getActivity(),"恭喜，扫码收货成功",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(),"抱歉，扫码收货失败",Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // On a failed request the waiting dialog is closed and a generic failure string from
            // resources is shown.
            if(getActivity() != null && !orderManageActivity.isFinishing()){
                if(orderManageActivity.getWaittingDialog() != null){
                    orderManageActivity.getWaittingDialog().dismiss();
                }
                Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.income_manage_content_faile),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if(getActivity() != null && orderManageActivity.isFinishing()){

            }
        }
    }
}
