/*
 * Jackson bean for one item of an order, filled from goods_list entries. Every value, price and
 * count included, is a string and must be parsed before arithmetic. The setters let client code
 * fill or change an item as well.
 */
package com.valdevik.ymail.seller.model.order;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单中的一件商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("order_id")
	private String order_id;
	@JsonProperty("goods_name")
	private String name;
	@JsonProperty("goods_image")
	private String icon;
	@JsonProperty("goods_price")
	private String price;
	@JsonProperty("goods_num")
	private String count;
	/** 折后价 */
	@JsonProperty("discount")
	private String discount;
	/** 折扣 */
	@JsonProperty("discount_percent")
	private String discountPercent;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscountPercent() {
		return discountPercent;
	}

	public void setDiscountPercent(String discountPercent) {
		this.discountPercent = discountPercent;
	}
}
