package com.valdevik.ymail.seller.model.order;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/** Temporary (owned by the orders area): a line of an order. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("order_id")
    protected String order_id;
    @JsonProperty("goods_name")
    protected String name;

    public String getOrder_id() {
        return order_id;
    }

    public String getName() {
        return name;
    }
}
