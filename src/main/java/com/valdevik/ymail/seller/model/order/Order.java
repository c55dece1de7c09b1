package com.valdevik.ymail.seller.model.order;

import java.util.List;

/** Temporary, owned by another area: only the members the shared views call. */
public class Order {
	private String order_sn;
	public String getOrder_sn() { return order_sn; }
	private String order_id;
	public String getOrder_id() { return order_id; }
	private String member_id;
	public String getMember_id() { return member_id; }
	private String sellerName;
	public String getSellerName() { return sellerName; }
	private String sellerIcon;
	public String getSellerIcon() { return sellerIcon; }
	private String preferential;
	public String getPreferential() { return preferential; }
	private String realPay;
	public String getRealPay() { return realPay; }
	private String stateId;
	public String getStateId() { return stateId; }
	private int num;
	public int getNum() { return num; }
	private List<OrderDetail> orderDetails;
	public List<OrderDetail> getOrderDetails() { return orderDetails; }
}
