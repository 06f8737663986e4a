/*
 * Robolectric tests that open CustomWebBrowserActivity by tapping banner 1 on the home screen,
 * then play the part of the WebView themselves. load() calls the activity's WebViewClient and
 * WebChromeClient in the order a real load reports: started, title, finished. The tests then check
 * the title bar, the injected bridge script, in-page links, back through history, the error view
 * with its reload tap, and the WeChat share. banner() finds the banner through find(), a
 * depth-first search of the view tree.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;
import java.util.function.Predicate;

import com.priroren.ishare.view.webview.CustomWebBrowserActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	@Rule
	public final AppRule app = new AppRule();

	/** The home screen's banner of the given index (its ImageView's tag), once the banners are in. */
	static View banner(final Activity home, final int index) throws Exception {
		// Gives the home screen time to load its banners before polling for one.
		AppRule.idle(3000);
		final View[] found = new View[1];
		// The lambda cannot assign a local, so the match is kept in a one-slot array.
		AppRule.waitUntil(() -> (found[0] = find(home.getWindow().getDecorView(),
				v -> v.getId() == R.id.imgView && Integer.valueOf(index).equals(v.getTag()))) != null);
		return found[0];
	}

	/** The first view under v that matches. */
	static View find(View v, Predicate<View> match) {
		// Pre-order: the root is tested first, then each child subtree in child order; null when
		// nothing matches.
		if (match.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), match);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** What the WebView reports while it loads a page: started, its title, finished. */
	static void load(WebView web, String url, String title) {
		ShadowWebView s = shadowOf(web);
		// The history entry is what lets back and getUrl() work later in the test.
		s.pushEntryToHistory(url);
		s.getWebViewClient().onPageStarted(web, url, null);
		s.getWebChromeClient().onReceivedTitle(web, title);
		s.getWebViewClient().onPageFinished(web, url);
	}

	@Test
	public void bannerOpensThePageWhichFollowsTitleHistoryAndErrors() throws Exception {
		Activity home = AppRule.launch();
		banner(home, 1).performClick();
		CustomWebBrowserActivity page = AppRule.next(home);
		WebView web = (WebView) page.findViewById(R.id.swipe_container);
		assertEquals("http://static.example/themes/t1.html", shadowOf(web).getLastLoadedUrl());
		load(web, "http://static.example/themes/t1.html", "毕业季征集");
		assertEquals("毕业季征集", ((TextView) page.findViewById(R.id.titleV)).getText().toString());
		// the bridge's page side is injected
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("window._WebViewJavascriptBridge._handleMessageFromJs("));

		// a link: the page's client loads it in place; back walks the history
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://static.example/themes/t2.html"));
		load(web, "http://static.example/themes/t2.html", "我的城市");
		assertEquals("我的城市", ((TextView) page.findViewById(R.id.titleV)).getText().toString());
		// With history t1 then t2, back is consumed and steps to t1.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("http://static.example/themes/t1.html", web.getUrl());

		// a failed load shows the error view; a tap on it loads the page again
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", "http://static.example/themes/t2.html");
		View nodata = page.findViewById(R.id.nodata);
		assertEquals(View.VISIBLE, nodata.getVisibility());
		assertTrue(AppRule.texts(nodata).contains("数据加载失败！点击重新加载"));
		// The tap reloads the url that failed (t2), not the current history entry (t1).
		nodata.performClick();
		assertEquals(View.GONE, nodata.getVisibility());
		assertEquals("http://static.example/themes/t2.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shareSendsThePageWithItsTitleAndFaceImageToWeChat() throws Exception {
		List<SendMessageToWX.Req> shared = ShareTest.recordShares();
		Activity home = AppRule.launch();
		banner(home, 1).performClick();
		CustomWebBrowserActivity page = AppRule.next(home);
		WebView web = (WebView) page.findViewById(R.id.swipe_container);
		load(web, "http://static.example/themes/t1.html", "毕业季征集");
		// The share is sent straight from the button, with no sheet to choose from, so the test
		// only waits for a recorded request.
		page.findViewById(R.id.showShareDialog).performClick();
		AppRule.waitUntil(() -> !shared.isEmpty());
		WXMediaMessage msg = shared.get(0).message;
		// The title comes from the one the page reported through onReceivedTitle.
		assertEquals("毕业季征集", msg.title);
		assertEquals("http://static.example/themes/t1.html", ((WXWebpageObject) msg.mediaObject).webpageUrl);
		assertTrue(msg.thumbData.length > 0);
	}
}
