// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// list adapter CommonAdapter, written from the app's calls.
package org.ql.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list adapter over a List. By default each row is the item layout, whose TextView root shows
 * the item's text; subclasses override getView to bind rows themselves.
 */
public class CommonAdapter<T> extends BaseAdapter {
	private final Context context;
	private final int layoutId;
	private final List<T> items;

	public CommonAdapter(Context context, int layoutId, List<T> items) {
		this.context = context;
		this.layoutId = layoutId;
		this.items = items;
	}

	/** The context the adapter was made with. */
	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = ViewHolder.get(context, convertView, parent, layoutId).getConvertView();
		if (view instanceof TextView) {
			((TextView) view).setText(String.valueOf(getItem(position)));
		}
		return view;
	}
}
