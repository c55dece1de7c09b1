/*
 * Serializable Jackson bean for one order operation log entry: log and order ids, message, time,
 * actor role, actor name and order state, all kept as String. Each field starts null and stays
 * null when its key is missing from the response, and unknown keys are ignored.
 */
package com.valdevik.ymail.seller.model.order.moredetail;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单操作记录的实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 操作记录id
	 */
	@JsonProperty("log_id")
	private String log_id = null;
	
	/**
	 * 操作订单
	 */
	@JsonProperty("order_id")
	private String order_id = null;
	
	/**
	 * 操作信息
	 */
	@JsonProperty("log_msg")
	private String log_msg = null;
	
	/**
	 * 操作时间
	 */
	@JsonProperty("log_time")
	private String log_time = null;
	
	/**
	 * 操作角色（1:买家 2:店员 3:系统管理员）
	 */
	@JsonProperty("log_role")
	private String log_role = null;
	
	/**
	 * 操作人
	 */
	@JsonProperty("log_user")
	private String log_user = null;
	
	/**
	 * 订单状态
	 */
	@JsonProperty("log_orderstate")
	private String log_orderstate = null;

	public String getLog_id() {
		return log_id;
	}

	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getLog_msg() {
		return log_msg;
	}

	public void setLog_msg(String log_msg) {
		this.log_msg = log_msg;
	}

	/**
	 * The time is kept as the text received; no date parsing or formatting happens in this class.
	 */
	public String getLog_time() {
		return log_time;
	}

	public void setLog_time(String log_time) {
		this.log_time = log_time;
	}

	/**
	 * Role codes arrive as text, so compare against strings such as "1" rather than ints.
	 */
	public String getLog_role() {
		return log_role;
	}

	public void setLog_role(String log_role) {
		this.log_role = log_role;
	}

	public String getLog_user() {
		return log_user;
	}

	public void setLog_user(String log_user) {
		this.log_user = log_user;
	}

	public String getLog_orderstate() {
		return log_orderstate;
	}

	public void setLog_orderstate(String log_orderstate) {
		this.log_orderstate = log_orderstate;
	}

	/**
	 * Static, so Jackson does not treat it as a property and it never appears in the JSON mapping.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
