/*
 * A plain serializable bean with one getter and setter pair per field, and all seven fields are
 * strings. Amounts and times stay exactly as the server sent them, so callers must parse them. Any
 * field that is never set stays null.
 */
package com.valdevik.ymail.seller.model.income;

import java.io.Serializable;

/**
 * One bill: an order's income (order_sn, add_time, order_amount) or a withdrawal (pdc_*). Times
 * are Unix seconds. Read with fastjson, so it keeps setters.
 */
public class Bill implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Field and accessor names keep the reply's snake_case keys because a bean reader such as
	 * fastjson matches keys through these setter names. Renaming one would leave that value null.
	 */
	private String order_sn;
	private String add_time;
	private String order_amount;
	private String pdc_sn;
	private String pdc_add_time;
	private String pdc_amount;
	private String pdc_payment_state;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getPdc_sn() {
		return pdc_sn;
	}

	public void setPdc_sn(String pdc_sn) {
		this.pdc_sn = pdc_sn;
	}

	public String getPdc_add_time() {
		return pdc_add_time;
	}

	public void setPdc_add_time(String pdc_add_time) {
		this.pdc_add_time = pdc_add_time;
	}

	public String getPdc_amount() {
		return pdc_amount;
	}

	public void setPdc_amount(String pdc_amount) {
		this.pdc_amount = pdc_amount;
	}

	public String getPdc_payment_state() {
		return pdc_payment_state;
	}

	public void setPdc_payment_state(String pdc_payment_state) {
		this.pdc_payment_state = pdc_payment_state;
	}
}
