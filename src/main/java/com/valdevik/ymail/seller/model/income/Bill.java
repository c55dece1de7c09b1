package com.valdevik.ymail.seller.model.income;

/** Temporary (the money area owns it): only what MySearchView and BillSelectAdapter call. */
public class Bill {
	private String order_sn, add_time, order_amount;

	public String getOrder_sn() { return order_sn; }
	public String getAdd_time() { return add_time; }
	public String getOrder_amount() { return order_amount; }
}
