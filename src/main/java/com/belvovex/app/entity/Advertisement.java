package com.belvovex.app.entity;

/**
 * A promotion of the home carousel: type 3 or 5 (by app mode), link url, title and image url.
 */
public class Advertisement {

	/**
	 * A plain holder filled by setters: the strings stay null and type stays 0 until they are set.
	 */
	private int type;
	private String url;
	private String title;
	private String downloadableUrl;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDownloadableUrl() {
		return downloadableUrl;
	}

	public void setDownloadableUrl(String downloadableUrl) {
		this.downloadableUrl = downloadableUrl;
	}
}
