/*
 * A bean with no @JsonProperty names, so Jackson matches keys through the setters for name,
 * promotionDetails and selected. selected is bound like the others when present and stays false
 * otherwise. Its setter lets client code change it.
 */
package com.valdevik.ymail.seller.model.promotion;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 促销活动的一类（如满就减），带它的活动列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Promotion {
	private String name;
	private List<PromotionDetail> promotionDetails;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PromotionDetail> getPromotionDetails() {
		return promotionDetails;
	}

	public void setPromotionDetails(List<PromotionDetail> promotionDetails) {
		this.promotionDetails = promotionDetails;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
