// Stands in for the photo-filter SDK's us.renbenix.bigdata.callback.DefaultUploadCallback: ignores
// every report.
package us.renbenix.bigdata.callback;

import us.renbenix.bigdata.error.UploadErrorType;

public class DefaultUploadCallback implements UploadCallback {

	@Override
	public void onIdle(Object data) {
	}

	@Override
	public void onResult(boolean success) {
	}

	@Override
	public void onError(Throwable error, UploadErrorType type) {
	}
}
