/*
 * Jackson model of a cloud-catalogue product whose fields map to JSON keys of their own names,
 * with unknown keys skipped. Being Serializable, it can be passed in an Intent.
 */
package com.valdevik.ymail.seller.model.common;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** A product of the cloud catalogue (yunku_list). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class YunProduct implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	/**
	 * Price and stock are strings, so any arithmetic on them needs parsing first.
	 */
	private String price;
	private String stock;
	private String goods_image_url;
	/** Set once the seller has filled in the product (AddProductActivity). */
	@JsonIgnore
	private boolean fixed;
	/**
	 * Like fixed, this is excluded from JSON, so a product freshly read from a reply has localPos
	 * 0 and fixed false.
	 */
	@JsonIgnore
	private int localPos;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getStock() { return stock; }
	public void setStock(String stock) { this.stock = stock; }
	public String getGoods_image_url() { return goods_image_url; }
	public void setGoods_image_url(String goods_image_url) { this.goods_image_url = goods_image_url; }
	@JsonIgnore
	public boolean isFixed() { return fixed; }
	public void setFixed(boolean fixed) { this.fixed = fixed; }
	@JsonIgnore
	public int getLocalPos() { return localPos; }
	public void setLocalPos(int localPos) { this.localPos = localPos; }
}
