// Stand-in for the outside utility library org.ql.utils (not served by any registry): FileUtils,
// written from the app's calls.
package org.ql.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

	/** Replaces the file at path with content, written as UTF-8. */
	public static void writeFile(String path, String content) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
