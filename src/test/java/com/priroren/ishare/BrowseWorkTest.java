/*
 * Opens the work screen two ways: from a tile on the section screen, and directly as the logged-in
 * user's own published work. The first path checks the author header, the URL loaded into the
 * WebView, the share toast and the link to comments. The second checks that edit fetches the
 * work's save and downloads missing pages before starting the editor with the work's frames.
 * withText is also used by other tests to find tiles by their text.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.priroren.ishare.activity.CommentActivity;
import com.priroren.ishare.activity.SectionCustomActivity;
import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.view.webview.ProductWebBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseWorkTest {
	@Rule
	public final AppRule app = new AppRule();

	/** The visible view under root whose text is the given one. */
	static View withText(View root, String text) {
		// The search is depth-first with the root tested before its children. Only shown TextViews
		// match, and the text is compared via toString so styled text still matches.
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The instanceof check in the loop condition makes leaf views skip the loop and return
		// null.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Finds the first WebView in the same depth-first order as withText, but without any
	 * visibility check.
	 */
	private static WebView webView(View root) {
		if (root instanceof WebView) {
			return (WebView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) root).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aTileOpensTheWorkWithItsAuthorThenSharesAndOpensComments() throws Exception {
		final SectionCustomActivity section = BrowseSectionTest.section();
		AppRule.idle(500);
		AppRule.waitUntil(() -> withText(section.getWindow().getDecorView(), "我们的婚礼") != null);
		((View) withText(section.getWindow().getDecorView(), "我们的婚礼").getParent()).performClick();
		// One second of idle time passes before AppRule.next reads the screen the tile started.
		AppRule.idle(1000);
		final ProductWebBrowserActivity work = AppRule.next(section);
		// the author header (the work's comment count on the comments button)
		assertTrue(AppRule.texts(work).containsAll(Arrays.asList("小安", "3")));
		// The loaded URL is read from Robolectric's shadow of the first WebView under the decor
		// view.
		assertEquals("http://cdn.albums.example/works/1001.html", Shadows.shadowOf(webView(work.getWindow().getDecorView())).getLastLoadedUrl());

		work.findViewById(R.id.showShareDialog).performClick();
		// The share's outcome shows only as a toast, so the latest toast text is polled.
		AppRule.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		work.findViewById(R.id.messageNum).performClick();
		Intent comments = Shadows.shadowOf(work).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		// The comments screen gets the same enterid as the opened work.
		assertEquals("1001", comments.getStringExtra("enterid"));
	}

	/**
	 * Clicks edit and waits, because the editor starts only after asynchronous work. The started
	 * intent is consumed and returned.
	 */
	private static Intent edit(ProductWebBrowserActivity work) throws Exception {
		work.findViewById(R.id.edit).performClick();
		AppRule.waitUntil(() -> Shadows.shadowOf(work).peekNextStartedActivity() != null);
		return Shadows.shadowOf(work).getNextStartedActivity();
	}

	@Test
	public void editingOnesOwnWorkFetchesItsSaveAndOpensTheEditorWithItsPages() throws Exception {
		// The user logs in first, because the work is opened as the user's own.
		AppRule.login("13800000000", "123456");
		// as my works (MyShareListViewAdapter) opens a published work of the user's own
		AlbumInfo mine = new AlbumInfo();
		mine.setEnterid("1001");
		mine.setTitle("我们的婚礼");
		final ProductWebBrowserActivity work = AppRule.start(new Intent(AppContext.getContext(), ProductWebBrowserActivity.class)
				.putExtra("data", mine).putExtra("isOwn", true).putExtra("url", "http://cdn.app.example/works/1001.html"));

		Intent editor = edit(work);
		assertEquals(CreateModelActivity.class.getName(), editor.getComponent().getClassName());
		// The intent carries only enterid and title, so "wedding" below must come from the fetched
		// save.
		assertEquals(1, editor.getIntExtra("mode", 0));
		assertEquals("1001", editor.getStringExtra("enterId"));
		assertEquals("我们的婚礼", editor.getStringExtra("shareTitle"));
		assertEquals("wedding", editor.getStringExtra("activity_name"));
		// its pages were not local: the editor opens only once they are downloaded, with the work's frames
		assertTrue(ModelAdminHelper.getInstance().isModelExist("p2_a"));
		List<SceneInfo> pages = ((SerializableList<SceneInfo>) editor.getSerializableExtra("data")).getDataList();
		assertEquals("scene_w01", pages.get(0).getId());
		assertEquals("http://static.example/images/photo1.jpg", pages.get(0).getFrameContentInfo().get("img1").getImage_url());
		assertEquals("余生请多指教", pages.get(1).getFrameContentInfo().get("txt1").getText());
		// the page's photo comes by URL after the frame's first layout, and is fitted once it is there
		final CreateModelActivity opened = AppRule.start(editor);
		// deltaX of frame 0,0 is polled until it is no longer NaN, which this check treats as the
		// photo having been fitted.
		AppRule.waitUntil(() -> !Float.isNaN(MakePhotosTest.frame(opened, 0, 0).getDeltaX()));
	}
}
