/*
 * Callback from the cancel-reason dialog carrying the order position, a reason id string and a
 * free-text other reason.
 */
package com.valdevik.ymail.seller.interfaces;

/**
 * 订单取消获取取消原因框的取消按钮被点击的回调
 * 
 *
 */
public interface OnOrderCancelAction {

	public void onCancel(int position,String reason_id,String other_reason);
}
