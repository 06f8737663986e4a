/*
 * Starts a multipart upload of the given files to uploadUrl. Each params entry becomes a UTF-8
 * text form part. The parts, file paths, field name pic and both callbacks go to an
 * UploadCallbacks task, which is then started.
 */
package com.priroren.ishare.upload;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.StringBody;

public class FileUploader{
	
	// 多张图片上传
	public static void upload(Context context,String uploadUrl, Map<String, String> params, String[] filePaths, UploadCallbacks.ProgressCallback progressCallback, UploadCallbacks.UploadCallback callback) throws UnsupportedEncodingException {
		
		// Null params give an empty array, so the task receives no text parts; otherwise the parts
		// follow the map's iteration order.
		final FormBodyPart[] formBodyParts = new FormBodyPart[params != null ? params.size() : 0];
		if( params != null ){
			int i = 0;
			for ( Map.Entry<String,String> entry : params.entrySet() ) {
				formBodyParts[i] = new FormBodyPart(entry.getKey(), new StringBody(entry.getValue(),Charset.forName("utf-8")));
				i++;
			}
		}
		final UploadCallbacks uploadTask = new UploadCallbacks(uploadUrl,filePaths,"pic","UTF-8",formBodyParts);
		uploadTask.setProgressCallback(progressCallback);
		uploadTask.setCallback(callback);
		
		// From Honeycomb on, the task runs on a cached thread pool created for this call; earlier
		// versions use plain execute.
		if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB ){
			uploadTask.executeOnExecutor(Executors.newCachedThreadPool(),new HttpResponse[0]);
		}else{
			uploadTask.execute(new HttpResponse[0]);
		}
	}
}
