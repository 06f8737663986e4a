// Stands in for the photo-filter SDK's us.renbenix.bigdata.error.UploadErrorType.
package us.renbenix.bigdata.error;

public enum UploadErrorType {
	/** The task lacked its uploader, URL or context, or failed with an exception. */
	TYPES_CHECKER_NULL,
	/** The upload request failed. */
	TYPES_REQUEST_ERROR
}
