/*
 * Declares named int constants in StringIds, grouped by name prefix, which other code reads as
 * AppResources.StringIds.name. The class holds no state or logic; weixin_appkey is the only field
 * that gets its value in a static initializer, and every other field is a compile-time constant.
 */
package com.priroren.ishare.res;

public final class AppResources {
	
	/**
	 * All values are distinct: app_name holds 2131361897, and the other 69 fields take every value
	 * from 2131361900 to 2131361968 exactly once. A new field can therefore take 2131361969
	 * without clashing with any value here.
	 */
	public final static class StringIds {

		/**
		 * A compile-time constant, like every field here except weixin_appkey. javac copies the
		 * value into each class that reads it, so changing it requires rebuilding those classes
		 * too.
		 */
		public final static int app_name = 2131361897;
		public final static int weibo_sign_appkey = 2131361900;
		public final static int weibo_sign_redirect_url = 2131361901;
		public final static int weibo_tencent_appkey = 2131361902;
		public final static int weibo_tencent_redirect_url = 2131361903;
		public final static int weibo_tencent_secret = 2131361904;
		/**
		 * A blank final assigned in the static block below. Its declaration has no constant
		 * initializer, so it cannot serve as a switch case label, and readers get its value when
		 * StringIds is initialized rather than at compile time.
		 */
		public final static int weixin_appkey;
		
		public final static int weixin_errcode_success = 2131361906;
		public final static int weixin_errcode_cancel = 2131361907;
		public final static int weixin_errcode_deny = 2131361908;
		public final static int weixin_errcode_unknown = 2131361909;

		/**
		 * In this group the value order differs from the listing order: tap_label is 2131361913
		 * while pull_label is 2131361910. No value can be inferred from a field's position.
		 */
		public final static int pull_to_refresh_tap_label = 2131361913;
		public final static int pull_to_refresh_pull_label = 2131361910;
		public final static int pull_to_refresh_release_label = 2131361911;
		public final static int pull_to_refresh_refreshing_label = 2131361912;
		// 网络加载失败时的信息提示
		public final static int umeng_socialize_network_break_alert = 2131361914;

		/**
		 * Values are out of listing order here too; for example, back is 2131361917 and comment is
		 * 2131361915.
		 */
		public final static int umeng_socialize_back = 2131361917;
		public final static int umeng_socialize_comment = 2131361915;
		public final static int umeng_socialize_comment_detail = 2131361916;
		public final static int umeng_socialize_friends = 2131361919;
		public final static int umeng_socialize_near_At = 2131361918;
		public final static int umeng_socialize_send = 2131361920;
		public final static int umeng_socialize_tip_blacklist = 2131361921;
		public final static int umeng_socialize_tip_loginfailed = 2131361922;
		public final static int umeng_socialize_msg_sec = 2131361923;
		public final static int umeng_socialize_msg_min = 2131361924;
		public final static int umeng_socialize_msg_hor = 2131361925;
		public final static int umeng_socialize_ucenter_login_title_guide = 2131361926;
		public final static int umeng_socialize_ucenter_login_title_platform = 2131361927;
		public final static int umeng_socialize_share_content = 2131361928;
		public final static int umeng_socialize_login_qq = 2131361929;
		public final static int umeng_socialize_login = 2131361930;

		public final static int umeng_socialize_text_ucenter = 2131361934;
		public final static int umeng_socialize_text_login_fail = 2131361935;
		public final static int umeng_socialize_text_comment_hint = 2131361936;
		public final static int umeng_socialize_text_friend_list = 2131361937;

		public final static int umeng_socialize_text_visitor = 2131361938;
		public final static int umeng_socialize_text_tencent_no_connection = 2131361939;
		public final static int umeng_socialize_text_tencent_oauth_login_fail = 2131361940;
		public final static int umeng_socialize_text_tencent_version_no_match = 2131361941;
		public final static int umeng_socialize_text_tencent_no_install = 2131361942;

		public final static int umeng_socialize_text_waitting = 2131361943;
		public final static int umeng_socialize_text_waitting_weixin = 2131361944;
		public final static int umeng_socialize_text_waitting_weixin_circle = 2131361945;
		public final static int umeng_socialize_text_waitting_yixin = 2131361946;
		public final static int umeng_socialize_text_waitting_yixin_circle = 2131361947;
		public final static int umeng_socialize_text_waitting_qq = 2131361948;
		public final static int umeng_socialize_text_waitting_qzone = 2131361949;
		public final static int umeng_socialize_text_waitting_redirect = 2131361950;
		public final static int umeng_socialize_text_waitting_message = 2131361951;

		public final static int umeng_socialize_text_loading_message = 2131361952;
		public final static int umeng_socialize_text_tencent_key = 2131361953;
		public final static int umeng_socialize_text_sina_key = 2131361954;
		public final static int umeng_socialize_text_qq_key = 2131361955;
		public final static int umeng_socialize_text_qq_zone_key = 2131361956;
		public final static int umeng_socialize_text_renren_key = 2131361957;
		public final static int umeng_socialize_text_douban_key = 2131361958;
		public final static int umeng_socialize_text_weixin_key = 2131361959;
		public final static int umeng_socialize_text_weixin_circle_key = 2131361960;
		public final static int umeng_socialize_text_add_custom_platform = 2131361961;
		/**
		 * These three, 2131361931 to 2131361933, sit numerically between login and the ucenter
		 * text, not after the fields listed above them.
		 */
		public final static int umeng_socialize_text_choose_account = 2131361931;
		public final static int umeng_socialize_text_authorize = 2131361932;
		public final static int umeng_socialize_text_unauthorize = 2131361933;

		// 评论框子上的文字
		public final static int umeng_socialize_content_hint = 2131361964;
		public final static int umeng_socialize_cancel_btn_str = 2131361965;// 取消
		public final static int umeng_socialize_send_btn_str = 2131361966;// 发送
		public final static int umeng_socialize_text_waitting_share = 2131361963;// 分享等待
		public final static int umeng_socialize_share = 2131361968;
		public final static int umeng_socialize_img_des = 2131361967;
		public final static int umeng_example_home_btn_plus = 2131361962;

		static {
			// The only assignment of weixin_appkey. Removing it is a compile error, because a
			// static blank final must be assigned exactly once.
			weixin_appkey = 2131361905;
		}

	}
}
