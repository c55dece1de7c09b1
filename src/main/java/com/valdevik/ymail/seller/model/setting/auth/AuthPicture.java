/*
 * Binds the store_info object of a reply into an AuthPictureInfo. Other keys are dropped, and the
 * getter returns null when store_info is missing.
 */
package com.valdevik.ymail.seller.model.setting.auth;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthPicture implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("store_info")
    protected AuthPictureInfo authPictureInfo;

    public AuthPictureInfo getAuthPictureInfo() {
        return authPictureInfo;
    }
}
