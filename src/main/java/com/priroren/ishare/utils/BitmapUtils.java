package com.priroren.ishare.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Bitmap helpers: blur, encode, save, draw a view, load through the image loader, thumbnails.
 */
public class BitmapUtils {

	/**
	 * Blurs a shrunken copy (an eighth of the size), which is quicker and blurs more for the same
	 * radius; the image view scales it back up.
	 */
	public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
		int w = Math.max(1, bitmap.getWidth() / 8);
		int h = Math.max(1, bitmap.getHeight() / 8);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		return fastBlurBitmap(small, Math.max(1, radius / 4), small != bitmap);
	}

	/**
	 * Box blur, two passes in each direction. With canReuseInBitmap a mutable source is blurred in
	 * place, otherwise a copy is.
	 */
	public static Bitmap fastBlurBitmap(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			blurRows(pix, tmp, w, h, radius);
			blurRows(tmp, pix, h, w, radius);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each row of in (w wide, h high) over 2r+1 pixels and writes it transposed to out. */
	private static void blurRows(int[] in, int[] out, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[row + Math.min(Math.max(i, 0), w - 1)];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
				int pOut = in[row + Math.max(x - r, 0)];
				int pIn = in[row + Math.min(x + r + 1, w - 1)];
				a += (pIn >>> 24) - (pOut >>> 24);
				red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	public static Bitmap convertViewToBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Loads a local path (or a uri) synchronously; the result is not kept in the memory cache,
	 * so the caller may recycle it.
	 */
	public static Bitmap createBitmapByImageLoader(String path) {
		String uri = path.contains("://") ? path : ImageDownloader.Scheme.FILE.wrap(path);
		DisplayImageOptions options = new DisplayImageOptions.Builder().considerExifParams(true).build();
		return ImageLoader.getInstance().loadImageSync(uri, options);
	}

	public static Bitmap getBitmapByStream(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	/**
	 * Path of the media store's mini thumbnail of the image, or the image's own path when it has
	 * none.
	 */
	public static String getImageThumbnail(Context context, ContentResolver cr, String imagePath) {
		String thumbnail = null;
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=?", new String[] { imagePath }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				Cursor thumb = MediaStore.Images.Thumbnails.queryMiniThumbnail(cr, cursor.getLong(0),
						MediaStore.Images.Thumbnails.MINI_KIND, new String[] { MediaStore.Images.Thumbnails.DATA });
				if (thumb != null) {
					if (thumb.moveToFirst()) {
						thumbnail = thumb.getString(0);
					}
					thumb.close();
				}
			}
			cursor.close();
		}
		return TextUtils.isEmpty(thumbnail) || !new File(thumbnail).exists() ? imagePath : thumbnail;
	}

	/**
	 * Writes PNG for a .png file and JPEG otherwise; creates the folder. Returns false when the
	 * write failed.
	 */
	public static boolean saveBitmapToLocal(File file, Bitmap bitmap, boolean needRecycle) {
		boolean saved = false;
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			saved = bitmap.compress(format, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (needRecycle) {
			bitmap.recycle();
		}
		return saved;
	}
}
