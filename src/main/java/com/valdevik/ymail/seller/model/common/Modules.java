// Temporary (money branch), owned by area "products": only what MySearchView calls. Replaced at merge.
package com.valdevik.ymail.seller.model.common;

import java.util.List;

public class Modules {
    private List<Module> modules;

    public List<Module> getModules() {
        return modules;
    }
}
