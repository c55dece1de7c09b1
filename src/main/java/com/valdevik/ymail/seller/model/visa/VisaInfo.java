/*
 * Four strings bound from their @JsonProperty keys and read through getters only, with unknown
 * keys ignored.
 */
package com.valdevik.ymail.seller.model.visa;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The store's usage right: days left, the kind of use and its period (Unix seconds).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VisaInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("store_day")
    protected String store_day;
    @JsonProperty("use_type")
    protected String use_type;
    /**
     * Times are strings of seconds. For example, Long.parseLong(store_time) * 1000 gives the
     * milliseconds that java.util.Date takes, so "10" gives 10000.
     */
    @JsonProperty("store_time")
    protected String store_time;
    @JsonProperty("store_end_time")
    protected String store_end_time;

    public String getStore_day() {
        return store_day;
    }

    public String getUse_type() {
        return use_type;
    }

    public String getStore_time() {
        return store_time;
    }

    public String getStore_end_time() {
        return store_end_time;
    }
}
