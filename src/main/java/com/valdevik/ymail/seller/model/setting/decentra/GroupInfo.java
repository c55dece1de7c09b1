/*
 * Jackson binds a group's id, name and limits and ignores other keys. All three are read through
 * getters only.
 */
package com.valdevik.ymail.seller.model.setting.decentra;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A group of sub-accounts: limits holds the keys of decentra_group_item_field it may use.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("group_id")
    protected String group_id;
    @JsonProperty("group_name")
    protected String group_name;
    /**
     * Bound from a JSON array of strings. getLimits returns this array itself, so a caller's
     * changes to it show here.
     */
    @JsonProperty("limits")
    protected String[] limits;

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String[] getLimits() {
        return limits;
    }
}
