/*
 * Binds one article record from a JSON object, keeping every value as an unparsed string and
 * dropping keys it does not map.
 */
package com.valdevik.ymail.seller.model.train;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("article_id")
    protected String article_id;
    /**
     * ac_id and article_id are bound from separate keys, and nothing here links or checks them.
     */
    @JsonProperty("ac_id")
    protected String ac_id;
    @JsonProperty("article_title")
    protected String article_title;
    /**
     * article_content is stored verbatim, with no escaping, trimming or length limit applied.
     */
    @JsonProperty("article_content")
    protected String article_content;
    @JsonProperty("img_url")
    protected String img_url;
    /**
     * article_time stays text in whatever format the response uses. Sorting these strings orders
     * them by character, which matches time order only when the format has a fixed width.
     */
    @JsonProperty("article_time")
    protected String article_time;

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getAc_id() {
        return ac_id;
    }

    public void setAc_id(String ac_id) {
        this.ac_id = ac_id;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public String getArticle_content() {
        return article_content;
    }

    public void setArticle_content(String article_content) {
        this.article_content = article_content;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getArticle_time() {
        return article_time;
    }

    public void setArticle_time(String article_time) {
        this.article_time = article_time;
    }


}
