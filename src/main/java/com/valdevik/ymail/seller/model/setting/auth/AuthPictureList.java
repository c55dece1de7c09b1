/*
 * Receives the img_list object nested in AuthPictureInfo and keeps its four joinin_pic entries as
 * separate string fields, one per numbered key, rather than as a list.
 */
package com.valdevik.ymail.seller.model.setting.auth;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthPictureList implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Each numbered key maps to its own field, so an extra key such as joinin_pic5 would be
     * dropped silently by ignoreUnknown. Supporting it needs a new field plus its getter and
     * setter.
     */
    @JsonProperty("joinin_pic1")
    protected String joinin_pic1;
    @JsonProperty("joinin_pic2")
    protected String joinin_pic2;
    @JsonProperty("joinin_pic3")
    protected String joinin_pic3;
    @JsonProperty("joinin_pic4")
    protected String joinin_pic4;

    public String getJoinin_pic1() {
        return joinin_pic1;
    }

    public void setJoinin_pic1(String joinin_pic1) {
        this.joinin_pic1 = joinin_pic1;
    }

    public String getJoinin_pic2() {
        return joinin_pic2;
    }

    public void setJoinin_pic2(String joinin_pic2) {
        this.joinin_pic2 = joinin_pic2;
    }

    public String getJoinin_pic3() {
        return joinin_pic3;
    }

    public void setJoinin_pic3(String joinin_pic3) {
        this.joinin_pic3 = joinin_pic3;
    }

    public String getJoinin_pic4() {
        return joinin_pic4;
    }

    public void setJoinin_pic4(String joinin_pic4) {
        this.joinin_pic4 = joinin_pic4;
    }
}
