// Temporary, owned by the money area: only the members the built files call.
package com.valdevik.ymail.seller.model.income;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyBills implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Bill> bills;

	public List<Bill> getBills() {
		return bills;
	}
}
