// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.core.model.PGEftPkgDispInfo: how an effect
// package is shown (colour, icon, name per locale such as "zh_CN").
package us.renbenix.edit.sdk.core.model;

import android.content.Context;

import java.util.Map;

public class PGEftPkgDispInfo {

	private int color;
	private String iconFileUrl;
	private Map<String, String> names;

	public int getColor() {
		return color;
	}

	public String getIconFileUrl(Context context) {
		return iconFileUrl;
	}

	public String getName(String locale) {
		return names == null ? null : names.get(locale);
	}
}
