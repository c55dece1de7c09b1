// Temporary (money branch), owned by area "orders": only what MySearchView calls. Replaced at merge.
package com.valdevik.ymail.seller.model.order;

public class Order {
    private String member_id;
    private String sellerName;

    public String getMember_id() {
        return member_id;
    }

    public String getSellerName() {
        return sellerName;
    }
}
