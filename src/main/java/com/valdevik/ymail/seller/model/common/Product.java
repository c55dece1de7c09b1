package com.valdevik.ymail.seller.model.common;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A product of the store (temporary: the products area owns the full one).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Serializable {
	private static final long serialVersionUID = 1L;
	@JsonProperty("goods_commonid")
	private String commonid;
	@JsonProperty("goods_id")
	private String goods_id;
	@JsonProperty("id")
	private String id;
	@JsonProperty("goods_name")
	private String name;
	@JsonProperty("goods_price")
	private String price;
	@JsonProperty("goods_image_url")
	private String icon;
	@JsonIgnore
	private boolean selected;

	public String getCommonid() { return commonid; }
	public String getGoods_id() { return goods_id; }
	public String getId() { return id; }
	public String getName() { return name; }
	public String getPrice() { return price; }
	public String getIcon() { return icon; }
	@JsonIgnore
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
}
