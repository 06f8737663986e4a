/*
 * Reads the image file paths that the system media store holds for external storage and groups
 * them by the name of each file's parent directory. groupByFolder calls queryImagePaths and then
 * folderNameOf on each path. It builds one FileTraversal per distinct name in sorted order and
 * then fills each one with the paths that match it.
 */
package com.priroren.ishare.file;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.ql.utils.DensityUtils;

/**
 *
 * 类名： FolderScanner<br>
 * 类描述：相册扫描器<br>
 */
public class FolderScanner {

	Context context;
	int thumbSize;

	public FolderScanner(Context sender) {
		context = sender;
		// 150 dp converted to pixels for this screen's density.
		thumbSize = DensityUtils.dpToPx(context, 150);
	}

	public ArrayList<String> queryImagePaths() {
		Cursor csr = null;
		try {
			// Only the URI carried by this intent is used; no activity is started.
			Uri uri = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
					.getData();
			ArrayList<String> imagePaths = new ArrayList<String>();
			String fld = android.provider.MediaStore.Images.Media.DATA;
			String[] data = { fld };
			csr = context.getContentResolver().query(uri, data, null, null,
					null);
			// A null cursor is returned as null rather than as an empty list, and groupByFolder
			// turns that into an empty result.
			if (csr == null)
				return null;
			while (csr.moveToNext()) {
				String path = csr.getString(0);
				// Rows whose path is null or empty are skipped.
				if (!TextUtils.isEmpty(path)) {
					File img = new File(path);
					imagePaths.add(img.getAbsolutePath());
				}
			}
			return imagePaths;
		} finally {
			if (csr != null)
				csr.close();
		}
	}

	public List<FileTraversal> groupByFolder() {
		List<FileTraversal> lst = new ArrayList<FileTraversal>();
		List<String> lp = queryImagePaths();
		List<String> dirs = new ArrayList<String>();
		if (lp == null)
			return lst;
		// The TreeSet drops duplicate folder names and sorts the rest, so the folders come out in
		// alphabetical order.
		Set<String> set = new TreeSet<String>();
		for (String p : lp) {
			dirs.add(this.folderNameOf(p));
		}

		for (int i = 0; i < dirs.size(); i++) {
			set.add(dirs.get(i));
		}
		String[] names = set.toArray(new String[0]);
		for (int i = 0; i < names.length; i++) {
			String nm = names[i];
			FileTraversal mlt = new FileTraversal();
			mlt.folderName = nm;
			lst.add(mlt);
		}
		for (int i = 0; i < lst.size(); i++) {
			// Paths are walked from last to first, so each folder holds its images in reverse
			// query order; the work grows as folders times paths.
			for (int j = lp.size() - 1; j >= 0; j--) {
				if (lst.get(i).folderName.equals(this.folderNameOf(lp.get(j)))) {
					lst.get(i).imagePaths.add(lp.get(j));
				}
			}
		}
		return lst;
	}

	public String folderNameOf(String filePath) {
		// For "/sdcard/DCIM/a.jpg" the parts are "", "sdcard", "DCIM" and "a.jpg", so "DCIM" is
		// returned; directories that share a last name under different parents share one group.
		String[] parts = filePath.split("/");
		String r = null;
		if (parts != null) {
			try{
				// A path with no slash splits into one part, so the index is -1; the exception is
				// swallowed and null is returned.
				r = parts[parts.length - 2];
			}
			catch(Exception e){
			}
		}
		return r;
	}
}
