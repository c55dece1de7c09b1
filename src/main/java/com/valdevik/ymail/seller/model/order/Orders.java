package com.valdevik.ymail.seller.model.order;

import java.util.List;

/** Temporary, owned by another area: only the members the shared views call. */
public class Orders {
	private List<Order> orders;
	public List<Order> getOrders() { return orders; }
}
