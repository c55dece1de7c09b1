/*
 * Binds two strings of the store's info, store_qq and store_owner_card, from keys of the same
 * names and ignores the rest. Both stay null when their keys are missing, and the setters let
 * client code change them.
 */
package com.valdevik.ymail.seller.model.setting;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("store_qq")
    protected String store_qq;
    @JsonProperty("store_owner_card")
    protected String store_owner_card;

    public String getStore_qq() {
        return store_qq;
    }

    public void setStore_qq(String store_qq) {
        this.store_qq = store_qq;
    }

    public String getStore_owner_card() {
        return store_owner_card;
    }

    public void setStore_owner_card(String store_owner_card) {
        this.store_owner_card = store_owner_card;
    }
}
