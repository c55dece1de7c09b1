/*
 * Holds the bank card list without binding annotations. setBankCards keeps the given list itself,
 * not a copy, so later changes to it show through getBankCards.
 */
package com.valdevik.ymail.seller.model.wallet;

import java.io.Serializable;
import java.util.List;

/**
 * The store's bank cards.
 */
public class BankCards implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<BankCard> bankCards;

	public List<BankCard> getBankCards() {
		return bankCards;
	}

	public void setBankCards(List<BankCard> bankCards) {
		this.bankCards = bankCards;
	}
}
