/*
 * Binds one result row of member, order and store values from a JSON object. Only member_id is
 * typed as a number; every other value is kept as the text the response sent, and unmapped keys
 * are skipped.
 */
package com.valdevik.ymail.seller.model.result;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Param implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Because the field is an int, a missing key leaves it at 0. A JSON value of 42 or "42" both
     * become 42, while non-numeric text makes deserialization fail.
     */
    @JsonProperty("member_id")
    protected int member_id;
    @JsonProperty("member_truename")
    protected String member_truename;
    @JsonProperty("order_nums")
    protected String order_nums;
    /**
     * order_nums and order_amount stay strings, so any arithmetic on them needs parsing first; a
     * value such as "12.50" passes through unchanged.
     */
    @JsonProperty("order_amount")
    protected String order_amount;
    @JsonProperty("end_status")
    protected String end_status;
    @JsonProperty("store_end_time")
    protected String store_end_time;
    @JsonProperty("end_days")
    protected String end_days;
    /**
     * isfree is text, not a boolean, so no conversion happens; the getter returns the exact token
     * the response sent.
     */
    @JsonProperty("isfree")
    protected String isfree;

    public String getMember_truename() {
        return member_truename;
    }

    public void setMember_truename(String member_truename) {
        this.member_truename = member_truename;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getOrder_nums() {
        return order_nums;
    }

    public void setOrder_nums(String order_nums) {
        this.order_nums = order_nums;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getEnd_status() {
        return end_status;
    }

    public void setEnd_status(String end_status) {
        this.end_status = end_status;
    }

    public String getStore_end_time() {
        return store_end_time;
    }

    public void setStore_end_time(String store_end_time) {
        this.store_end_time = store_end_time;
    }

    public String getEnd_days() {
        return end_days;
    }

    public void setEnd_days(String end_days) {
        this.end_days = end_days;
    }

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }
}
