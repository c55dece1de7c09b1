package com.valdevik.ymail.seller.model.order;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/** Temporary (owned by the orders area): an order. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("order_sn")
    protected String order_sn;
    @JsonProperty("buyer_name")
    protected String sellerName;
    @JsonProperty("extend_order_goods")
    protected List<OrderDetail> orderDetails;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getSellerName() {
        return sellerName;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }
}
