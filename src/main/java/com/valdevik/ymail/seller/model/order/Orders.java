package com.valdevik.ymail.seller.model.order;

import java.util.List;

/** Temporary (the orders area owns it): only what MySearchView calls. */
public class Orders {
	private List<Order> orders;

	public List<Order> getOrders() { return orders; }
}
