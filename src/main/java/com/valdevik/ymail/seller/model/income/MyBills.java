package com.valdevik.ymail.seller.model.income;

import java.io.Serializable;
import java.util.List;

/**
 * Every bill of every month in one list.
 */
public class MyBills implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Bill> bills;

	public List<Bill> getBills() {
		return bills;
	}

	public void setBills(List<Bill> bills) {
		this.bills = bills;
	}
}
