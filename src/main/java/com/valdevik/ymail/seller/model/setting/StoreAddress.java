/*
 * Jackson bean for one entry of store_address, with every value a string bound by its
 * @JsonProperty key. Unlike the read-only replies, it has a setter for every field, so client code
 * can also build or edit an address.
 */
package com.valdevik.ymail.seller.model.setting;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A store address: the main store (is_default "1") or a branch.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreAddress implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("id")
    protected String id;
    @JsonProperty("shop_name")
    protected String shop_name;
    @JsonProperty("mobile")
    protected String mobile;
    @JsonProperty("address")
    protected String address;
    /**
     * Kept as a string, so the main-store test is "1".equals(is_default), which is also false when
     * the key is missing.
     */
    @JsonProperty("is_default")
    protected String is_default;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
