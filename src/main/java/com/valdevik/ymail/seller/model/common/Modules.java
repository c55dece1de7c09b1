/*
 * Jackson model of a shop template that skips unknown JSON keys. Being Serializable, it can be put
 * in an Intent.
 */
package com.valdevik.ymail.seller.model.common;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/** The shop template: its floors (modules), as goods_list answers them. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Modules implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A reply without goods_list leaves the list null.
	 */
	@JsonProperty("goods_list")
	private List<Module> modules;

	public List<Module> getModules() { return modules; }
	public void setModules(List<Module> modules) { this.modules = modules; }
}
