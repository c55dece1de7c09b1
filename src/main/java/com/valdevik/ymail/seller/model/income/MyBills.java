package com.valdevik.ymail.seller.model.income;

import java.util.List;

/** Temporary, owned by another area: only the members the shared views call. */
public class MyBills {
	private List<Bill> bills;
	public List<Bill> getBills() { return bills; }
}
