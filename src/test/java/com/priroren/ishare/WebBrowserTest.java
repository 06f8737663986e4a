/*
 * Robolectric tests that start WebBrowserActivity with a page url and an AlbumInfo, then check
 * what it shows, the WeChat request it sends from the share sheet, and how its collapsible header
 * answers a "swipeDown" message from the page. Both tests get the activity from open(). Shares are
 * captured in the list from ShareTest.recordShares, which must exist before the click that sends
 * one. The second test repeats the swipeDown check on ProductWebBrowserActivity, whose header is
 * inside a SimpleDragLayout.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.view.SimpleDragLayout;
import com.priroren.ishare.view.webview.ProductWebBrowserActivity;
import com.priroren.ishare.view.webview.WebBrowserActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** WebBrowserActivity, which nothing in the app opens, started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
	@Rule
	public final AppRule app = new AppRule();

	/**
	 * Builds the album the activity gets as "data": title, nickname, read count 320 and a share
	 * image.
	 */
	static WebBrowserActivity open() throws Exception {
		AlbumInfo album = new AlbumInfo();
		album.setTitle("我们的婚礼");
		album.setNickname("小安");
		album.setRead_count(320);
		album.setShare_img("http://static.example/images/photo1.jpg");
		// The url carries a "#debug" fragment, which the share assertion below expects to be gone
		// from the shared link.
		return AppRule.start(new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
				.putExtra("url", "http://static.example/works/1001.html#debug").putExtra("data", album));
	}

	@Test
	public void showsTheWorkAndSharesItToAWeChatChat() throws Exception {
		List<SendMessageToWX.Req> shared = ShareTest.recordShares();
		WebBrowserActivity page = open();
		WebView web = (WebView) page.findViewById(R.id.swipe_container);
		// The WebView shows the bundled asset page rather than the url it was given.
		assertEquals("file:///android_asset/user_client.html", shadowOf(web).getLastLoadedUrl());
		// The read count 320 is shown with the "阅读数" label.
		assertTrue(AppRule.texts(page).containsAll(java.util.Arrays.asList("小安", "320 阅读数")));

		page.findViewById(R.id.showShareDialog).performClick();
		// Polls until a dialog exists and holds the chat button, since the sheet may only be built
		// after the click.
		AppRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.wxChat) != null);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.wxChat).performClick();
		// Choosing the chat target closes the sheet.
		assertFalse(sheet.isShowing());
		SendMessageToWX.Req req = shared.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The album title serves as both title and description.
		assertEquals("我们的婚礼", req.message.title);
		assertEquals("我们的婚礼", req.message.description);
		assertEquals("http://static.example/works/1001.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertTrue(req.message.thumbData.length > 0);
	}

	@Test
	public void pageSwipeDownBringsBackTheHeaderDraggedAway() throws Exception {
		WebBrowserActivity page = open();
		View header = page.findViewById(R.id.flexibleView);
		// Full header height, taken before any drag, so later checks can compare against it.
		int full = header.getLayoutParams().height;
		View pad = page.findViewById(R.id.touchPad);
		long t = SystemClock.uptimeMillis();
		// One gesture from y=400 up to y=0 in steps of 100; every event reuses time t.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 300; y >= 0; y -= 100) {
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
		AppRule.idle(1000);
		// After the animations settle, the header is under a third of its full height.
		assertTrue(header.getLayoutParams().height < full / 3);

		// The page's "swipeDown" bridge message, sent with null data, restores the full height and
		// shows the touch pad.
		WebBridgeTest.fromPage(page, "swipeDown", null);
		assertEquals(full, header.getLayoutParams().height);
		assertEquals(View.VISIBLE, pad.getVisibility());

		// the same in the work viewer, whose header sits in its drag layout
		ProductWebBrowserActivity work = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), ProductWebBrowserActivity.class)
				.putExtra("url", "http://static.example/works/1001.html"));
		SimpleDragLayout drag = work.findViewById(R.id.drag_layout);
		// Lets the work viewer finish its layout before dragging.
		AppRule.idle(500);
		HomeFeedTest.drag(work, 100, 400, 150);
		// The drag leaves the layout in its UP state, which swipeDown then returns to DOWN.
		assertEquals(SimpleDragLayout.UP, drag.getCurrentStatus());
		WebBridgeTest.fromPage(work, "swipeDown", null);
		AppRule.idle(500);
		assertEquals(SimpleDragLayout.DOWN, drag.getCurrentStatus());
	}
}
