// Temporary, owned by the products area: only the members the built files call.
package com.valdevik.ymail.seller.model.common;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Modules implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Module> modules;

	public List<Module> getModules() {
		return modules;
	}
}
