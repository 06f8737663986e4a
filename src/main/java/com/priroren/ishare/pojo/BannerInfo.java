/*
 * Read-only banner entry with actionType, names, ids, image and page urls, plus a nested
 * BannerData holding the detail fields. Nothing has a setter, so values arrive by field-level
 * filling such as reflection-based parsing.
 */
package com.priroren.ishare.pojo;

/**
 * 广告栏信息
 * 
 */
public class BannerInfo {

	/**
	 * 0 作品,1 网页,2 制作主题,3 专题
	 */
	private int actionType;
	private String activity_name;
	private String enterid;
	private String imgurl;
	private String title;
	private String url;
	/**
	 * data stays null when nothing fills it, so check it before calling its getters.
	 */
	private BannerData data;

	public int getActionType() {
		return actionType;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public String getEnterid() {
		return enterid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public BannerData getData() {
		return data;
	}

	/**
	 * Static nested class, so it can be built without a BannerInfo instance; it keeps its own
	 * title, url and activity_name apart from the outer class's fields.
	 */
	public static class BannerData {
		private String url;
		private String cre_time;
		private String headimgurl;
		private String nickname;
		private String share_img;
		private String activity_name;
		private String theme;
		private String img;
		private String title;
		private String detailTitle;
		/**
		 * read_count, pv and uv are ints that default to 0 when unfilled, while comment is a
		 * String.
		 */
		private int read_count;
		private String comment;
		private int pv;
		private int uv;

		public String getUrl() {
			return url;
		}

		public String getCre_time() {
			return cre_time;
		}

		public String getHeadimgurl() {
			return headimgurl;
		}

		public String getNickname() {
			return nickname;
		}

		public String getShare_img() {
			return share_img;
		}

		public String getActivity_name() {
			return activity_name;
		}

		public String getTheme() {
			return theme;
		}

		public String getImg() {
			return img;
		}

		public String getTitle() {
			return title;
		}

		public String getDetailTitle() {
			return detailTitle;
		}

		public int getRead_count() {
			return read_count;
		}

		public String getComment() {
			return comment;
		}

		public int getPv() {
			return pv;
		}

		public int getUv() {
			return uv;
		}
	}
}
