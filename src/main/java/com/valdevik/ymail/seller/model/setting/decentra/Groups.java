/*
 * Reply of the group list. Jackson binds group_list into GroupInfo items and ignores other keys,
 * and the list stays null when the key is missing.
 */
package com.valdevik.ymail.seller.model.setting.decentra;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Groups implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("group_list")
    private List<GroupInfo> groupInfos;

    public List<GroupInfo> getGroupInfos() {
        return groupInfos;
    }
}
