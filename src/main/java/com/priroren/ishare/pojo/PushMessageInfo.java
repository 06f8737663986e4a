/*
 * Read-only push payload: actionType, title, detailTitle, img, url and a nested PushData with its
 * own url, activity_name, theme and titles; nothing has a setter.
 */
package com.priroren.ishare.pojo;

import java.io.Serializable;

/**
 * 推送消息(msg.custom)
 * 
 */
public class PushMessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 作品,1 网页,2 制作主题,3 专题
	 */
	private int actionType;
	private String title;
	private String detailTitle;
	private String img;
	private String url;
	/**
	 * PushData is Serializable too; otherwise writing a PushMessageInfo with non-null data would
	 * throw NotSerializableException.
	 */
	private PushData data;

	public int getActionType() {
		return actionType;
	}

	public String getTitle() {
		return title;
	}

	public String getDetailTitle() {
		return detailTitle;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public PushData getData() {
		return data;
	}

	/**
	 * Static, so it can be built without an outer instance and carries no hidden reference to one
	 * into the serialized form.
	 */
	public static class PushData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String url;
		private String activity_name;
		private String theme;
		private String title;
		private String detailTitle;

		public String getUrl() {
			return url;
		}

		public String getActivity_name() {
			return activity_name;
		}

		public String getTheme() {
			return theme;
		}

		public String getTitle() {
			return title;
		}

		public String getDetailTitle() {
			return detailTitle;
		}
	}
}
