package com.priroren.ishare;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The host's asset listing as Android's: Robolectric's native AssetManager.list(dir) names every file
 * below dir with its sub-path ("p0/p0.json"), where Android names dir's own entries once ("p0").
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListShadow extends ShadowArscAssetManager14 {
	@Implementation(minSdk = 34)
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
		if (all == null) {
			return null;
		}
		Set<String> names = new LinkedHashSet<String>();
		for (String name : all) {
			names.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
		}
		return names.toArray(new String[0]);
	}
}
