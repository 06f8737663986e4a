/*
 * Drains queued upload data: it repeatedly asks UploadManager for the next batch, posts it with
 * HttpUploader, and clears the stored data after each successful post. It stops at the first batch
 * that is missing or fails. The final status is reported once through one of the notify Runnables.
 * These run inline when no Handler was given, and are posted to the Handler's thread otherwise.
 * The running flag makes a call that arrives while a run is in progress return without doing
 * anything.
 */
package us.renbenix.bigdata.upload;

import android.content.Context;
import android.os.Handler;

import us.renbenix.bigdata.UploadManager;
import us.renbenix.bigdata.callback.DefaultUploadCallback;
import us.renbenix.bigdata.callback.UploadCallback;
import us.renbenix.bigdata.error.UploadErrorType;
import us.renbenix.common.log.L;

public class UploadTask implements Runnable {

    private final HttpUploader uploader;
    private final Context context;
    private String url = "";
    private Handler handler;
    UploadCallback callback;
    private int result = 0;    //0:上传成功 1：没有可上传的数据 2：上传失败 3：正在上传
    private boolean running = false;

    /**
     * 构造方法
     *
     * @param uploader 上传类的实例
     * @param url      需要上传的网址
     * @param context  上下文
     * @param handler  回调所在线程的Handler,为空时直接回调
     * @param callback 监听接口
     */
    public UploadTask(final HttpUploader uploader,
                      final String url,
                      final Context context,
                      final Handler handler,
                      final UploadCallback callback) {
        this.uploader = uploader;
        this.url = url;
        this.context = context;
        this.handler = handler;
        this.callback = callback;
        // A null callback is swapped for DefaultUploadCallback so notifications have a target.
        if (this.callback == null) {
            this.callback = new DefaultUploadCallback();
        }
    }

    private void notifyIdle() {
        if (callback != null) {
            final Runnable r = new IdleNotifyRunnable(this);
            postResult(handler, r);
        }
    }

    /**
     * With no Handler the callback runs on the calling thread before run() returns; otherwise it
     * is queued to the Handler's thread and runs later.
     */
    private static void postResult(final Handler handler, final Runnable r) {
        if (handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    private void notifyError(final Throwable ex,
                             final UploadErrorType errorType) {
        if (callback != null) {
            final Runnable r = new ErrorNotifyRunnable(this, ex, errorType);
            postResult(handler, r);
        }
    }


    private void notifyResult(final boolean ret) {
        if (callback != null) {
            final ResultNotifyRunnable r = new ResultNotifyRunnable(this, ret);
            postResult(handler, r);
        }
    }

    @Override
    public void run() {
        if (!running) {
            running = true;
            result = 0;
            try {
                // A missing uploader, URL or context is reported as TYPES_CHECKER_NULL with no
                // exception, and running is reset first so the task can be run again.
                if ((uploader == null) || (url == null) || (context == null)) {
                    L.e("BDUploadTask data is error");
                    running = false;
                    notifyError(null, UploadErrorType.TYPES_CHECKER_NULL);
                    return;
                }
                // Example: two stored batches and then none gives upload, clear, upload, clear;
                // then getUploadData returns null, result becomes 1 and the caller gets onIdle. A
                // failed post leaves result at 2 or 3 and ends the loop without clearing that
                // batch.
                while (result == 0) {
                    // 获取要上传的数据
                    final byte[] temp = UploadManager.getInstance().getUploadData(context);
                    if (temp == null) {
                        result = 1;
                        break;
                    }
                    result = uploader.upload(url, temp);
                    // 上传成功后清除已上传的数据
                    if (result == 0) {
                        UploadManager.getInstance().clearUploadedData();
                    }
                }
                running = false;
            } catch (final Exception ex) {
                L.e("BDUploadTask is error");
                running = false;
                notifyError(ex, UploadErrorType.TYPES_CHECKER_NULL);
                return;
            }

            if (result == 0) {
                notifyResult(true);
            } else if (result == 1) {
                notifyIdle();
            } else if (result == 3) {
                notifyResult(false);
            } else {
                notifyError(null, UploadErrorType.TYPES_REQUEST_ERROR);
            }
        }
    }
}
