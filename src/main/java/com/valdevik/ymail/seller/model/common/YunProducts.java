/*
 * Serializable Jackson wrapper that reads the JSON array under the feiniu_list key into a list of
 * YunProduct and ignores every other key in the response.
 */
package com.valdevik.ymail.seller.model.common;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class YunProducts implements Serializable{
	
	private static final long serialVersionUID = 1L;
	@JsonProperty("feiniu_list")
	private List<YunProduct> yunProducts;
	public List<YunProduct> getYunProducts() {
		return yunProducts;
	}
	public void setYunProducts(List<YunProduct> yunProducts) {
		this.yunProducts = yunProducts;
	}
	
    


}
