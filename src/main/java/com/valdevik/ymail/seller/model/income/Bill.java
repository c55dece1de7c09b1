// Temporary, owned by the money area: only the members the built files call.
package com.valdevik.ymail.seller.model.income;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Bill implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_sn, add_time, order_amount;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}
}
