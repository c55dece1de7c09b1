/*
 * Shows the seller's refund requests in pages of four and lets the seller accept or reject each
 * one. onCreateView finds the widgets, then onReflush reads the refund list from the application
 * object, clears the old rows and starts a thread that waits 500 ms before messaging the handler,
 * which resets paging and calls initDate to add rows. Each row reports taps through onAction,
 * which opens a warning dialog; accepting, or entering a reason for rejecting, leads to
 * startActionOrder, whose POST reply is handled by AsyncHttpHandler. A reply with status 1 asks
 * the host activity to reload orders.
 */
package com.valdevik.ymail.seller.fragment.order;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.activity.order.OrderManageActivity;
import com.valdevik.ymail.seller.app.YmailApplication;
import com.valdevik.ymail.seller.http.AsyncHttpCilentUtil;
import com.valdevik.ymail.seller.http.AsyncHttpResponseHandler;
import com.valdevik.ymail.seller.http.RequestParams;
import com.valdevik.ymail.seller.interfaces.OnRefundOrderListener;
import com.valdevik.ymail.seller.model.order.refound.RefundOrder;
import com.valdevik.ymail.seller.model.result.Result;
import com.valdevik.ymail.seller.tools.ObjectMappers;
import com.valdevik.ymail.seller.view.MyOrderRefundView;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 退款
 */
public class RefundFragment extends Fragment implements View.OnClickListener, OnRefundOrderListener {
    private View             parent;
    private ProgressBar      progressBar;
    private LinearLayout     layout_content;
    private Button           btn_more;
    private OrderManageActivity orderManageActivity;
    /**
     * Row views currently added to layout_content; onReflush clears both together so the list and
     * the layout stay in step.
     */
    private List< MyOrderRefundView > myOrderViews = new ArrayList< MyOrderRefundView >();
    /**
     * Replaced on every onReflush; the position each row reports back is an index into this list.
     */
    private List< RefundOrder > refundOrders;
    /**
     * Last dialog opened by showWarningDialog; onSuccess dismisses it if it is still showing when
     * the refund reply arrives.
     */
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Zero-based page index; isBottom turns true once initDate tries an index past the end of the
     * list, after which the more button does nothing.
     */
    private int              page     = 0;
    private boolean          isBottom = false;
    /**每次最多只让用户看到4单数据*/
    private static final int PAGE_COUNT = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.fragment_order_refund, container, false);
        // initUI must run first because onReflush uses layout_content, progressBar and btn_more.
        initUI();
        onReflush();
        return parent;
    }

    /**
     * 数据加载方法
     */
    public void onReflush() {
        refundOrders = ((YmailApplication) getActivity().getApplication()).getAllOrders().getRefundOrders();
        if (refundOrders == null) {
            // With no refund data the host activity is closed instead of showing an empty page.
            getActivity().finish();
        } else {
            // Old rows are removed before rebuilding so a repeated refresh does not append
            // duplicates.
            layout_content.removeAllViews();
            myOrderViews.clear();
            progressBar.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.GONE);
            btn_more.setVisibility(View.GONE);
            // The worker thread only sleeps and sends a message; all view building happens in the
            // handler.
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
        }
    }

    /**
     * 各控件初始化
     */
    private void initUI() {
        orderManageActivity = (OrderManageActivity) getActivity();
        progressBar = (ProgressBar) parent.findViewById(R.id.fragment_order_refund_progressbar);
        layout_content = (LinearLayout) parent.findViewById(R.id.fragment_order_refund_layout);
        btn_more = (Button) parent.findViewById(R.id.fragment_order_refund_btn_more);
        btn_more.setOnClickListener(this);
        btn_more.setVisibility(View.GONE);
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * fragment, so initDate runs there and not on the sleeping worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the fragment is detached, being removed or hidden, nothing is built, so the
            // progress bar stays visible and the content stays GONE until the next onReflush.
            if (getActivity() == null || isRemoving() || isHidden()) {
                return;
            } else {
                page = 0;
                isBottom = false;
                initDate();
            }
        };
    };

    /**
     * 加载数据结构，几个订单就几个view，每次最多只让用户看到4单数据
     */
    private void initDate() {
        layout_content.setVisibility(View.VISIBLE);
        // An empty list only shows a toast; the loop below then adds nothing and sets isBottom.
        if (refundOrders.size() == 0) {
            Toast.makeText(getActivity(), "没有退款订单", Toast.LENGTH_SHORT).show();
        }
        // The more button appears only when the list is longer than one page.
        if (refundOrders.size() > PAGE_COUNT && btn_more.getVisibility() == View.GONE) {
            btn_more.setVisibility(View.VISIBLE);
        }
        
        // Example: with 10 orders, page 0 adds 0–3, page 1 adds 4–7, page 2 adds 8 and 9, then
        // indices 10 and 11 set isBottom and change the button text. With exactly 8, page 1 fills
        // without passing the end, so isBottom only turns true on the next tap, which adds
        // nothing.
        for (int i = page * PAGE_COUNT; i < (page + 1) * PAGE_COUNT; i++) {
            if (i <= refundOrders.size() - 1) {
                // i is the row's position; onAction receives it back and startActionOrder uses it
                // to index refundOrders.
                MyOrderRefundView myOrderView = new MyOrderRefundView(getActivity(), refundOrders.get(i), i);
                myOrderView.setOnRefundOrderListener(this);
                layout_content.addView(myOrderView);
                myOrderViews.add(myOrderView);
            } else {
                isBottom = true;
                btn_more.setText(getResources().getString(R.string.order_bottom));
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 显示提示框
     */
    private void showWarningDialog(String title, String des, SweetAlertDialog.OnSweetClickListener ConfirmClickListener,
                                SweetAlertDialog.OnSweetClickListener Confirm2ClickListener) {
        // The confirm button agrees, the second confirm button disagrees, and the cancel button
        // only closes the dialog.
        sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(title)
                .setContentText(des).setCancelText("取消").setConfirmText("同意").setConfirm2Text("不同意")
                .setConfirmClickListener(ConfirmClickListener).setConfirm2ClickListener(Confirm2ClickListener);
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.show();
    }

    /**
     * 显示不同意退款的dialog
     * @param position 点击的是哪个position的订单
     * @param mySweetAlertDialog 提示框的对象
     * @param title dialog的title
     * @param des dialog的message
     */
    private void showDisagreeDialog(final int position, SweetAlertDialog mySweetAlertDialog, String title, String des) {
        final EditText editText = new EditText(getActivity());
        editText.setBackgroundResource(R.drawable.corner_white1);
        editText.setPadding(8, 8, 8, 8);
        editText.setHeight(250);
        editText.setGravity(Gravity.TOP);
        editText.setHint("请填写不同意的原因...");
        editText.setTextColor(0xff504e4f);
        editText.setTextSize(16);
        // The same dialog is reused: its second button is hidden, a reason box is inserted, and
        // its confirm button becomes the submit action.
        mySweetAlertDialog.dismissConfirm2();
        mySweetAlertDialog.setTitleText(title);
        mySweetAlertDialog.setContentText(des);
        mySweetAlertDialog.addView(editText);
        mySweetAlertDialog.setCanceledOnTouchOutside(false);
        mySweetAlertDialog.setConfirmText("确定");
        mySweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                String message = editText.getText().toString();
                // An empty reason only shows a toast and leaves the dialog open; a non-empty
                // reason is sent with state "3".
                if (message.equals("")) {
                    Toast.makeText(getActivity(), "请填写不同意的原因", Toast.LENGTH_SHORT).show();
                } else {
                    startActionOrder(position, "3", message);
                }
            }
        });
        sweetAlertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 开始同意/不同意退款请求
     * 
     * @param position 点击的是哪个position的订单
     * @param stateid 同意/不同意的标号
     * @param message 不同意原因
     */
    private void startActionOrder(int position, String stateid, String message) {
        RequestParams requestParams = new RequestParams();
        // position must be a valid index into the current refundOrders, otherwise get throws.
        requestParams.put("refund_id", refundOrders.get(position).getRefund_id());
        requestParams.put("seller_state", stateid);
        requestParams.put("seller_message", message);
        requestParams.put("app_name", "android");
        requestParams.put("form_submit", "ok");
        String url = "https://shop.example/maishop/index.php?act=store_app&op=refund_edit"
                     + "&app_name=android";
        // The handler keeps the url so onSuccess can tell which request the reply belongs to.
        AsyncHttpCilentUtil.getInstance(getActivity()).post(getActivity(), url, requestParams,
                                                            new AsyncHttpHandler(url));
        // The waiting dialog shown here is dismissed by onSuccess or onFailure.
        if (orderManageActivity.getWaittingDialog() != null
            && !orderManageActivity.getWaittingDialog().isShowing()) {
            orderManageActivity.getWaittingDialog().show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_order_refund_btn_more: {
                // Once the end is reached taps are ignored; otherwise the next page is appended
                // below the rows already shown.
                if (!isBottom) {
                    page++;
                    initDate();
                }
            }
                break;
        }
    }

    /**
     * 同意/不同意退款
     */
    @Override
    public void onAction(final int position) {
        // Agreeing sends state "2" with an empty message and closes the dialog; disagreeing turns
        // the same dialog into the reason form.
        showWarningDialog("退款申请", "是否同意要退款呢？", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                startActionOrder(position, "2", "");
                sweetAlertDialog.dismiss();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                showDisagreeDialog(position, sweetAlertDialog, "不同意退款", "");
            }
        });
    }

    @Override
    public void onCheckExpress(int position) {}

    private class AsyncHttpHandler extends AsyncHttpResponseHandler {
        private String url;

        public AsyncHttpHandler(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            // Replies that arrive after the fragment is detached or the activity is finishing are
            // dropped.
            if (getActivity() == null || orderManageActivity.isFinishing())
                return;
            System.out.println("content="+content);
            if (orderManageActivity.getWaittingDialog() != null) {
                orderManageActivity.getWaittingDialog().dismiss();
            }

            ((YmailApplication) getActivity().getApplicationContext()).decentraResult(content, getActivity());
            // Only the refund-edit reply is parsed into a Result and can trigger a reload.
            if (url.equals("https://shop.example/maishop/index.php?act=store_app&op=refund_edit"
                           + "&app_name=android")) {
                if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                    sweetAlertDialog.dismiss();
                }
                Result result = ObjectMappers.getInstance(getActivity(), content, new TypeReference< Result >() {});

                if (result.getMsg() != null) {
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }

                if (result.getStatus() == 1) {// status=1,表示操作成功，则刷新请求数据。
                    ((OrderManageActivity) getActivity()).setTopClick(false);
                    ((OrderManageActivity) getActivity()).startGetOrder(5);
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            if (getActivity() == null || orderManageActivity.isFinishing())
                return;
            if (orderManageActivity.getWaittingDialog() != null) {
                orderManageActivity.getWaittingDialog().dismiss();
            }
            // On failure only the waiting dialog is closed and a toast shown; the refund dialog is
            // left as it is.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.income_manage_content_faile),
                           Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (getActivity() == null || orderManageActivity.isFinishing())
                return;
        }
    }
}
