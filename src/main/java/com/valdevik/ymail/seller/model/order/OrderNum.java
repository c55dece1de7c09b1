/*
 * Serializable Jackson bean holding order counts per order status, each bound by @JsonProperty to
 * its snake_case key. The counts are kept as String rather than numbers, so callers must parse
 * them before any arithmetic and handle non-numeric text. Unknown keys are ignored, and a key
 * absent from the response leaves its field null, so a null check is needed before parsing.
 */
package com.valdevik.ymail.seller.model.order;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 各状态订单数量的实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderNum implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 全部订单
	 * 
	 */
	@JsonProperty("all_num")
	private String all_num;

	/**
	 * 订单状态为0(已取消)
	 * 
	 */
	@JsonProperty("cancel_num")
	private String cancel_num;

	/**
	 * 订单状态为退款状态
	 * 
	 */
	@JsonProperty("refund_num")
	private String refund_num;

	/**
	 * 订单状态为5(已收货)
	 * 
	 */
	@JsonProperty("shou_num")
	private String shou_num;
	
	/**
	 * 订单状态为6(订单完成)
	 * 
	 */
	@JsonProperty("finish_num")
	private String finish_num;

	/**
	 * 订单状态为10(待发货)
	 * 
	 */
	@JsonProperty("song_num")
	private String song_num;
	/**
	 * 订单状态为20(待自提)
	 * 
	 */
	@JsonProperty("ziti_num")
	private String ziti_num;
	/**
	 * 订单状态为0(待付款)
	 * 
	 */
	@JsonProperty("pay_num")
	private String pay_num;

	/**
	 * Accessors use the same underscore names as the JSON keys, so the property names Jackson
	 * derives from them agree with the field mappings.
	 */
	public String getSong_num() {
		return song_num;
	}

	public void setSong_num(String song_num) {
		this.song_num = song_num;
	}

	public String getShou_num() {
		return shou_num;
	}

	public void setShou_num(String shou_num) {
		this.shou_num = shou_num;
	}
	public String getZiti_num() {
		return ziti_num;
	}

	public void setZiti_num(String ziti_num) {
		this.ziti_num = ziti_num;
	}

	public String getPay_num() {
		return pay_num;
	}

	public void setPay_num(String pay_num) {
		this.pay_num = pay_num;
	}

	
	public String getFinish_num() {
		return finish_num;
	}

	public void setFinish_num(String finish_num) {
		this.finish_num = finish_num;
	}

	public String getRefund_num() {
		return refund_num;
	}

	public void setRefund_num(String refund_num) {
		this.refund_num = refund_num;
	}

	public String getCancel_num() {
		return cancel_num;
	}

	public void setCancel_num(String cancel_num) {
		this.cancel_num = cancel_num;
	}

	/**
	 * Total as sent by the server; nothing here sums the other counts, so it need not equal their
	 * sum.
	 */
	public String getAll_num() {
		return all_num;
	}

	public void setAll_num(String all_num) {
		this.all_num = all_num;
	}
}
