/*
 * With no @JsonProperty names, Jackson binds a promotions key through setPromotions. The list
 * stays null when the key is missing.
 */
package com.valdevik.ymail.seller.model.promotion;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 店铺的促销活动，按类分组
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Promotions {
	private List<Promotion> promotions;

	public List<Promotion> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<Promotion> promotions) {
		this.promotions = promotions;
	}
}
