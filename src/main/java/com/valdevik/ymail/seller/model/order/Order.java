package com.valdevik.ymail.seller.model.order;

import java.util.List;

/** Temporary (the orders area owns it): only what MySearchView and MyOrderView call. */
public class Order {
	private String member_id, sellerName, sellerIcon, preferential, realPay, stateId;
	private int num;
	private List<OrderDetail> orderDetails;

	public String getMember_id() { return member_id; }
	public String getSellerName() { return sellerName; }
	public String getSellerIcon() { return sellerIcon; }
	public String getPreferential() { return preferential; }
	public String getRealPay() { return realPay; }
	public String getStateId() { return stateId; }
	public int getNum() { return num; }
	public List<OrderDetail> getOrderDetails() { return orderDetails; }
}
