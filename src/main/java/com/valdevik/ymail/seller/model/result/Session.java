/*
 * Jackson binds three strings into protected fields that can be read through getters only. Unknown
 * keys are ignored, and missing ones stay null.
 */
package com.valdevik.ymail.seller.model.result;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The signed-in member and store, from the server's member check.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Session implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("member_id")
    protected String member_id;
    @JsonProperty("store_id")
    protected String store_id;
    /**
     * The key is member_truename, while the field and getter are spelled member_turename. Only the
     * annotation string has to match the server.
     */
    @JsonProperty("member_truename")
    protected String member_turename;

    public String getMember_id() {
        return member_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getMember_turename() {
        return member_turename;
    }
}
