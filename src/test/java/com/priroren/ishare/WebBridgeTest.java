/*
 * Exercises the JavaScript bridge between the app's web pages and native code. fromPage imitates
 * the page script: it builds a message with a handler name, the callback id js_cb_1 and optional
 * data, and passes it to _handleMessageFromJs on the object registered as
 * _WebViewJavascriptBridge. toPage reads the app's reply from the last javascript: URL loaded into
 * the WebView. The tests cover the user data handlers, login through register and its setUserData
 * push, clickButton routing, comments, image preview, and the file chooser reached through the
 * chrome client. Pages are opened from home banners with webPage or WebPageTest.banner.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.priroren.ishare.activity.CommentActivity;
import com.priroren.ishare.activity.GalleryActivity;
import com.priroren.ishare.activity.LoginActivity;
import com.priroren.ishare.activity.SceneChooseActivity;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.pojo.UserInfo;
import com.priroren.ishare.view.webview.HTXSWebViewUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
	@Rule
	public final AppRule app = new AppRule();

	/**
	 * What the page's script (webviewjavascriptbridge.js) does for callHandler(handler, data, callback):
	 * hands the message to the object the app added as window._WebViewJavascriptBridge, whose
	 * methods a page reaches only when they are marked @JavascriptInterface.
	 */
	static void fromPage(Activity page, String handler, String data) throws Exception {
		// In these pages the WebView carries the id swipe_container.
		WebView web = (WebView) page.findViewById(R.id.swipe_container);
		JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", "js_cb_1");
		if (data != null) {
			message.put("data", new JSONObject(data));
		}
		Object bridge = shadowOf(web).getJavascriptInterface("_WebViewJavascriptBridge");
		// The method is looked up on the runtime class of the registered object; the annotation
		// check matters because a page can only call methods marked @JavascriptInterface.
		Method call = bridge.getClass().getMethod("_handleMessageFromJs", String.class);
		assertTrue(call.isAnnotationPresent(JavascriptInterface.class));
		call.invoke(bridge, message.toString());
		// Idling with zero time runs whatever the handler posted, so the reply has been loaded
		// before the test reads it.
		AppRule.idle(0);
	}

	/** The last message the app sent to the page (WebViewJavascriptBridge._handleMessageFromJava). */
	static JSONObject toPage(Activity page) throws Exception {
		// The app replies by loading a javascript: URL, e.g.
		// "javascript:WebViewJavascriptBridge._handleMessageFromJava({...});". The prefix and the
		// last two characters are cut off, which leaves the JSON message.
		String url = shadowOf((WebView) page.findViewById(R.id.swipe_container)).getLastLoadedUrl();
		String call = "javascript:WebViewJavascriptBridge._handleMessageFromJava(";
		assertTrue(url, url.startsWith(call));
		return new JSONObject(url.substring(call.length(), url.length() - 2));
	}

	static Activity webPage(Activity home) throws Exception {
		// The second banner opens a web page that has the bridge.
		WebPageTest.banner(home, 1).performClick();
		return AppRule.next(home);
	}

	@Test
	public void pageGetsTheDeviceIdOrTheLoggedInUser() throws Exception {
		Activity page = webPage(AppRule.launch());
		// Before login the reply's data holds only the device id; after login it holds the user's
		// name, avatar and token.
		fromPage(page, "getUserData", null);
		JSONObject answer = toPage(page);
		assertEquals("js_cb_1", answer.getString("responseId"));
		assertEquals("{\"deviceid\":\"-353703190\"}", answer.getString("responseData"));

		String token = AppRule.login("13800000000", "123456").getToken();
		fromPage(page, "getUserData", null);
		JSONObject user = new JSONObject(toPage(page).getString("responseData"));
		assertEquals("小安", user.getString("name"));
		assertEquals("http://static.example/images/avatar1.jpg", user.getString("avatar"));
		assertEquals(token, user.getString("token"));
	}

	@Test
	public void registerOpensLoginAndTheWorkPageGetsTheUserAfterIt() throws Exception {
		Activity home = AppRule.launch();
		WebPageTest.banner(home, 0).performClick();
		Activity work = AppRule.next(home);
		fromPage(work, "register", null);
		// register starts LoginActivity for a result with request code 1.
		ShadowActivity.IntentForResult started = shadowOf(work).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		// LoginActivity logs the user in (its own start never settles under Robolectric: its
		// background list scrolls on every frame), then returns OK
		UserInfo user = AppRule.login("13800000001", "123456");
		// Delivering RESULT_OK makes the page push the now logged-in user to the script under the
		// handler name setUserData.
		shadowOf(work).receiveResult(started.intent, Activity.RESULT_OK, null);
		JSONObject call = toPage(work);
		assertEquals("setUserData", call.getString("handlerName"));
		JSONObject data = new JSONObject(call.getString("data"));
		assertEquals("阿木", data.getString("name"));
		assertEquals(user.getToken(), data.getString("token"));
	}

	@Test
	public void clickButtonOpensTheThemesEditorOrThePickerOrClosesThePage() throws Exception {
		Activity home = AppRule.launch();
		Activity page = webPage(home);
		// Type 0 with a theme closes the page and opens the editor on that theme; without a theme
		// it opens the picker at page 0, and type 1 only closes the page.
		fromPage(page, "clickButton", "{\"type\":0,\"theme\":\"wedding\"}");
		assertTrue(page.isFinishing());
		Intent editor = shadowOf(page).getNextStartedActivity();
		assertEquals(CreateModelActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("wedding", editor.getStringExtra("specialType"));
		assertTrue(editor.getBooleanExtra("callback.activity", false));

		page = webPage(home);
		fromPage(page, "clickButton", "{\"type\":0}");
		Intent picker = shadowOf(page).getNextStartedActivity();
		assertEquals(SceneChooseActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(0, picker.getIntExtra("page", -1));

		page = webPage(home);
		fromPage(page, "clickButton", "{\"type\":1}");
		assertTrue(page.isFinishing());
	}

	@Test
	public void clickButtonFetchesAThemeTheAppLacksThenOpensItsEditor() throws Exception {
		Activity page = webPage(AppRule.launch());
		// The sweetday theme is fetched before the editor starts, so the test waits for the
		// started intent.
		fromPage(page, "clickButton", "{\"type\":0,\"theme\":\"sweetday\"}");
		AppRule.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent editor = shadowOf(page).getNextStartedActivity();
		assertEquals(CreateModelActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("sweetday", editor.getStringExtra("specialType"));
		List<SceneInfo> scenes = ((SerializableList<SceneInfo>) editor.getSerializableExtra("modelMadeList")).getDataList();
		// the bundled scene page, then the downloaded models, the second with the theme's own text
		assertEquals(Arrays.asList("scene_none_wedding", "p1_b", "p2_a"), Arrays.asList(scenes.get(0).getId(), scenes.get(1).getId(), scenes.get(2).getId()));
		assertEquals("我们的甜蜜日子", scenes.get(2).getView_info().get(1).getPlace_text());
	}

	@Test
	public void pageOpensItsCommentsAndPreviewsImages() throws Exception {
		Activity page = webPage(AppRule.launch());
		// The handler name is used exactly as the app registers it; the comments screen gets the
		// page's enterid.
		fromPage(page, "showCommet", null);
		Intent comments = shadowOf(page).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("t1", comments.getStringExtra("enterid"));

		fromPage(page, "previewImage", "{\"urls\":[\"http://static.example/images/photo1.jpg\","
				+ "\"http://static.example/images/photo2.jpg\"],\"current\":\"http://static.example/images/photo2.jpg\"}");
		// The index is the position of "current" within urls: photo2 is second, so 1.
		Intent gallery = shadowOf(page).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(2, gallery.getStringArrayListExtra("piclist").size());
		assertEquals(1, gallery.getIntExtra("index", -1));
	}

	@Test
	public void fileInputPicksAnImageFromTheGallery() throws Exception {
		Activity page = webPage(AppRule.launch());
		WebView web = (WebView) page.findViewById(R.id.swipe_container);
		final Uri[] picked = new Uri[1];
		// the page's <input type=file>: the WebView asks the chrome client for a file
		((HTXSWebViewUtil.HTXSWebChromeClient) shadowOf(web).getWebChromeClient()).openFileChooser(v -> picked[0] = v);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// The app first offers a choice dialog; item 0 is the gallery, which starts ACTION_PICK
		// for a result.
		assertEquals("相册", shadowOf(choice).getItems()[0]);
		shadowOf(choice).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri image = Uri.parse("content://media/external/images/media/7");
		// Returning the picked image as the result makes the app pass its uri to the chooser's
		// callback.
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(image, picked[0]);
	}
}
