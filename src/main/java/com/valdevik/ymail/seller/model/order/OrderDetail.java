package com.valdevik.ymail.seller.model.order;

import java.util.List;

/** Temporary, owned by another area: only the members the shared views call. */
public class OrderDetail {
	private String order_id;
	public String getOrder_id() { return order_id; }
	private String name;
	public String getName() { return name; }
	private String icon;
	public String getIcon() { return icon; }
	private String price;
	public String getPrice() { return price; }
	private String count;
	public String getCount() { return count; }
	private String discount;
	public String getDiscount() { return discount; }
	private String discountPercent;
	public String getDiscountPercent() { return discountPercent; }
}
