// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.widget.ImageLoaderView: an ImageView that
// loads its image from a URL with Universal Image Loader.
package us.renbenix.edit.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderView extends ImageView {

	public ImageLoaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}
}
