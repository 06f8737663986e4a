/*
 * Forwards the running byte count to the task as int progress, except when the task's file list is
 * empty.
 */
package com.priroren.ishare.upload;

class UploadProgressForwarder implements ProgressMultipartEntity.ProgressListener {
	final UploadCallbacks task;
	UploadProgressForwarder(UploadCallbacks task) {
		this.task = task;
	}
	@Override
	public void onProgress(long num) {
		// 没有待上传的文件时不发布进度
		if( task.filePaths != null && task.filePaths.length==0 ){
			return ;
		}
		task.publishProgress((int)num);
	}
}
