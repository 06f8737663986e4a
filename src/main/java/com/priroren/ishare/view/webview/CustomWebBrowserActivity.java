/*
 * Web page screen with close and share buttons. onCreate reads the URL, title, image, id and
 * comment count from the Intent, then initView sets up the base WebView, wires the buttons and
 * loads the URL. The adapter from getAdapter copies each page title into titleV and into title, so
 * sharing uses the latest page title. Sharing goes through ShareManager with the image URL when
 * one was passed, or with a bundled drawable otherwise.
 */
package com.priroren.ishare.view.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.share.ShareManager;

/**
 * 自定义WebView页面，支持分享
 */
public class CustomWebBrowserActivity extends BaseWebBrowserActivity implements
		View.OnClickListener {
	/**
	 * Filled once from the Intent in onCreate; any of them is null when its extra is absent.
	 */
	private String enterid, url, faceImage, commentCount;
	public static final String EXTRA_URL = "extra_url";
	public static final String EXTRA_ENTERID = "enterid";
	public static final String EXTRA_FACE_IMAGE = "extra_face_image";
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_COMMENTCOUNT = "extra_commentcount";
	TextView titleV;
	
	String title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_web_activity);
		Intent intent = getIntent();
		url = intent.getStringExtra(EXTRA_URL);
		faceImage = intent.getStringExtra(EXTRA_FACE_IMAGE);
		enterid = intent.getStringExtra(EXTRA_ENTERID);
		title = intent.getStringExtra(EXTRA_TITLE);
        commentCount = intent.getStringExtra(EXTRA_COMMENTCOUNT);
		// Called after setContentView so that findViewById finds webviewParent and the buttons.
		initView();
	}
	
	@Override
	public void initView() {
		super.initView();
		titleV = (TextView) findViewById(R.id.titleV);


		View close = findViewById(R.id.btn_close);
		close.setOnClickListener(this);

		findViewById(R.id.cover).setVisibility(View.GONE);

		findViewById(R.id.showShareDialog).setOnClickListener(this);

		// No page is loaded when the URL extra is missing or empty.
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		case R.id.showShareDialog:
			try {
				// Falls back to a fixed title when neither the Intent nor the page set one.
				if(TextUtils.isEmpty(title))
					title = "爱分享--照片高级晒，H5场景的动态颠覆";
				if (!TextUtils.isEmpty(faceImage)) {
					// Removes "#debug" from the link before sharing, so "a.html#debug" becomes
					// "a.html".
					String shareUrl = url.replaceAll("#debug", "");
					// The share handlers are set up before each share call, in both branches.
					ShareManager.getInstance().initSsoHandlers(this);
					ShareManager.getInstance().shareWithImageUrl(this, title, shareUrl, faceImage, null);
				}else{
					String shareUrl = url.replaceAll("#debug", "");
					ShareManager.getInstance().initSsoHandlers(this);
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_circle_share);
					ShareManager.getInstance().shareWithBitmap(this, title, shareUrl, bitmap, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public HTXSWebViewUtil.Adapter getAdapter() {
		// The custom view callbacks do nothing here; only the title callback has an effect.
		return new HTXSWebViewUtil.Adapter() {
			@Override
			public void onShowCustomView() {
			}

			@Override
			public void onHideCustomView() {
			}

			@Override
			public void setTitle(CharSequence title) {
				if (titleV != null)
					titleV.setText(title);
				// Overwritten on every title change, so the share button uses the newest title.
				CustomWebBrowserActivity.this.title = title.toString();
			}
		};
	}
	
	@Override
	public String getEnterId() {
		return enterid;
	}
	
	public String getCommentCount() {
		return commentCount;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sends the callback broadcast for this activity after the base teardown has run.
		AppUtils.broadcastCallbackActivity(CustomWebBrowserActivity.this);
	}
}
