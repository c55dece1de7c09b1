/*
 * Jackson bean for one order of the order list. Each server key is bound to a private field
 * through its @JsonProperty name, so fields may carry other names, and unknown keys are ignored.
 * Server fields have getters only. num and getMySelf are client-side marks with setters, and
 * @JsonIgnore keeps them out of binding. Amounts and the state stay strings.
 */
package com.valdevik.ymail.seller.model.order;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单的实体类（订单列表中的一单）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("order_id")
	private String order_id;
	@JsonProperty("order_sn")
	private String order_sn;
	@JsonProperty("member_id")
	private String member_id;
	/** 买家名称 */
	@JsonProperty("buyer_name")
	private String sellerName;
	/** 买家头像 */
	@JsonProperty("member_avatar")
	private String sellerIcon;
	/** 订单状态（0:已取消 10:未付款 20:已付款 30:已发货 40:已收货 50:已完成） */
	@JsonProperty("order_state")
	private String stateId;
	/** 1:自提 2:送货上门 */
	@JsonProperty("is_saddress")
	private int is_saddress;
	/** 优惠金额 */
	@JsonProperty("yh_amount")
	private String preferential;
	/** 实付金额 */
	@JsonProperty("order_amount")
	private String realPay;
	/**
	 * Each entry becomes an OrderDetail. The list is null when goods_list is missing.
	 */
	@JsonProperty("goods_list")
	private List<OrderDetail> orderDetails;
	/** 客户端分类（-1..4），不来自服务器 */
	@JsonIgnore
	private int num;
	/** 自提订单已完成，不来自服务器 */
	@JsonIgnore
	private boolean getMySelf;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getSellerName() {
		return sellerName;
	}

	public String getSellerIcon() {
		return sellerIcon;
	}

	public String getStateId() {
		return stateId;
	}

	/**
	 * Returns an int, while OrderInfo's getIs_saddress returns a string for the same key, so
	 * compare with 1 and 2 here rather than "1" and "2".
	 */
	public int getIs_saddress() {
		return is_saddress;
	}

	public String getPreferential() {
		return preferential;
	}

	public String getRealPay() {
		return realPay;
	}

	public List<OrderDetail> getOrderDetails() {
		return orderDetails;
	}

	@JsonIgnore
	public int getNum() {
		return num;
	}

	@JsonIgnore
	public void setNum(int num) {
		this.num = num;
	}

	@JsonIgnore
	public boolean isGetMySelf() {
		return getMySelf;
	}

	@JsonIgnore
	public void setGetMySelf(boolean getMySelf) {
		this.getMySelf = getMySelf;
	}
}
