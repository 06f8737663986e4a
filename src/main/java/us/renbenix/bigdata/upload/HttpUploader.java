/*
 * Sends one byte array as the body of an HTTP POST and maps the outcome to a status code. It
 * returns 0 on an HTTP 200 reply and 1 when the data is null. It returns 2 on an empty URL, a
 * non-200 reply or any exception, and 3 if the same instance is already inside a call. The
 * uploading flag guards against overlapping calls and is cleared on every path before returning. A
 * new client is built for each call and shut down as soon as the request finishes.
 */
package us.renbenix.bigdata.upload;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import us.renbenix.common.log.L;

public class HttpUploader {

    private boolean uploading = false;

    /**
     * 处理上传数据的方法
     *
     * @param url  需要上传的网址
     * @param data 需要上传的数据
     * @return 0:结果上传成功 1：数据为空 2：上传失败 3:正在上传
     */
    public int upload(final String url, final byte[] data) {
        // 默认结果为上传失败
        int result = 2;

        // 如果正在上传
        if (uploading) {
            result = 3;
        } else {
            uploading = true;

            if (!url.equals("")) {
                // 如果未获得要发送的数据
                if (data == null) {
                    result = 1;
                    uploading = false;
                } else {
                    try {
                        final HttpPost httpPost = new HttpPost(url);
                        // 获得需要发送的数据
                        final ByteArrayEntity se = new ByteArrayEntity(data);
                        httpPost.setEntity(se);
                        final HttpClient client = new DefaultHttpClient();
                        final HttpResponse response;
                        try {
                            response = client.execute(httpPost);
                        } finally {
                            // Shutting down in finally releases the client's connections even when
                            // execute throws; the status line is read afterwards from the response
                            // already received.
                            client.getConnectionManager().shutdown();
                        }
                        final int responseCode = response.getStatusLine()
                                .getStatusCode();
                        if (HttpStatus.SC_OK == responseCode) {
                            L.i("upload post result: ok");
                            result = 0;
                            uploading = false;
                        } else {
                            L.i("result: error code " + responseCode);
                        }
                    } catch (final Exception e) {
                        L.e("bdUpload e: " + e);
                        e.printStackTrace();
                    }
                }
            }
            uploading = false;
        }
        return result;
    }
}
