/*
 * Jackson bean for the common reply, bound by @JsonProperty into protected fields so subclasses
 * can use them. Only getters are public.
 */
package com.valdevik.ymail.seller.model.result;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The server's common reply: status (1 = success), msg, param and the id of what was saved.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Result implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A reply without status leaves it 0, which does not equal the success value 1.
     */
    @JsonProperty("status")
    protected int status;
    @JsonProperty("msg")
    protected String msg;
    @JsonProperty("param")
    protected Param param;
    @JsonProperty("id")
    protected String id;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Param getParam() {
        return param;
    }

    public String getId() {
        return id;
    }
}
