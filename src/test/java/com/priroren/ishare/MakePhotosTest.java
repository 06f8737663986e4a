package com.priroren.ishare;

import static com.priroren.ishare.AppRule.idle;
import static com.priroren.ishare.AppRule.next;
import static com.priroren.ishare.AppRule.texts;
import static com.priroren.ishare.AppRule.waitUntil;
import static com.priroren.ishare.MakeEditTest.answer;
import static com.priroren.ishare.MakeEditTest.editor;
import static com.priroren.ishare.MakeEditTest.forResult;
import static com.priroren.ishare.MakeEditTest.pages;
import static com.priroren.ishare.MakeSceneTest.field;
import static com.priroren.ishare.MakeSceneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.priroren.ishare.activity.fragment.SceneModelFragmentBase;
import com.priroren.ishare.file.ModelImgFileListActivity;
import com.priroren.ishare.model.CreateModelActivity;
import com.priroren.ishare.view.TouchImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MakePhotosTest {
	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void picturesChosenInOrderFillTheFramesFromTheTappedOneAddingAPage() throws Exception {
		List<String> pics = photos(4);
		final FragmentActivity editor = editor("scene_wedding", "p0_double");
		tap(frame(editor, 0, 0), started(editor, ModelImgFileListActivity.class));
		final Activity albums = next(editor);
		waitUntil(() -> texts(albums).containsAll(Arrays.asList("Camera", "4")));
		shadowOf((GridView) albums.findViewById(R.id.listView1)).performItemClick(0);
		idle(1000);
		Activity pictures = next(albums);
		GridView grid = (GridView) pictures.findViewById(R.id.gridView1);
		for (int i : new int[] {2, 0, 1, 3}) {
			grid.getChildAt(i).findViewById(R.id.clickPad).performClick();
			idle(500);
		}
		assertTrue(texts(pictures).containsAll(Arrays.asList("1", "2", "3", "4", "确定(4/9)")));
		pictures.findViewById(R.id.chooseButton).performClick();
		assertTrue(pictures.isFinishing() && albums.isFinishing());
		// three frames on two pages: a third page is added for the fourth picture
		waitUntil(() -> fragments(editor).size() == 3 && photo(editor, 2, 0) != null && photo(editor, 1, 1) != null);
		assertEquals(3, pages(editor).size());
		// the album lists the newest picture first: pads 2, 0, 1, 3 are pictures 1, 3, 2, 0
		int[] order = {1, 3, 2, 0};
		int[][] frames = {{0, 0}, {1, 0}, {1, 1}, {2, 0}};
		for (int i = 0; i < 4; i++) {
			String copy = photo(editor, frames[i][0], frames[i][1]);
			assertTrue(copy, copy.contains("ishare/images/upload/file_"));
			assertEquals(BitmapFactory.decodeFile(pics.get(order[i])).getWidth(), BitmapFactory.decodeFile(copy).getWidth());
		}
		// the frame moves once its picture has loaded, which the image loader does in the background
		waitUntil(() -> frame(editor, 0, 0).getMoveable());
	}

	@Test
	public void aFilledFrameRotatesZoomsIsFilteredAndSwapsByLongPressDrag() throws Exception {
		FragmentActivity editor = filled(2);
		TouchImageView first = frame(editor, 1, 0), second = frame(editor, 1, 1);
		tap(first, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.func_rotate_img).performClick();
		assertEquals(90f, first.getTouchImageRotate(), 0);
		popup.getContentView().findViewById(R.id.func_scale_add).performClick();
		assertEquals(1.5f, first.getScale(), 0.01);
		// the zoom keeps the photo's middle in the middle of the frame
		float[] middle = { (float) field(TouchImageView.class, "bmWidth").get(first) / 2, (float) field(TouchImageView.class, "bmHeight").get(first) / 2 };
		((Matrix) field(TouchImageView.class, "matrix").get(first)).mapPoints(middle);
		assertEquals(first.getWidth() / 2f, middle[0], 1);
		assertEquals(first.getHeight() / 2f, middle[1], 1);
		// the filter: the edit SDK's screen saves a copy, which goes into the frame
		String original = photo(editor, 1, 0);
		popup.getContentView().findViewById(R.id.func_choose_img1).performClick();
		Activity filter = forResult(editor);
		text(filter.getWindow().getDecorView(), "保存").performClick();
		answer(editor, filter);
		idle(100);
		String filtered = photo(editor, 1, 0);
		assertEquals(original.replace(".jpg", "_new.jpg"), filtered);
		assertTrue(new File(filtered).exists());
		// long-press the first photo and drop it on the second: they change places
		String other = photo(editor, 1, 1);
		ViewGroup group = (ViewGroup) first.getParent();
		long t = SystemClock.uptimeMillis();
		// a press that a parent takes over (a page swipe) is cancelled and gives no long press
		group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getLeft() + 10, first.getTop() + 10, 0));
		group.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, first.getLeft() + 10, first.getTop() + 10, 0));
		idle(700);
		assertEquals(0, shadowOf((Vibrator) editor.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		t = SystemClock.uptimeMillis();
		int x = second.getLeft() + second.getWidth() / 2, y = second.getTop() + second.getHeight() / 2;
		group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getLeft() + 10, first.getTop() + 10, 0));
		idle(700);
		group.dispatchTouchEvent(MotionEvent.obtain(t, t + 701, MotionEvent.ACTION_MOVE, x, y, 0));
		group.dispatchTouchEvent(MotionEvent.obtain(t, t + 702, MotionEvent.ACTION_MOVE, x, y, 0));
		group.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y, 0));
		idle(500);
		assertEquals(other, photo(editor, 1, 0));
		assertEquals(filtered, photo(editor, 1, 1));
	}

	/** The device's media store: the pictures the test put on external storage. */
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

	/** Puts n small pictures (40+i pixels wide) into DCIM/Camera and the media store. */
	static ArrayList<String> photos(int n) throws Exception {
		Media.photos.clear();
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		for (int i = 0; i < n; i++) {
			File f = new File(dir, "IMG_" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Media.photos.add(f.getAbsolutePath());
		}
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		return new ArrayList<String>(Media.photos);
	}

	/** The editor on the wedding scene and a two-photo page, its frames filled with n pictures from the second page on. */
	static FragmentActivity filled(int n) throws Exception {
		ArrayList<String> pics = photos(n);
		final FragmentActivity editor = editor("scene_wedding", "p0_double");
		((ViewPager) editor.findViewById(R.id.pager)).setCurrentItem(3 - n);
		idle(1500);
		tap(frame(editor, 3 - n, 0), started(editor, ModelImgFileListActivity.class));
		shadowOf(editor).getNextStartedActivity();
		// the gallery's answer, as in the test above
		editor.sendBroadcast(new Intent(CreateModelActivity.CHOOSE_PICS_ACTION).putStringArrayListExtra("pics", pics));
		waitUntil(() -> photo(editor, 1, 1) != null && frame(editor, 1, 1).getMoveable());
		return editor;
	}

	/**
	 * A finger tap as TouchImageView reads it (its click comes from a timer thread, then a 200 ms
	 * bounce); waits until the tap has done what the caller expects.
	 */
	static void tap(View view, Callable<Boolean> done) throws Exception {
		Thread.sleep(450); // a second tap within 400 ms would be a double tap
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		waitUntil(done);
	}

	/** Whether the activity last started the given screen. */
	static Callable<Boolean> started(final Activity from, final Class<?> screen) {
		return () -> shadowOf(from).peekNextStartedActivity() != null
				&& screen.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
	}

	/** The local copy of the picture in a photo frame of a page, or null. */
	static String photo(FragmentActivity editor, int page, int index) throws Exception {
		SceneModelFragmentBase fragment = fragments(editor).get(page);
		return fragment.uploadInfo.getFrameContentInfo().get(fragment.getTouchViewIndexViewId(index)).getLocal_img();
	}

	@SuppressWarnings("unchecked")
	static List<SceneModelFragmentBase> fragments(FragmentActivity editor) throws Exception {
		return (List<SceneModelFragmentBase>) field(CreateModelActivity.class, "modelFragments").get(editor);
	}

	/** The photo frame (type-0 view) of a page. */
	static TouchImageView frame(FragmentActivity editor, int page, int index) throws Exception {
		return fragments(editor).get(page).getTouchImageView(index);
	}
}
