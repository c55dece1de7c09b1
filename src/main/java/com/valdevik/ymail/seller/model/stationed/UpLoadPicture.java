package com.valdevik.ymail.seller.model.stationed;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/** Temporary (owned by the products area): the reply of a picture upload. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpLoadPicture implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("error")
    protected String error;
    @JsonProperty("image_name")
    protected List<String> image_name;
    @JsonProperty("image_url")
    protected List<String> image_url;

    public String getError() {
        return error;
    }

    public List<String> getImage_name() {
        return image_name;
    }

    public List<String> getImage_url() {
        return image_url;
    }
}
