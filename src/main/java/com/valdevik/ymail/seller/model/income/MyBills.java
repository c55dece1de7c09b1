package com.valdevik.ymail.seller.model.income;

import java.util.List;

/** Temporary (the money area owns it): only what MySearchView calls. */
public class MyBills {
	private List<Bill> bills;

	public List<Bill> getBills() { return bills; }
}
