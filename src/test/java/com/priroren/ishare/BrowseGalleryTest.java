/*
 * Drives the gallery screen the way a page's image preview opens it: ShareNavigator.openGallery
 * gets a plain host activity and three image URLs. The test checks that the counter reads the
 * current index plus one over the list size. It then checks that a loaded page gets a drawable,
 * that a tap on a page whose load has ended shows the loading view again, and that the back button
 * finishes the screen.
 */
package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.priroren.ishare.activity.GalleryActivity;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.ImageViewerData;
import com.priroren.ishare.share2.ShareNavigator;
import com.priroren.ishare.view.GalleryViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class BrowseGalleryTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void galleryPagesFromTheGivenIndexAndRetriesAFailedImageOnTap() throws Exception {
		// what a page's previewImage hands over (its third image is missing on the server)
		ImageViewerData data = AppUtils.getGson().fromJson("{\"urls\":[\"http://static.example/images/photo1.jpg\","
				+ "\"http://static.example/images/photo2.jpg\",\"http://static.example/images/gone.jpg\"]}", ImageViewerData.class);
		// Index 1 is the second URL, so the counter below must read "2/3": one-based position over
		// the URL count.
		data.setCurrentIndex(1);
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		ShareNavigator.openGallery(page, data);
		final GalleryActivity gallery = AppRule.next(page);
		final GalleryViewPager pager = gallery.findViewById(R.id.viewPager);
		final TextView index = gallery.findViewById(R.id.index);
		assertEquals("2/3", index.getText().toString());
		// The image arrives asynchronously, so the pager's current view is polled until it exists
		// and is enabled; only then is its drawable checked.
		AppRule.waitUntil(() -> pager.mCurrentView != null && pager.mCurrentView.isEnabled());
		assertTrue(pager.mCurrentView.getDrawable() != null);

		// Moving the pager to index 2 updates the counter in place, without the activity being
		// reopened.
		pager.setCurrentItem(2);
		assertEquals("3/3", index.getText().toString());
		// The loading view sits in the page's parent; waiting for it to be GONE means the missing
		// image's attempt is over, so the click below is what makes it visible again.
		AppRule.waitUntil(() -> ((View) pager.mCurrentView.getParent()).findViewById(R.id.loadding).getVisibility() == View.GONE);
		pager.mCurrentView.performClick();
		assertEquals(View.VISIBLE, ((View) pager.mCurrentView.getParent()).findViewById(R.id.loadding).getVisibility());

		gallery.findViewById(R.id.btn_back).performClick();
		assertTrue(gallery.isFinishing());
		// opened at the first image, the counter shows it too
		data.setCurrentIndex(0);
		// The same data object is reused with only its index changed.
		ShareNavigator.openGallery(page, data);
		assertEquals("1/3", ((TextView) ((Activity) AppRule.next(page)).findViewById(R.id.index)).getText().toString());
	}
}
