/*
 * Serializable Jackson bean for one home-page classify: its advert image url and name, its name
 * and id, an update flag and two Product lists. Unknown JSON keys are ignored, and each annotated
 * field binds to its snake_case key, so a renamed Java field keeps working while the key must not
 * change. advertProducts has no @JsonProperty, so Jackson binds it through its getter and setter
 * under the name advertProducts.
 */
package com.valdevik.ymail.seller.model.common;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 主页分类商品的实体类
 * 
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Module implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 分类广告图片地址 class_img_url
	 * 
	 */
	@JsonProperty("class_img_url")
	private String advertUrl;

	/**
	 *  class_img_name
	 * 
	 */
	@JsonProperty("class_img_name")
	private String advertName;

	/**
	 分类名称 class_name
	 * 
	 */
	@JsonProperty("class_name")
	private String classifyName;

	/**
	 分类ID class_id
	 * 
	 */
	@JsonProperty("class_id")
	private String classifyId;

	/**
	 class_update
	 * 
	 */
	@JsonProperty("class_update")
	private int class_update;
	
	/**
	 * 广告商品列表
	 * 
	 */
	private List<Product> advertProducts;
	
	/**
	 * 分类商品列表 goods
	 * 
	 */
	@JsonProperty("goods")
	private List<Product> products;
    
	
	public String getAdvertUrl() {
		return advertUrl;
	}

	public void setAdvertUrl(String advertUrl) {
		this.advertUrl = advertUrl;
	}

	public String getAdvertName() {
		return advertName;
	}

	public void setAdvertName(String advertName) {
		this.advertName = advertName;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public String getClassifyId() {
		return classifyId;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	

	/**
	 * Not filled from the goods key of the response; that list lands in products, so this one
	 * stays null unless set in code.
	 */
	public List<Product> getAdvertProducts() {
		return advertProducts;
	}

	public void setAdvertProducts(List<Product> advertProducts) {
		this.advertProducts = advertProducts;
	}

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	/**
	 * These accessors keep the underscore name, so the bean property Jackson derives from them
	 * matches the class_update mapping on the field.
	 */
	public int getClass_update() {
		return class_update;
	}

	public void setClass_update(int class_update) {
		this.class_update = class_update;
	}
	
	
}
