/*
 * Jackson bean for one order's full detail, bound from @JsonProperty keys with unknown keys
 * ignored, and read through getters only. goods_amount and shipping_fee are parsed as doubles and
 * stay 0.0 when missing. Every other value stays a string, or null when missing.
 */
package com.valdevik.ymail.seller.model.order.moredetail;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单详情：金额、时间、收货人和操作记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("order_id")
	private String order_id;
	@JsonProperty("order_message")
	private String order_message;
	@JsonProperty("goods_amount")
	private double goods_amount;
	@JsonProperty("shipping_fee")
	private double shipping_fee;
	@JsonProperty("order_amount")
	private String order_amount;
	@JsonProperty("yh_amount")
	private String yh_amount;
	@JsonProperty("order_sn")
	private String order_sn;
	@JsonProperty("pay_sn")
	private String pay_sn;
	/** 下单时间（秒） */
	@JsonProperty("add_time")
	private String add_time;
	/** 付款时间（秒，0为未付款） */
	@JsonProperty("payment_time")
	private String payment_time;
	/**
	 * The server key is spelled reciver_name, and the annotation must keep that spelling to match.
	 */
	@JsonProperty("reciver_name")
	private String reciver_name;
	@JsonProperty("address")
	private String address;
	@JsonProperty("phone")
	private String phone;
	/** "1":自提 "2":送货上门 */
	@JsonProperty("is_saddress")
	private String is_saddress;
	/**
	 * Each log_list entry is bound as a LogMsg. The list is null when the key is missing.
	 */
	@JsonProperty("log_list")
	private List<LogMsg> logMsgs;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_message() {
		return order_message;
	}

	public double getGoods_amount() {
		return goods_amount;
	}

	public double getShipping_fee() {
		return shipping_fee;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getYh_amount() {
		return yh_amount;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getPay_sn() {
		return pay_sn;
	}

	/**
	 * Times are strings of seconds, so multiply the parsed value by 1000 for milliseconds; for
	 * example, "60" becomes 60000.
	 */
	public String getAdd_time() {
		return add_time;
	}

	public String getPayment_time() {
		return payment_time;
	}

	public String getReciver_name() {
		return reciver_name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * A string here, unlike the int in Order, so compare with "1" and "2".
	 */
	public String getIs_saddress() {
		return is_saddress;
	}

	public List<LogMsg> getLogMsgs() {
		return logMsgs;
	}
}
