/*
 * Binds a member's profile strings from a JSON object. Keys it does not map are skipped, and
 * mapped keys that are absent leave their fields null.
 */
package com.valdevik.ymail.seller.model.setting;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The fields are protected, so a subclass can read or set them directly without going through
     * the accessors.
     */
    @JsonProperty("member_truename")
    protected String member_truename;
    @JsonProperty("member_mobile")
    protected String member_mobile;
    /**
     * member_pay_passwd is stored and returned exactly as received; nothing in this class
     * transforms or checks it.
     */
    @JsonProperty("member_pay_passwd")
    protected String member_pay_passwd;
    @JsonProperty("member_avatar")
    protected String member_avatar;

    public String getMember_truename() {
        return member_truename;
    }

    public void setMember_truename(String member_truename) {
        this.member_truename = member_truename;
    }

    public String getMember_mobile() {
        return member_mobile;
    }

    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
    }

    public String getMember_pay_passwd() {
        return member_pay_passwd;
    }

    public void setMember_pay_passwd(String member_pay_passwd) {
        this.member_pay_passwd = member_pay_passwd;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

}
