/*
 * The constructor sets url, saveUrl and type once; url and saveUrl can be read back, but type has
 * no getter.
 */
package com.priroren.ishare.pojo;

/**
 * 下载任务:url下载后保存到saveUrl
 * 
 */
public class Downloader {

	private String url;
	private String saveUrl;
	/**
	 * 0 脸部图片,1 占位图片,2 遮罩图片
	 */
	private int type;

	public Downloader(String url, String saveUrl, int type) {
		this.url = url;
		this.saveUrl = saveUrl;
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public String getSaveUrl() {
		return saveUrl;
	}

}
