package com.valdevik.ymail.seller.model.wallet;

import java.io.Serializable;

/**
 * A bank card of the store. Read with fastjson, so it keeps setters.
 */
public class BankCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String bank_name;
	private String bank_no;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank_no() {
		return bank_no;
	}

	public void setBank_no(String bank_no) {
		this.bank_no = bank_no;
	}
}
