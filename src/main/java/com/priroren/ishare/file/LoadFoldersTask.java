/*
 * Runs on the list activity's executor thread. It scans the media store into folders and turns
 * each folder into a row map with its image count, up to three preview paths and its name. The new
 * list goes to the adapter on the handler's thread, and the empty message sent after it refreshes
 * the grid and closes the loading dialog.
 */
package com.priroren.ishare.file;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 类名： LoadFoldersTask<br>
 * 类描述：扫描系统相册<br>
 */
class LoadFoldersTask implements Runnable{
	final ModelImgFileListActivity activity ;
	LoadFoldersTask(ModelImgFileListActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		// 初始化所有发现的相册
		activity.folderScanner = new FolderScanner(activity);
		activity.folders = activity.folderScanner.groupByFolder();
		final ArrayList<HashMap<String,String>> items = new ArrayList<HashMap<String,String>>();
		activity.folderItems = items;
		if(activity.folders != null){
			for(int i = 0; i < activity.folders.size() ; i++){
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("filecount", new StringBuilder().append(activity.folders.get(i).imagePaths.size()).toString());
				map.put("imgpath1",activity.folders.get(i).imagePaths.get(0) == null?null:
					activity.folders.get(i).imagePaths.get(0));
				// A missing second or third image is stored as null, which the adapter reads as an
				// empty thumbnail slot.
				map.put("imgpath2",(activity.folders.get(i).imagePaths.size() > 1 && activity.folders.get(i).imagePaths.get(1)!=null)?
						activity.folders.get(i).imagePaths.get(1):null);
				map.put("imgpath3",activity.folders.get(i).imagePaths.size() > 2 && activity.folders.get(i).imagePaths.get(2)!=null?
						activity.folders.get(i).imagePaths.get(2):null);
				map.put("filename", activity.folders.get(i).folderName);
				activity.folderItems.add(map);
			}
		}
		if(activity.adapter != null){
			// setItems runs on the thread the handler was created on, and the empty message queued
			// right after it makes UpdateHandler notify the grid.
			activity.handler.post(new Runnable(){
				@Override
				public void run() {
					activity.adapter.setItems(items);
					activity.handler.sendEmptyMessage(0);
				}
			});
		}
	}
}
