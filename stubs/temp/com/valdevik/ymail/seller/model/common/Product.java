// Temporary (money branch), owned by area "products": only what MySearchView calls. Replaced at merge.
package com.valdevik.ymail.seller.model.common;

import java.io.Serializable;

public class Product implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;

    public String getName() {
        return name;
    }
}
