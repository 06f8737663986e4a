// Stands in for the photo-filter SDK's usage-statistics store, us.renbenix.bigdata.UploadManager. The
// SDK's engine that records the statistics is not here, so the queue is always empty.
package us.renbenix.bigdata;

import android.content.Context;

public class UploadManager {

	private static final UploadManager INSTANCE = new UploadManager();

	public static UploadManager getInstance() {
		return INSTANCE;
	}

	/** The next batch to upload; null when nothing is queued. */
	public byte[] getUploadData(Context context) {
		return null;
	}

	/** Drops the batch just uploaded. */
	public void clearUploadedData() {
	}
}
