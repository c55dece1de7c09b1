/*
 * Describes one entry of the seller_list array that Sellers decodes. All twelve values, including
 * ids, is_admin, timestamps and limits, are kept as strings. Extra keys in the response are
 * dropped, and any mapped key it lacks leaves its field null.
 */
package com.valdevik.ymail.seller.model.setting.decentra;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SellerInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The ids stay strings, so comparing two records means comparing text: "7" and "07" do not
     * match, and no numeric range is enforced.
     */
    @JsonProperty("seller_id")
    protected String seller_id;
    @JsonProperty("seller_name")
    protected String seller_name;
    @JsonProperty("seller_nickname")
    protected String seller_nickname;
    /**
     * member_id is a String here but an int in Param, so joining the two needs a conversion such
     * as Integer.parseInt, which throws on non-numeric text.
     */
    @JsonProperty("member_id")
    protected String member_id;
    /**
     * seller_group_id and group_id are bound from separate keys, and nothing here checks that they
     * agree.
     */
    @JsonProperty("seller_group_id")
    protected String seller_group_id;
    @JsonProperty("store_id")
    protected String store_id;
    /**
     * is_admin is stored as text with no boolean parsing, so the getter returns whatever token the
     * response used.
     */
    @JsonProperty("is_admin")
    protected String is_admin;
    @JsonProperty("seller_quicklink")
    protected String seller_quicklink;
    /**
     * last_login_time keeps the raw text; its format is neither parsed nor validated here.
     */
    @JsonProperty("last_login_time")
    protected String last_login_time;
    @JsonProperty("group_id")
    protected String group_id;
    @JsonProperty("group_name")
    protected String group_name;
    /**
     * limits arrives as one string, and any separators inside it are left for the caller to split.
     */
    @JsonProperty("limits")
    protected String limits;

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getSeller_nickname() {
        return seller_nickname;
    }

    public void setSeller_nickname(String seller_nickname) {
        this.seller_nickname = seller_nickname;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getSeller_group_id() {
        return seller_group_id;
    }

    public void setSeller_group_id(String seller_group_id) {
        this.seller_group_id = seller_group_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public String getSeller_quicklink() {
        return seller_quicklink;
    }

    public void setSeller_quicklink(String seller_quicklink) {
        this.seller_quicklink = seller_quicklink;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getLimits() {
        return limits;
    }

    public void setLimits(String limits) {
        this.limits = limits;
    }
}
