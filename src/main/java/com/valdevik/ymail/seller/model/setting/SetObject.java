/*
 * Jackson binds the three parts of the reply into a StoreInfo, a MemberInfo and a list of
 * StoreAddress. Unknown keys are ignored, and getters are the only access.
 */
package com.valdevik.ymail.seller.model.setting;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The store's settings as store_info returns them: store, member and the store's addresses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetObject implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("store_info")
    protected StoreInfo storeInfo;
    @JsonProperty("member_info")
    protected MemberInfo memberInfo;
    /**
     * Nothing here orders the list, so find the main store by its is_default value, not by
     * position.
     */
    @JsonProperty("store_address")
    protected List<StoreAddress> storeAddresses;

    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public List<StoreAddress> getStoreAddresses() {
        return storeAddresses;
    }
}
