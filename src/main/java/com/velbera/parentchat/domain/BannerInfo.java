/*
 * Plain holder for a banner entry: an image url and a display name, exposed through getters and
 * setters.
 */
package com.velbera.parentchat.domain;

/**
 * 轮播图：图片地址和标题
 */
public class BannerInfo {

	private String url;

	private String name;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
