// Temporary, owned by the products area: the members InforFillFragment calls.
package com.valdevik.ymail.seller.model.stationed;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 图片上传结果：error为空表示成功，image_name为保存的图片名
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpLoadPicture implements Serializable {
	private static final long serialVersionUID = 1L;
	@JsonProperty("error")
	private String error;
	@JsonProperty("image_name")
	private List<String> image_name;

	public String getError() {
		return error;
	}

	public List<String> getImage_name() {
		return image_name;
	}
}
