/*
 * Top-level reply of the order list. Jackson binds order_list, refund_list and order_num into the
 * three fields and drops other keys. Any missing one stays null.
 */
package com.valdevik.ymail.seller.model.order;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

import com.valdevik.ymail.seller.model.order.refound.RefundOrder;

/**
 * 订单列表：订单、退款订单和各状态数量
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Orders implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("order_list")
	private List<Order> orders;
	@JsonProperty("refund_list")
	private List<RefundOrder> refundOrders;
	@JsonProperty("order_num")
	private OrderNum orderNum;

	public List<Order> getOrders() {
		return orders;
	}

	/**
	 * This is the only setter, so the order list can be replaced after parsing while refunds and
	 * counts stay as received.
	 */
	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

	public List<RefundOrder> getRefundOrders() {
		return refundOrders;
	}

	public OrderNum getOrderNum() {
		return orderNum;
	}
}
