/*
 * Pairs a joinin_state string with the nested img_list object, which Jackson decodes into an
 * AuthPictureList.
 */
package com.valdevik.ymail.seller.model.setting.auth;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthPictureInfo implements Serializable{

    private static final long serialVersionUID = 1L;
    @JsonProperty("joinin_state")
    protected String joinin_state;
    /**
     * img_list must be a JSON object for decoding to succeed. If the key is missing or null, this
     * field stays null, so check it before reading any picture.
     */
    @JsonProperty("img_list")
    protected AuthPictureList authPictureList;

    public String getJoinin_state() {
        return joinin_state;
    }

    public void setJoinin_state(String joinin_state) {
        this.joinin_state = joinin_state;
    }

    public AuthPictureList getAuthPictureList() {
        return authPictureList;
    }

    public void setAuthPictureList(AuthPictureList authPictureList) {
        this.authPictureList = authPictureList;
    }
}
