package com.valdevik.ymail.seller.model.order;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/** Temporary (owned by the orders area): a list of orders. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Orders implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("order_list")
    protected List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }
}
