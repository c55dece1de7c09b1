/*
 * Jackson model of a store product, used both to read replies and to send products back. Annotated
 * fields map to the server's goods_* keys, and unannotated ones use their own names. Fields marked
 * JsonIgnore never leave or enter JSON, so they hold only screen state. Unknown keys are skipped,
 * and being Serializable lets a Product be put in an Intent.
 */
package com.valdevik.ymail.seller.model.common;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A product of the store (a template's goods entry too). Keys as the app sends them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Three separate identifiers are kept, the common id, the goods id and a plain id, each under
	 * its own key.
	 */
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
	@JsonProperty("goods_storage")
	private String stock;
	@JsonProperty("goods_image_url")
	private String icon;
	/**
	 * goods_image supplies the image names. imageArray and imageUrls have no annotation, so they
	 * map to keys of the same names.
	 */
	@JsonProperty("goods_image")
	private List<String> imageNames;
	private List<String> imageArray;
	private List<String> imageUrls;
	/**
	 * An int, so a reply without goods_update leaves 0.
	 */
	@JsonProperty("goods_update")
	private int update;
	/** 1 custom, 2 feiniu (the cloud catalogue). */
	private int type;
	/**
	 * Kept out of JSON on both the field and the getter, so selection state is neither sent nor
	 * overwritten by a reply.
	 */
	@JsonIgnore
	private boolean selected;
	@JsonIgnore
	private int localPos;

	public String getCommonid() { return commonid; }
	public void setCommonid(String commonid) { this.commonid = commonid; }
	public String getGoods_id() { return goods_id; }
	public void setGoods_id(String goods_id) { this.goods_id = goods_id; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getStock() { return stock; }
	public void setStock(String stock) { this.stock = stock; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public List<String> getImageNames() { return imageNames; }
	public void setImageNames(List<String> imageNames) { this.imageNames = imageNames; }
	public List<String> getImageArray() { return imageArray; }
	public void setImageArray(List<String> imageArray) { this.imageArray = imageArray; }
	public List<String> getImageUrls() { return imageUrls; }
	public void setImageUrls(List<String> imageUrls) { this.imageUrls = imageUrls; }
	public int getUpdate() { return update; }
	public void setUpdate(int update) { this.update = update; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	@JsonIgnore
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
	@JsonIgnore
	public int getLocalPos() { return localPos; }
	public void setLocalPos(int localPos) { this.localPos = localPos; }
}
