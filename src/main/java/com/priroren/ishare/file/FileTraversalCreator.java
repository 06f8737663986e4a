/*
 * Rebuilds a FileTraversal from a Parcel by reading the folder name string and then the image path
 * list, in that order, so whatever writes the Parcel has to write those two values in the same
 * order.
 */
package com.priroren.ishare.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 类名： FileTraversalCreator<br>
 * 类描述：实现Parcelable创建器<br>
 */
class FileTraversalCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return createTraversal(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newTraversalArray(size);
	}

	public FileTraversal[] newTraversalArray(int size) {
		return null;
	}

	public FileTraversal createTraversal(Parcel source) {
		FileTraversal mlt = new FileTraversal();
		mlt.folderName = source.readString();
		mlt.imagePaths = source.readArrayList(FileTraversal.class.getClassLoader());
		return mlt;
	}
}
