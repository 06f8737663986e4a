package com.priroren.ishare.upload;

import android.os.AsyncTask;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Upload task: posts the files (one part each, named fileField) and the form parts as one
 * multipart request, reports the share of bytes sent, and hands the response text to the callback
 * (null when the upload failed).
 */
public class UploadCallbacks extends AsyncTask<HttpResponse, Integer, String> {

	public interface UploadCallback {
		void msg(String response);
	}

	public interface ProgressCallback {
		/** percent: 0 to 100 */
		void onProgress(int percent);
	}

	final String url;
	final String[] filePaths;
	final String fileField;
	final String charset;
	final FormBodyPart[] parts;
	private ProgressCallback progressCallback;
	private UploadCallback callback;
	private long totalSize;

	public UploadCallbacks(String url, String[] filePaths, String fileField, String charset, FormBodyPart[] parts) {
		this.url = url;
		this.filePaths = filePaths;
		this.fileField = fileField;
		this.charset = charset;
		this.parts = parts;
	}

	public void setProgressCallback(ProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	/** Called by UploadProgressForwarder with the bytes written so far. */
	void publishProgress(int bytes) {
		publishProgress(new Integer[] { bytes });
	}

	@Override
	protected String doInBackground(HttpResponse... params) {
		HttpURLConnection conn = null;
		OutputStream out = null;
		InputStreamReader reader = null;
		try {
			ProgressMultipartEntity entity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
					Charset.forName(charset), new UploadProgressForwarder(this));
			if (filePaths != null) {
				for (String path : filePaths) {
					entity.addPart(fileField, new FileBody(new File(path)));
				}
			}
			if (parts != null) {
				for (FormBodyPart part : parts) {
					entity.addPart(part);
				}
			}
			totalSize = entity.getContentLength();

			// HttpURLConnection follows the http.proxyHost/http.proxyPort settings
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			if (totalSize >= 0) {
				conn.setFixedLengthStreamingMode(totalSize);
			}
			out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			reader = new InputStreamReader(conn.getInputStream(), charset);
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int n;
			while ((n = reader.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
			reader.close();
			conn.disconnect();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception ignored) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (progressCallback != null && totalSize > 0) {
			progressCallback.onProgress((int) (values[0] * 100L / totalSize));
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (callback != null) {
			callback.msg(result);
		}
	}
}
