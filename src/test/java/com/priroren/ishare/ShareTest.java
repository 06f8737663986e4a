/*
 * Checks the three places that share to WeChat: the work viewer, the app share in the drawer and
 * in settings, and a tile in "my works". recordShares replaces the api on the WeChatManager
 * singleton with a dynamic proxy that notes every SendMessageToWX.Req and forwards all calls to
 * the api it replaced. assertShared then checks one request's title, webpage url, non-empty
 * thumbnail and timeline scene. The tests use WebPageTest.banner and WebPageTest.find to reach the
 * screens.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.priroren.ishare.core.WeChatManager;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.view.webview.ProductWebBrowserActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Rule
	public final AppRule app = new AppRule();

	/** Notes each share request that reaches the WeChat stand-in, which still gets it. */
	static List<SendMessageToWX.Req> recordShares() {
		// The current api is captured before the swap, so the proxy has something to forward to.
		final IWXAPI wx = WeChatManager.getInstance().api;
		final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();
		WeChatManager.getInstance().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
				new Class<?>[] {IWXAPI.class}, (proxy, m, args) -> {
					// args is null for methods without parameters, and only the first argument is
					// checked for a share request.
					if (args != null && args[0] instanceof SendMessageToWX.Req) {
						sent.add((SendMessageToWX.Req) args[0]);
					}
					// Every call reaches the wrapped api and its result is returned, so only the
					// recording is added.
					return m.invoke(wx, args);
				});
		return sent;
	}

	static void assertShared(SendMessageToWX.Req req, String title, String url) {
		WXMediaMessage msg = req.message;
		assertEquals(title, msg.title);
		assertEquals(url, ((WXWebpageObject) msg.mediaObject).webpageUrl);
		assertTrue(msg.thumbData.length > 0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
	}

	@Test
	public void workViewerSharesTheWorkAndToastsTheOutcome() throws Exception {
		List<SendMessageToWX.Req> shared = recordShares();
		Activity home = AppRule.launch();
		// The first banner opens a work in ProductWebBrowserActivity.
		WebPageTest.banner(home, 0).performClick();
		ProductWebBrowserActivity work = AppRule.next(home);
		work.findViewById(R.id.showShareDialog).performClick();
		// The request is sent after the click returns, so the test waits for it; "分享成功" is the
		// toast the viewer shows afterwards.
		AppRule.waitUntil(() -> !shared.isEmpty());
		assertShared(shared.get(0), "本月最美婚礼", "http://static.example/works/1011.html");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void drawerAndSettingsShareTheApp() throws Exception {
		List<SendMessageToWX.Req> shared = recordShares();
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		View drawer = home.getWindow().getDecorView();
		drawer.findViewById(R.id.sharePad).performClick();
		// Read with no wait, so this share has to be sent during the click itself; the settings
		// share differs in title and url.
		assertShared(shared.get(0), "独家定制高品质H5场景轻应用，以动态分享颠覆朋友圈！---好时光，就用云图集", "http://www.scenes.example/");
		drawer.findViewById(R.id.setting).performClick();
		Activity settings = AppRule.next(home);
		settings.findViewById(R.id.share).performClick();
		assertShared(shared.get(1), "独家定制高品质H5场景轻应用，以动态分享颠覆朋友圈！---好时光，就用爱分享", "http://www.app.example/");
	}

	@Test
	public void myWorksShareTheChosenWork() throws Exception {
		AppRule.login("13800000000", "123456");
		List<SendMessageToWX.Req> shared = recordShares();
		Activity home = AppRule.launch();
		AppRule.idle(3000);
		home.getWindow().getDecorView().findViewById(R.id.share).performClick();
		Activity mine = AppRule.next(home);
		AppRule.waitUntil(() -> AppRule.texts(mine).contains("我们的婚礼"));
		// Each tile's share button carries its work as an AlbumInfo tag, which is how the button
		// of the wanted work is picked out.
		WebPageTest.find(mine.getWindow().getDecorView(), v -> v.getId() == R.id.btnShare
				&& "我们的婚礼".equals(((AlbumInfo) v.getTag()).getTitle())).performClick();
		AppRule.waitUntil(() -> !shared.isEmpty());
		assertShared(shared.get(0), "我们的婚礼", "http://works.example/works/1001.html");
	}
}
