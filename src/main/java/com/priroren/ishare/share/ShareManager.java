package com.priroren.ishare.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.priroren.ishare.core.WeChatManager;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.utils.BitmapUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Shares a link to the WeChat timeline as a web page with a title and a thumbnail, and tells the
 * listener (when there is one) whether it was sent: onListener(null, sent).
 */
public class ShareManager {

	/** Longest side of the thumbnail, in pixels. */
	private static final int THUMB_SIZE = 150;

	private static ShareManager instance;

	private IWXAPI api;

	public static synchronized ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	/** Sets up the WeChat handler that the shares go through. */
	public void initSsoHandlers(Activity activity) {
		api = WeChatManager.getInstance().api;
	}

	/** Loads the image first; if it cannot be loaded the link is shared without a thumbnail. */
	public void shareWithImageUrl(final Activity activity, final String title, final String targetUrl, String imageUrl,
			final Listener<Void, Boolean> listener) {
		ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				shareWithBitmap(activity, title, targetUrl, loadedImage, listener);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				shareWithBitmap(activity, title, targetUrl, null, listener);
			}
		});
	}

	public void shareWithBitmap(Activity activity, String title, String targetUrl, Bitmap bitmap,
			Listener<Void, Boolean> listener) {
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = targetUrl;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title;
		if (bitmap != null) {
			float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			// the caller's bitmap is left alone
			msg.thumbData = BitmapUtils.bmpToByteArray(thumb, thumb != bitmap);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		boolean sent = api.sendReq(req);
		if (listener != null) {
			listener.onListener(null, sent);
		}
	}
}
