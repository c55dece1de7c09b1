/*
 * Jackson bean for one refund request in refund_list. All values, states and amounts included, are
 * strings bound by their @JsonProperty keys, unknown keys are ignored, and there are only getters.
 * State codes are therefore compared as strings such as "1" or "3".
 */
package com.valdevik.ymail.seller.model.order.refound;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 退款订单的实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RefundOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	@JsonProperty("refund_id")
	private String refund_id;
	@JsonProperty("refund_sn")
	private String refund_sn;
	@JsonProperty("member_avatar")
	private String member_avatar;
	@JsonProperty("buyer_name")
	private String buyer_name;
	/** 退款原因 */
	@JsonProperty("buyer_message")
	private String buyer_message;
	/** 申请时间（秒） */
	@JsonProperty("add_time")
	private String add_time;
	@JsonProperty("order_amount")
	private String order_amount;
	/**
	 * refund_amount and order_amount are separate strings, and nothing here checks one against the
	 * other.
	 */
	@JsonProperty("refund_amount")
	private String refund_amount;
	/** 卖家处理状态（1:待处理 2:同意 3:不同意） */
	@JsonProperty("seller_state")
	private String seller_state;
	/**
	 * Kept as its own string beside seller_state and refund_state, and each of the three is read
	 * separately through its getter.
	 */
	@JsonProperty("order_state")
	private String order_state;
	/** 退款状态（3:已完成） */
	@JsonProperty("refund_state")
	private String refund_state;

	public String getRefund_id() {
		return refund_id;
	}

	public String getRefund_sn() {
		return refund_sn;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public String getBuyer_name() {
		return buyer_name;
	}

	public String getBuyer_message() {
		return buyer_message;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getRefund_amount() {
		return refund_amount;
	}

	public String getSeller_state() {
		return seller_state;
	}

	public String getOrder_state() {
		return order_state;
	}

	public String getRefund_state() {
		return refund_state;
	}
}
