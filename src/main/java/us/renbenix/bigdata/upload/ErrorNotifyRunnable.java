/*
 * Carries an upload error and its type to the task's onError callback. UploadTask runs it directly
 * or posts it to a Handler, and the callback is read only when it runs.
 */
package us.renbenix.bigdata.upload;

import us.renbenix.bigdata.error.UploadErrorType;

class ErrorNotifyRunnable implements Runnable {

    final UploadTask task;
    final Throwable error;
    final UploadErrorType errorType;

    ErrorNotifyRunnable(final UploadTask task,
                        final Throwable error,
                        final UploadErrorType errorType) {
        this.task = task;
        this.error = error;
        this.errorType = errorType;
    }

    @Override
    public void run() {
        this.task.callback.onError(error, errorType);
    }
}
