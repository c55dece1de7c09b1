/*
 * Wraps the seller_list array of a JSON response and decodes each element into a SellerInfo,
 * keeping the array order.
 */
package com.valdevik.ymail.seller.model.setting.decentra;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Sellers implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A missing seller_list leaves this field null, while an empty array gives an empty list, so
     * callers must handle both cases.
     */
    @JsonProperty("seller_list")
    private List<SellerInfo> sellerInfos;

    public List<SellerInfo> getSellerInfos() {
        return sellerInfos;
    }

    public void setSellerInfos(List<SellerInfo> sellerInfos) {
        this.sellerInfos = sellerInfos;
    }
}
