/*
 * Holds one promotion record read from JSON by Jackson 1.x: each annotated field takes the value
 * of its named key, and keys the class does not map are skipped. The gifts list is filled through
 * its public setter under the key "gifts". Every other value stays a raw string, so no price or
 * time text is parsed or checked here.
 */
package com.valdevik.ymail.seller.model.promotion;

import com.valdevik.ymail.seller.model.common.Product;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Without ignoreUnknown, any extra key in the response would make deserialization throw instead of
 * being skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromotionDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("mansong_name")
    private String name;
    @JsonProperty("mansong_id")
    private String mansong_id;
    /**
     * The key "price" lands in fullPrice and "discount" lands in subPrice, so the Java names
     * differ from the JSON keys; trace a value by its key.
     */
    @JsonProperty("price")
    private String fullPrice;
    @JsonProperty("discount")
    private String subPrice;
    @JsonProperty("start_time")
    private String starttime;
    @JsonProperty("end_time")
    private String endtime;
    @JsonProperty("goods_id")
    private String goods_id;
    @JsonProperty("mansong_state_text")
    private String mansong_state_text;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMansong_id() {
        return mansong_id;
    }

    public void setMansong_id(String mansong_id) {
        this.mansong_id = mansong_id;
    }

    /**
     * This method is static, so Jackson does not treat it as a property; it only exposes the
     * serialization version constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getFullPrice() {
        return fullPrice;
    }

    public void setFullPrice(String fullPrice) {
        this.fullPrice = fullPrice;
    }

    public String getSubPrice() {
        return subPrice;
    }

    public void setSubPrice(String subPrice) {
        this.subPrice = subPrice;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    private List<Product> gifts;

    public List<Product> getGifts() {
        return gifts;
    }

    public void setGifts(List<Product> gifts) {
        this.gifts = gifts;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getMansong_state_text() {
        return mansong_state_text;
    }

    public void setMansong_state_text(String mansong_state_text) {
        this.mansong_state_text = mansong_state_text;
    }
}
