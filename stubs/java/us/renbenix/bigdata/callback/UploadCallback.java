// Stands in for the photo-filter SDK's us.renbenix.bigdata.callback.UploadCallback: what an upload pass
// reports.
package us.renbenix.bigdata.callback;

import us.renbenix.bigdata.error.UploadErrorType;

public interface UploadCallback {

	/** Nothing was left to upload. */
	void onIdle(Object data);

	void onResult(boolean success);

	/** error may be null. */
	void onError(Throwable error, UploadErrorType type);
}
