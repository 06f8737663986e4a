// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.base.controller.PGEditController, which
// drives the SDK's renderer; no renderer here. It shows the photo named by the starting intent;
// saving writes it unchanged to the output path and returns RESULT_OK with that path, cancel or back
// returns RESULT_CANCELED.
package us.renbenix.edit.sdk.base.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import us.renbenix.edit.sdk.base.PGEditSDK;
import us.renbenix.edit.sdk.base.view.IPGEditView;

public class PGEditController {

	private Activity activity;
	private String inPath;
	private String outPath;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(IPGEditView view) {
		inPath = activity.getIntent().getStringExtra(PGEditSDK.EXTRA_IN_PATH);
		outPath = activity.getIntent().getStringExtra(PGEditSDK.EXTRA_OUT_PATH);
		view.bind(inPath, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyBack();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** Leaves the editor without saving. */
	public void keyBack() {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

	private void save() {
		try {
			InputStream in = new FileInputStream(inPath);
			try {
				OutputStream out = new FileOutputStream(outPath);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra(PGEditSDK.EXTRA_OUT_PATH, outPath));
		} catch (IOException e) {
			e.printStackTrace();
			activity.setResult(Activity.RESULT_CANCELED);
		}
		activity.finish();
	}
}
