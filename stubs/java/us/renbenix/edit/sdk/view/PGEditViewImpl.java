// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.view.PGEditViewImpl: a plain edit screen
// built in code: the photo above a bar with "取消" and "保存".
package us.renbenix.edit.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import us.renbenix.edit.sdk.base.view.IPGEditView;

public class PGEditViewImpl implements IPGEditView {

	private ImageView photo;
	private Button cancel;
	private Button save;

	@Override
	public void initView(Activity activity) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		photo = new ImageView(activity);
		root.addView(photo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(activity);
		cancel = new Button(activity);
		cancel.setText("取消");
		bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		save = new Button(activity);
		save.setText("保存");
		bar.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);
		activity.setContentView(root);
	}

	@Override
	public void bind(String photoPath, View.OnClickListener cancelListener, View.OnClickListener saveListener) {
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(photoPath), photo);
		cancel.setOnClickListener(cancelListener);
		save.setOnClickListener(saveListener);
	}
}
