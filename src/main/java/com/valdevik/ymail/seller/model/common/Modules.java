package com.valdevik.ymail.seller.model.common;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/** Temporary (owned by the products area): the shop's classifies. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Modules implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("modules")
    protected List<Module> modules;

    public List<Module> getModules() {
        return modules;
    }
}
