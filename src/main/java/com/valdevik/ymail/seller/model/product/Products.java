/*
 * Jackson binds the goods_list array into Product items and drops other keys. This bean is not
 * Serializable, and its setter lets the list be replaced after parsing.
 */
package com.valdevik.ymail.seller.model.product;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

import com.valdevik.ymail.seller.model.common.Product;

/** The store's products (my_pro). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Products {
	@JsonProperty("goods_list")
	private List<Product> products;

	public List<Product> getProducts() { return products; }
	public void setProducts(List<Product> products) { this.products = products; }
}
