/*
 * Jackson fills the two strings from article_url and article_content, and no parsing or unescaping
 * happens here. Either is null when its key is missing, and there are no setters.
 */
package com.valdevik.ymail.seller.model.setting.about;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An article's image address and text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AboutDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("article_url")
    protected String article_url;
    @JsonProperty("article_content")
    protected String article_content;

    public String getArticle_url() {
        return article_url;
    }

    public String getArticle_content() {
        return article_content;
    }
}
