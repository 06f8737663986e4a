// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.base.PGEditSDK (its native renderer is not
// rebuilt). startEdit opens the edit activity for request 50016 with the input and output paths; the
// activity returns RESULT_OK with the output path, which handleEditResult reads back with a thumbnail.
package us.renbenix.edit.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

public class PGEditSDK {

	public static final int REQUEST_CODE = 50016;
	/** String extras: the photo to edit, and where the edited photo is written (also the result). */
	public static final String EXTRA_IN_PATH = "pg_edit_in_path";
	public static final String EXTRA_OUT_PATH = "pg_edit_out_path";

	private static final int THUMBNAIL_SIDE = 640;
	private static final PGEditSDK INSTANCE = new PGEditSDK();

	public static PGEditSDK instance() {
		return INSTANCE;
	}

	public void startEdit(Activity activity, Class<?> editActivity, String inPath, String outPath) {
		Intent intent = new Intent(activity, editActivity);
		intent.putExtra(EXTRA_IN_PATH, inPath);
		intent.putExtra(EXTRA_OUT_PATH, outPath);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public PGEditResult handleEditResult(Intent data) {
		String path = data.getStringExtra(EXTRA_OUT_PATH);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIDE);
		options.inJustDecodeBounds = false;
		return new PGEditResult(path, BitmapFactory.decodeFile(path, options));
	}
}
