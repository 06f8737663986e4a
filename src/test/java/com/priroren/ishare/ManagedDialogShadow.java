package com.priroren.ishare;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's managed dialogs as Android's: Robolectric's showDialog calls onCreateDialog(int) where
 * Android calls onCreateDialog(int, Bundle), the one the app's base activities override, so no dialog
 * was made and the later dismissDialog threw. This runs Android's own show, dismiss and remove.
 */
@Implements(Activity.class)
public class ManagedDialogShadow extends ShadowActivity {
	@RealObject
	private Activity real;

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(Android.class, real).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(Android.class, real).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(Android.class, real).removeDialog(id);
	}

	@ForType(Activity.class)
	interface Android {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
