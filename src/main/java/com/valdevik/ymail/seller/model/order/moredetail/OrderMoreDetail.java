/*
 * Reply wrapper of the order detail call. Only order_info is bound, into an OrderInfo, and
 * getOrderInfo returns null when that key is missing.
 */
package com.valdevik.ymail.seller.model.order.moredetail;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单详情接口的返回
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderMoreDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("order_info")
	private OrderInfo orderInfo;

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}
}
