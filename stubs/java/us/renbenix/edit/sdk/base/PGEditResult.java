// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.base.PGEditResult: the edited photo's path
// and a thumbnail of it.
package us.renbenix.edit.sdk.base;

import android.graphics.Bitmap;

public class PGEditResult {

	private final String returnPhotoPath;
	private final Bitmap thumbNail;

	PGEditResult(String returnPhotoPath, Bitmap thumbNail) {
		this.returnPhotoPath = returnPhotoPath;
		this.thumbNail = thumbNail;
	}

	public String getReturnPhotoPath() {
		return returnPhotoPath;
	}

	public Bitmap getThumbNail() {
		return thumbNail;
	}
}
