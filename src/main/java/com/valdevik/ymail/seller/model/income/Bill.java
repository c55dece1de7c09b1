package com.valdevik.ymail.seller.model.income;

import java.util.List;

/** Temporary, owned by another area: only the members the shared views call. */
public class Bill {
	private String order_sn;
	public String getOrder_sn() { return order_sn; }
	private String add_time;
	public String getAdd_time() { return add_time; }
	private String order_amount;
	public String getOrder_amount() { return order_amount; }
}
