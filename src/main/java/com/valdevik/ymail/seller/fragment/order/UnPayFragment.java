/*
 * Shows the unpaid orders held by the application object as a paged list of order views, four per
 * page, and lets the seller cancel an order. onCreateView binds the views, then onReflush reads
 * the list, shows the progress bar and, after a 500 ms sleep on a background thread, messages the
 * handler, which resets paging and builds the first page. Each click on the more button appends
 * the next page through initDate until the list runs out. Cancelling runs onCancelClick, then the
 * dialog callback, then startCancelOrder, then AsyncHttpHandler, which reloads orders through
 * OrderManageActivity when the reply has status 1.
 */
package com.valdevik.ymail.seller.fragment.order;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.order.OrderDetailActivity;
import com.valdevik.ymail.seller.activity.order.OrderManageActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnOrderCancelAction;
import com.valdevik.ymail.seller.interfaces.OnOrderCancelClickAction;
import com.valdevik.ymail.seller.interfaces.OnOrderItemClickListener;
import com.valdevik.ymail.seller.interfaces.OnOrderSentAction;
import com.valdevik.ymail.seller.interfaces.OnZxingCallBack;
import com.valdevik.ymail.seller.model.order.Orders;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyOrderView;
import com.valdevik.ymail.seller.view.dialog.CancelOrderDialog;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class UnPayFragment extends Fragment implements OnOrderItemClickListener, View.OnClickListener, OnZxingCallBack,OnOrderSentAction, OnOrderCancelClickAction {
    /**
     * Order views added per page; with 10 orders, page 0 adds indices 0-3, page 1 adds 4-7 and
     * page 2 adds 8-9.
     */
    private static final int PAGE_COUNT = 4;
    private View parent;
    private ProgressBar progressBar;
    private LinearLayout layout_content;
    private Button btn_more;
    private OrderManageActivity orderManageActivity;
    /**
     * Read from the application in onReflush; the positions that MyOrderView reports back are
     * indices into its getOrders() list.
     */
    private Orders unpayOrders;
    private List<MyOrderView> myOrderViews = new ArrayList<MyOrderView>();
    /**
     * Zero-based index of the last page added; isBottom turns true once a page reaches past the
     * end of the list, and after that the more button stops paging.
     */
    private int page = 0;
    private boolean isBottom = false;
    private CancelOrderDialog cancelOrderDialog;
    /**
     * Default display taken in initUI and handed to each CancelOrderDialog.
     */
    private Display dialog_dm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run after inflating because it looks up views in parent, and onReflush needs
        // those views.
        parent = inflater.inflate(R.layout.fragment_order_unpay, container, false);
        initUI();
        onReflush();
        return parent;
    }

    /**
     * Rebuilds the list from scratch, clearing old views first so a reload does not stack
     * duplicates; with no order list at all it finishes the host activity instead.
     */
    public void onReflush(){
        unpayOrders = ((YmailApplication)getActivity().getApplication()).getPOrders();
        if(unpayOrders != null && unpayOrders.getOrders() != null){
            layout_content.removeAllViews();
            myOrderViews.clear();
            progressBar.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.GONE);
            btn_more.setVisibility(View.GONE);
            // The views are built by the handler, not on this worker thread, so the progress bar
            // shows for at least 500 ms before the list appears.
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
            // During the delay the fragment may have been detached, removed or hidden, so the
            // rebuild is skipped in those cases; otherwise paging restarts at page 0.
            if(getActivity() != null && !isRemoving() && !isHidden()){
                page = 0;
                isBottom = false;
                initDate();
            }
        }
    };

    private void initUI(){
        orderManageActivity = (OrderManageActivity)getActivity();
        progressBar = (ProgressBar)parent.findViewById(R.id.fragment_order_unpay_progressbar);
        layout_content = (LinearLayout)parent.findViewById(R.id.fragment_order_unpay_layout);
        btn_more = (Button)parent.findViewById(R.id.fragment_order_unpay_btn_more);
        btn_more.setOnClickListener(this);
        btn_more.setVisibility(View.GONE);

        WindowManager m = getActivity().getWindowManager();
        dialog_dm = m.getDefaultDisplay();
    }

    /**
     * Appends the views for the current page. With 6 orders, page 0 adds 0-3 and shows the button
     * because 6 > 4; page 1 adds 4 and 5, then i = 6 and 7 set isBottom and change the button
     * text.
     */
    private void initDate(){
        layout_content.setVisibility(View.VISIBLE);
        // With an empty list a toast appears, all four loop steps set isBottom, and the button
        // stays hidden because 0 is not above PAGE_COUNT.
        if(unpayOrders.getOrders().size() == 0){
            Toast.makeText(getActivity(),"没有订单",Toast.LENGTH_SHORT).show();
        }
        if(unpayOrders.getOrders().size() > PAGE_COUNT && btn_more.getVisibility() == View.GONE){
            btn_more.setVisibility(View.VISIBLE);
        }
        // With exactly 8 orders page 1 ends at index 7 without setting isBottom, so one more click
        // runs page 2, which adds nothing and only marks the bottom.
        for (int i= page * PAGE_COUNT ;i < (page + 1) * PAGE_COUNT; i ++){
            if(i <= unpayOrders.getOrders().size() -1){
                // The full-list index i is passed in so item and cancel callbacks can index
                // unpayOrders directly.
                MyOrderView myOrderView = new MyOrderView(getActivity(),this,this,unpayOrders.getOrders().get(i),i,true);
                myOrderView.setOnOrderCancelClickAction(this);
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
     * Sends the two reason strings from the dialog plus the form_submit flag, then shows the
     * activity's waiting dialog unless it is already up; AsyncHttpHandler dismisses it.
     */
    private void startCancelOrder(String url,int position,String state_info,String state_info1){
        RequestParams requestParams = new RequestParams();
        requestParams.put("state_info",state_info);
        requestParams.put("state_info1",state_info1);
        requestParams.put("form_submit", "ok");
        AsyncHttpCilentUtil.post(getActivity(), url, requestParams,new AsyncHttpHandler(url));
        if(orderManageActivity.getWaittingDialog() != null && !orderManageActivity.getWaittingDialog().isShowing()){
            orderManageActivity.getWaittingDialog().show();
        }
    }

    @Override
    public void onOrderItemClick(int position) {
        Intent it = new Intent(getActivity(),OrderDetailActivity.class);
        // position is the list index given to MyOrderView in initDate.
        it.putExtra("ORDER",unpayOrders.getOrders().get(position));
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_order_unpay_btn_more:
                // Once the end is reached, further clicks do nothing.
                if(!isBottom){
                    page ++;
                    initDate();
                }
                break;
        }
    }

    @Override
    public String call(int pos) {
        return null;
    }

    @Override
    public void onSend(int position) {

    }

    @Override
    public void onCancelClick(final int position) {
        // The callback dismisses the dialog, builds the close-order URL from the order id at that
        // position and posts the cancellation.
        cancelOrderDialog = new CancelOrderDialog(getActivity(),position, new OnOrderCancelAction() {
            @Override
            public void onCancel(int position, String state_info, String state_info1) {
                cancelOrderDialog.dismiss();
                String url = "http://www.shop.example/shop/index.php?act=store_app&op=close_order&app_name=android&order_id="+unpayOrders.getOrders().get(position).getOrder_id();
                startCancelOrder(url, position, state_info, state_info1);
            }
        },dialog_dm);
        cancelOrderDialog.show();

    }

    /**
     * Handles the cancellation reply; each callback first checks that the fragment is still
     * attached and the activity is not finishing before it touches the UI.
     */
    private class AsyncHttpHandler extends AsyncHttpResponseHandler{

        public AsyncHttpHandler(String url){

        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            if(getActivity() != null && !orderManageActivity.isFinishing()){
                System.out.println("content="+content);
                if(orderManageActivity.getWaittingDialog() != null){
                    orderManageActivity.getWaittingDialog().dismiss();
                }
                // The reply is parsed into a Result; any message it carries is shown whatever the
                // status.
                Result result = ObjectMappers.getInstance(getActivity(),content,new TypeReference<Result>() {
                });
                if(result.getMsg() != null){
                    Toast.makeText(getActivity(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
                // Only status 1 triggers a reload, which calls setTopClick(false) and then
                // startGetOrder(3) on the host activity.
                if(result.getStatus() == 1){
                    ((OrderManageActivity)getActivity()).setTopClick(false);
                    ((OrderManageActivity) getActivity()).startGetOrder(3);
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
