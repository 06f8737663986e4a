package com.priroren.ishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.GridView;

import com.priroren.ishare.activity.fragment.SceneModelFragmentBase;
import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.file.ModelImgFileListActivity;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SerializableList;
import com.priroren.ishare.view.TouchImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import us.renbenix.edit.sdk.PGEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MakePhotosTest {
	@Rule
	public final AppRule app = new AppRule();

	/** The device's media store: the pictures put on external storage by the test. */
	public static class Media extends ContentProvider {
		static final List<String> photos = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			boolean one = uri.getPath().matches(".*/images/media/\\d+");
			if (!one && !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				return null;
			}
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < photos.size(); i++) {
				if (one ? uri.getLastPathSegment().equals("" + i) : args == null || args[0].equals(photos.get(i))) {
					cursor.addRow(new Object[] {projection[0].equals(MediaStore.Images.Media.DATA) ? photos.get(i) : (Object) i});
				}
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Puts n small pictures into DCIM/Camera and the media store. */
	static List<String> photos(int n) throws Exception {
		Media.photos.clear();
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		for (int i = 0; i < n; i++) {
			File f = new File(dir, "IMG_" + i + ".jpg");
			Bitmap b = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xff000000 + i * 0x404040);
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Media.photos.add(f.getAbsolutePath());
		}
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		return Media.photos;
	}

	@Test
	public void picturesChosenInOrderFillTheFramesFromTheTappedOneAddingAPage() throws Exception {
		List<String> pics = photos(4);
		final FragmentActivity editor = MakeEditTest.editor("scene_wedding", "p0_double");
		tap(frame(editor, 0, 0), started(editor, ModelImgFileListActivity.class));
		final Activity albums = AppRule.next(editor);
		AppRule.waitUntil(() -> AppRule.texts(albums).containsAll(Arrays.asList("Camera", "4")));
		Shadows.shadowOf((GridView) albums.findViewById(R.id.listView1)).performItemClick(0);
		AppRule.idle(1000);
		Activity pictures = AppRule.next(albums);
		GridView grid = (GridView) pictures.findViewById(R.id.gridView1);
		for (int i : new int[] {2, 0, 1, 3}) {
			grid.getChildAt(i).findViewById(R.id.clickPad).performClick();
			AppRule.idle(500);
		}
		assertTrue(AppRule.texts(pictures).containsAll(Arrays.asList("1", "2", "3", "4", "确定(4/9)")));
		pictures.findViewById(R.id.chooseButton).performClick();
		assertTrue(pictures.isFinishing() && albums.isFinishing());
		// three frames on two pages: a third page is added for the fourth picture
		AppRule.waitUntil(() -> fragments(editor).size() == 3 && photo(editor, 2, 0) != null && photo(editor, 1, 1) != null);
		assertEquals(3, MakeEditTest.pages(editor).size());
		// the album lists the newest picture first: pads 2, 0, 1, 3 are pictures 1, 3, 2, 0
		int[] order = {1, 3, 2, 0};
		int[][] frames = {{0, 0}, {1, 0}, {1, 1}, {2, 0}};
		for (int i = 0; i < 4; i++) {
			String copy = photo(editor, frames[i][0], frames[i][1]);
			assertTrue(copy, copy.contains("ishare/images/upload/file_"));
			assertEquals(BitmapFactory.decodeFile(pics.get(order[i])).getWidth(), BitmapFactory.decodeFile(copy).getWidth());
		}
		assertTrue(frame(editor, 0, 0).getMoveable());
	}

	@Test
	public void aFilledFrameRotatesZoomsIsFilteredAndSwapsByLongPressDrag() throws Exception {
		final ArrayList<String> pics = new ArrayList<String>(photos(2));
		final FragmentActivity editor = MakeEditTest.editor("scene_wedding", "p0_double");
		((ViewPager) editor.findViewById(R.id.pager)).setCurrentItem(1);
		AppRule.idle(1500);
		tap(frame(editor, 1, 0), started(editor, ModelImgFileListActivity.class));
		// the gallery's answer (see the test above)
		editor.sendBroadcast(new Intent(CreateModelActivity.CHOOSE_PICS_ACTION).putStringArrayListExtra("pics", pics));
		AppRule.waitUntil(() -> photo(editor, 1, 1) != null && frame(editor, 1, 1).getMoveable());
		TouchImageView first = frame(editor, 1, 0), second = frame(editor, 1, 1);
		tap(first, () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.func_rotate_img).performClick();
		assertEquals(90f, first.getTouchImageRotate(), 0);
		popup.getContentView().findViewById(R.id.func_scale_add).performClick();
		assertEquals(1.5f, first.getScale(), 0.01);
		// the filter: the edit SDK's screen saves a copy, which goes into the frame
		String original = photo(editor, 1, 0);
		popup.getContentView().findViewById(R.id.func_choose_img1).performClick();
		ShadowActivity.IntentForResult edit = Shadows.shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(PGEditActivity.class.getName(), edit.intent.getComponent().getClassName());
		Activity filter = AppRule.start(edit.intent);
		MakeSceneTest.text(filter.getWindow().getDecorView(), "保存").performClick();
		Shadows.shadowOf(editor).receiveResult(edit.intent, Activity.RESULT_OK, Shadows.shadowOf(filter).getResultIntent());
		AppRule.idle(100);
		String filtered = photo(editor, 1, 0);
		assertEquals(original.replace(".jpg", "_new.jpg"), filtered);
		assertTrue(new File(filtered).exists());
		// long-press the first photo and drop it on the second: they change places
		String other = photo(editor, 1, 1);
		ViewGroup group = (ViewGroup) first.getParent();
		long t = SystemClock.uptimeMillis();
		group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getLeft() + 10, first.getTop() + 10, 0));
		AppRule.idle(700);
		for (int i = 1; i <= 2; i++) {
			group.dispatchTouchEvent(MotionEvent.obtain(t, t + 700 + i, MotionEvent.ACTION_MOVE, second.getLeft() + second.getWidth() / 2, second.getTop() + second.getHeight() / 2, 0));
		}
		group.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, second.getLeft() + second.getWidth() / 2, second.getTop() + second.getHeight() / 2, 0));
		AppRule.idle(500);
		assertEquals(other, photo(editor, 1, 0));
		assertEquals(filtered, photo(editor, 1, 1));
	}

	/**
	 * A finger tap as TouchImageView reads it (its click comes from a timer thread, then a 200 ms
	 * bounce); waits until the tap has done what the caller expects.
	 */
	static void tap(View view, java.util.concurrent.Callable<Boolean> done) throws Exception {
		Thread.sleep(450); // a second tap within 400 ms would be a double tap
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRule.waitUntil(done);
	}

	/** Whether the activity last started the given screen. */
	static java.util.concurrent.Callable<Boolean> started(final Activity from, final Class<?> screen) {
		return () -> Shadows.shadowOf(from).peekNextStartedActivity() != null
				&& screen.getName().equals(Shadows.shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
	}

	/** The local copy of the picture in a photo frame of a page, or null. */
	static String photo(FragmentActivity editor, int page, int index) throws Exception {
		SceneModelFragmentBase fragment = fragments(editor).get(page);
		return fragment.uploadInfo.getFrameContentInfo().get(fragment.getTouchViewIndexViewId(index)).getLocal_img();
	}

	@SuppressWarnings("unchecked")
	static List<SceneModelFragmentBase> fragments(FragmentActivity editor) throws Exception {
		java.lang.reflect.Field f = CreateModelActivity.class.getDeclaredField("modelFragments");
		f.setAccessible(true);
		return (List<SceneModelFragmentBase>) f.get(editor);
	}

	/** The photo frame (type-0 view) of a page. */
	static TouchImageView frame(FragmentActivity editor, int page, int index) throws Exception {
		return fragments(editor).get(page).getTouchImageView(index);
	}
}
