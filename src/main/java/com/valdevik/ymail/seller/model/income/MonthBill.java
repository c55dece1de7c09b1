/*
 * Pairs a month label with that month's bills. setBills stores the caller's list itself, not a
 * copy, so later changes to that list show through getBills.
 */
package com.valdevik.ymail.seller.model.income;

import java.io.Serializable;
import java.util.List;

/**
 * The bills of one month and the month's label.
 */
public class MonthBill implements Serializable {
	private static final long serialVersionUID = 1L;
	private String month;
	private List<Bill> bills;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public List<Bill> getBills() {
		return bills;
	}

	public void setBills(List<Bill> bills) {
		this.bills = bills;
	}
}
