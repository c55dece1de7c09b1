/*
 * Lists orders awaiting receipt in pages of four and lets the seller confirm receipt by scanning a
 * code. onReflush reads the order list from the application object, clears old rows and, after a
 * 500 ms worker-thread delay, the handler resets paging and calls initDate to add MyOrderView
 * rows. A row tap opens OrderDetailActivity; a row's scan callback launches CaptureActivity, whose
 * result returns in onActivityResult, is checked with UnSendFragment.isShopUrl and, after the
 * seller confirms, is posted by startCode. AsyncHttpHandler treats a reply as success when its
 * text contains "成功" and then asks the host activity to reload orders.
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

/**
 * 待收货
 */
public class UnGetFragment extends Fragment implements OnOrderItemClickListener, View.OnClickListener, OnZxingCallBack {
    private View             parent;
    private ProgressBar      progressBar;
    private LinearLayout     layout_content;
    private Button           btn_more;
    private OrderManageActivity orderManageActivity;
    private List<MyOrderView> myOrderViews = new ArrayList<MyOrderView>();
    /**
     * Replaced on every onReflush; row positions and onOrderItemClick index into its getOrders()
     * list.
     */
    private Orders ungetOrders;
    private int              page     = 0;
    private boolean          isBottom = false;
    /**每次最多只让用户看到4单数据*/
    private static final int PAGE_COUNT = 4;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.fragment_order_unget, container, false);
        initUI();
        onReflush();
        return parent;
    }

    public void onReflush() {
        ungetOrders = ((YmailApplication) getActivity().getApplication()).getGOrders();
        // Both the holder and its inner list must exist, otherwise the host activity is closed.
        if (ungetOrders == null || ungetOrders.getOrders()==null) {
            getActivity().finish();
        } else {
            // Old rows are removed first so a repeated refresh does not append duplicates.
            layout_content.removeAllViews();
            myOrderViews.clear();
            layout_content.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            btn_more.setVisibility(View.GONE);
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
        progressBar = (ProgressBar) parent.findViewById(R.id.fragment_order_unget_progressbar);
        layout_content = (LinearLayout) parent.findViewById(R.id.fragment_order_unget_layout);
        btn_more = (Button) parent.findViewById(R.id.fragment_order_unget_btn_more);
        btn_more.setOnClickListener(this);
    }

    /**
     * Bound to the Looper of the thread that creates the fragment, so initDate runs there rather
     * than on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When skipped, the progress bar stays visible and the content stays GONE until the
            // next onReflush.
            if (isRemoving() || isHidden()|| getActivity()==null) {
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
        if (ungetOrders.getOrders().size() == 0) {
            Toast.makeText(getActivity(), "没有订单", Toast.LENGTH_SHORT).show();
        }
        if (ungetOrders.getOrders().size() > PAGE_COUNT && btn_more.getVisibility() == View.GONE) {
            btn_more.setVisibility(View.VISIBLE);
        }
        // Example: with 3 orders the more button stays hidden, page 0 adds rows 0–2, and index 3
        // sets isBottom and the end text.
        for (int i = page * PAGE_COUNT; i < (page + 1) * PAGE_COUNT; i++) {
            if (i <= ungetOrders.getOrders().size() - 1) {
                // The fragment is passed as both the item-click listener and the scan callback; i
                // is the position later handed back to them.
                MyOrderView myOrderView = new MyOrderView(getActivity(), this, this, ungetOrders.getOrders().get(i), i,
                                                          true);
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
     * 开始 订单请求状态改变网络连接方法
     * 
     * @param url
     *            请求url
     */
    private void startCode(String url) {
        RequestParams requestParams = new RequestParams();
        // No parameters are added; the scanned address itself is the whole request.
        AsyncHttpCilentUtil.post(getActivity(), url, requestParams, new AsyncHttpHandler());
        if (orderManageActivity.getWaittingDialog() != null
            && !orderManageActivity.getWaittingDialog().isShowing()) {
            orderManageActivity.getWaittingDialog().show();
        }
    }

    /**
     * 自定义回调，跳转到详细订单页面
     */
    @Override
    public void onOrderItemClick(int position) {
        Intent it = new Intent(getActivity(), OrderDetailActivity.class);
        // putExtra requires the order to be Serializable or Parcelable for this overload to
        // compile.
        it.putExtra("ORDER", ungetOrders.getOrders().get(position));
        startActivity(it);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_order_unget_btn_more: {
                // After the end is reached taps are ignored; otherwise the next page is appended
                // below existing rows.
                if (!isBottom) {
                    page++;
                    initDate();
                }
            }
                break;
        }
    }

    /**
     * 调取扫码页面
     */
    @Override
    public String call(int position) {
        Intent it = new Intent(getActivity(), CaptureActivity.class);
        it.putExtra("param", "ensureGoods");
        // Request code 1 matches the only case handled in onActivityResult.
        startActivityForResult(it, 1);
        return null;
    }

    /**
     * 获得扫码返回的url地址
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11 is checked before the request code, so it reloads orders for any request.
        if (resultCode == 11) {
            orderManageActivity.startGetOrder(1);
        } else {
            switch (requestCode) {
                case 1:
                    // A null intent, such as a cancelled scan, does nothing.
                    if (data != null) {
                        final String url = data.getStringExtra("url");
                        // An address that fails the check is rejected with a toast before any
                        // dialog or request.
                        if (!UnSendFragment.isShopUrl(url)) {
                            Toast.makeText(getActivity(), "抱歉，扫码收货失败", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The request is sent only after the seller confirms in the host
                        // activity's dialog.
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

    /**
     * 网络获取数据类
     * 
     */
    private class AsyncHttpHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            // Replies that arrive after the fragment is detached or the activity is finishing are
            // dropped.
            if (getActivity() == null || orderManageActivity.isFinishing())
                return;
            System.out.println("jjxxzzdecoer" + content);
            if (orderManageActivity.getWaittingDialog() != null) {
                orderManageActivity.getWaittingDialog().dismiss();
            }
            try {
                // Success is judged only by the substring in the raw reply; on success orders are
                // reloaded with startGetOrder(2), and any exception is just printed with no toast.
                if (content.contains("成功")) {
                    ((OrderManageActivity)getActivity()).startGetOrder(2);
                    Toast.makeText(getActivity(), "恭喜，扫码收货成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "抱歉，扫码收货失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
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
            // On network failure the waiting dialog is closed and a generic failure toast is
            // shown.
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
