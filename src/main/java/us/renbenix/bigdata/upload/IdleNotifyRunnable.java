/*
 * Tells the task's callback, through onIdle with a null argument, that there was no data left to
 * upload.
 */
package us.renbenix.bigdata.upload;

class IdleNotifyRunnable implements Runnable {

    final UploadTask task;

    IdleNotifyRunnable(final UploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.callback.onIdle(null);
    }
}
