/*
 * Lists an order's operation log, one row per LogMsg, showing who acted, when, and what was done.
 * The list can be replaced through reSetData.
 */
package com.valdevik.ymail.seller.adpter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdevik.ymail.seller.R;
import com.valdevik.ymail.seller.model.order.moredetail.LogMsg;

import java.util.List;

/**
 * 订单操作记录：操作人、时间、内容
 */
public class OrderHistoryDetailedAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<LogMsg> logMsgs;
    private boolean isManage;

    public OrderHistoryDetailedAdapter(Context context, List<LogMsg> logMsgs, boolean isManage) {
        mInflater = LayoutInflater.from(context);
        this.logMsgs = logMsgs;
        this.isManage = isManage;
    }

    /** Swaps the list only; call notifyDataSetChanged to redraw. */
    public void reSetData(List<LogMsg> logMsgs) {
        this.logMsgs = logMsgs;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so a list not yet loaded, or one cleared through
        // reSetData(null), draws nothing.
        return logMsgs == null ? 0 : logMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        return logMsgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_detailed, parent, false);
        }
        // The user line joins the label from getRoleName and the user name with a full-width
        // colon. For example, role "2" with user "abc" reads 店员：abc.
        LogMsg logMsg = logMsgs.get(position);
        ((TextView) convertView.findViewById(R.id.tv_history_user)).setText(getRoleName(logMsg.getLog_role()) + "：" + logMsg.getLog_user());
        ((TextView) convertView.findViewById(R.id.tv_history_time)).setText(logMsg.getLog_time());
        ((TextView) convertView.findViewById(R.id.tv_history_info)).setText(logMsg.getLog_msg());
        return convertView;
    }

    /**
     * Maps role codes 1, 2 and 3 to their labels. Any other code gives an empty label, and so does
     * null, because the literal is the receiver of equals. The row then shows just the colon and
     * the name.
     */
    private String getRoleName(String role) {
        if ("1".equals(role)) {
            return "买家";
        } else if ("2".equals(role)) {
            return "店员";
        } else if ("3".equals(role)) {
            return "系统管理员";
        }
        return "";
    }
}
