/*
 * Serializable wrapper around a list of MonthBill; it carries no JSON annotations, so Jackson
 * would bind it by the bean name monthBills.
 */
package com.valdevik.ymail.seller.model.income;

import java.io.Serializable;
import java.util.List;

public class MonthBills implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MonthBill> monthBills;

	public List<MonthBill> getMonthBills() {
		return monthBills;
	}

	public void setMonthBills(List<MonthBill> monthBills) {
		this.monthBills = monthBills;
	}
}
