/*
 * Delivers an upload outcome flag to the task's onResult callback when UploadTask runs it directly
 * or through its Handler.
 */
package us.renbenix.bigdata.upload;

class ResultNotifyRunnable implements Runnable {

    final UploadTask task;
    final boolean success;

    ResultNotifyRunnable(final UploadTask task, final boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        this.task.callback.onResult(success);
    }
}
