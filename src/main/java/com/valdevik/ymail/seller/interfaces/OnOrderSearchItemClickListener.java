/*
 * Single-method callback that hands over the whole Order object of a tapped search result item.
 */
package com.valdevik.ymail.seller.interfaces;

import com.valdevik.ymail.seller.model.order.Order;

/**
 * 订单搜索的商品item
 *
 */
public interface OnOrderSearchItemClickListener {

	void OnOrderSearchItem(Order order);
	
}
