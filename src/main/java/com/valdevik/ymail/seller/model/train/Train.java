/*
 * Jackson binds article_list into TrainDetail items and msg into a string, ignoring other keys.
 * Either stays null when its key is missing, and there are only getters.
 */
package com.valdevik.ymail.seller.model.train;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The training articles, and the server's message when it has one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Train implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("article_list")
    protected List<TrainDetail> trainDetails;
    @JsonProperty("msg")
    protected String msg;

    public List<TrainDetail> getTrainDetails() {
        return trainDetails;
    }

    public String getMsg() {
        return msg;
    }
}
