package com.valdevik.ymail.seller.model.common;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** Temporary (owned by the products area): a product. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Serializable {
    private static final long serialVersionUID = 1L;
}
