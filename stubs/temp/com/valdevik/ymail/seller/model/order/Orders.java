// Temporary (money branch), owned by area "orders": only what MySearchView calls. Replaced at merge.
package com.valdevik.ymail.seller.model.order;

import java.util.List;

public class Orders {
    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }
}
