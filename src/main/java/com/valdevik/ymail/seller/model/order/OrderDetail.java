package com.valdevik.ymail.seller.model.order;

/** Temporary (the orders area owns it): only what OrderDetailAdapter calls. */
public class OrderDetail {
	private String icon, name, price, count, discount, discountPercent;

	public String getIcon() { return icon; }
	public String getName() { return name; }
	public String getPrice() { return price; }
	public String getCount() { return count; }
	public String getDiscount() { return discount; }
	public String getDiscountPercent() { return discountPercent; }
}
