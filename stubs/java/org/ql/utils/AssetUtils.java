// Stand-in for the outside utility library org.ql.utils (not served by any registry): AssetUtils,
// written from the app's calls.
package org.ql.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

	/**
	 * Reads an asset file as UTF-8 text. With keepLineBreaks false its line breaks are removed. A
	 * missing or unreadable asset throws IOException.
	 */
	public static String readAsset(Context context, String path, boolean keepLineBreaks) throws IOException {
		InputStream in = context.getAssets().open(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			String text = out.toString("UTF-8");
			return keepLineBreaks ? text : text.replace("\r", "").replace("\n", "");
		} finally {
			in.close();
		}
	}
}
