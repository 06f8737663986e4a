package com.priroren.ishare.file;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture folder of the gallery picker: its name and the paths of its images.
 */
public class FileTraversal implements Parcelable {

	public static final Parcelable.Creator CREATOR = new FileTraversalCreator();

	public String folderName;
	public List<String> imagePaths = new ArrayList<String>();

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Same order as FileTraversalCreator reads: the name, then the paths.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(folderName);
		dest.writeList(imagePaths);
	}
}
