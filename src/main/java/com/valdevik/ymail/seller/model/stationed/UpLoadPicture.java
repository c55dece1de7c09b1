package com.valdevik.ymail.seller.model.stationed;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** The reply of an upload: error "" when it went through, then the names and URLs stored. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpLoadPicture {
	private String error;
	private List<String> image_url;
	private List<String> image_name;

	public String getError() { return error; }
	public void setError(String error) { this.error = error; }
	public List<String> getImage_url() { return image_url; }
	public void setImage_url(List<String> image_url) { this.image_url = image_url; }
	public List<String> getImage_name() { return image_name; }
	public void setImage_name(List<String> image_name) { this.image_name = image_name; }
}
