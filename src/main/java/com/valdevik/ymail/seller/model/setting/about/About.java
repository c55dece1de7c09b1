/*
 * Wraps the article reply. Jackson binds only the article object, into an AboutDetail, and
 * getAboutDetail returns null when that key is missing.
 */
package com.valdevik.ymail.seller.model.setting.about;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One article as the server shows it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class About implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("article")
    protected AboutDetail aboutDetail;

    public AboutDetail getAboutDetail() {
        return aboutDetail;
    }
}
