/*
 * Read-only saved work: title, share_img, music_url, activity_name and a list of ModelModules,
 * each with an a_id and an untyped content.
 */
package com.priroren.ishare.pojo;

import java.util.List;

/**
 * 保存的作品数据(getsave)
 * 
 */
public class UploadModelInfo {

	private String title;
	private String share_img;
	private String music_url;
	private String activity_name;
	private List<ModelModules> modules;

	public String getTitle() {
		return title;
	}

	public String getShare_img() {
		return share_img;
	}

	public String getMusic_url() {
		return music_url;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public List<ModelModules> getModules() {
		return modules;
	}

	public static class ModelModules {
		private String a_id;
		/**
		 * JSON对象,Gson解析为Map
		 */
		private Object content;

		public String getA_id() {
			return a_id;
		}

		/**
		 * content的toString(),如"{view={type=1.0, img_url=x}}";没有时为""
		 */
		public String getContent() {
			return content == null ? "" : content.toString();
		}
	}
}
