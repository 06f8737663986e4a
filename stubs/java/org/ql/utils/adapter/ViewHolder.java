// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// view holder ViewHolder, written from the app's calls.
package org.ql.utils.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a list row and the child views looked up in it.
 */
public class ViewHolder {
	private final View view;
	private final SparseArray<View> views = new SparseArray<View>();

	private ViewHolder(View view) {
		this.view = view;
		view.setTag(this);
	}

	/** The holder of convertView, or of a new row inflated from layoutId. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			return (ViewHolder) convertView.getTag();
		}
		return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
	}

	private View find(int id) {
		View v = views.get(id);
		if (v == null) {
			v = view.findViewById(id);
			views.put(id, v);
		}
		return v;
	}

	/** Sets the text of TextView id. */
	public void setText(int id, CharSequence text) {
		((TextView) find(id)).setText(text);
	}

	/** Sets the image of ImageView id. */
	public void setImageDrawable(int id, Drawable drawable) {
		((ImageView) find(id)).setImageDrawable(drawable);
	}

	/** The row view. */
	public View getConvertView() {
		return view;
	}
}
