/*
 * Wraps one item view, either given or inflated from a layout id, and caches its child views by id
 * so each findViewById runs once per id on that wrapper. Every setter finds its target through
 * retrieveView, applies one property and returns this, so calls chain. The widget type comes from
 * the variable that receives the result, so asking for the wrong widget type for an id fails with
 * ClassCastException inside the setter.
 */
package com.priroren.ishare.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

public class ViewHelper {

  /**
   * Filled lazily by retrieveView and kept for the life of this wrapper, so reusing one wrapper
   * per row avoids repeated lookups.
   */
  private final SparseArray<View> views;
  private View convertView;

  private ViewHelper(View convertView) {
    this.views = new SparseArray<>();
    this.convertView = convertView;
  }

  public static ViewHelper get(View convertView) {
    return new ViewHelper(convertView);
  }

  /**
   * Inflates with no parent, so the new view is not attached to any view group.
   */
  public static ViewHelper get(Context context, int layoutId) {
    View itemView = View.inflate(context, layoutId, null);
    return new ViewHelper(itemView);
  }

  /**
   * This method will find view by its viewId.
   *
   * @param viewId the id of a view
   * @return a view specific by viewId
   */
  @SuppressWarnings("unchecked")
  public <T extends View> T getView(int viewId) {
    return retrieveView(viewId);
  }

  public ViewHelper setText(int viewId, CharSequence content) {
    TextView tv = retrieveView(viewId);
    tv.setText(content);
    return this;
  }

  public ViewHelper setTextColor(int viewId, int color) {
    TextView tv = retrieveView(viewId);
    tv.setTextColor(color);
    return this;
  }

  public ViewHelper setTextSize(int viewId, int unit, float size) {
    TextView tv = retrieveView(viewId);
    tv.setTextSize(unit, size);
    return this;
  }

  public ViewHelper setImageResource(int viewId, int resId) {
    ImageView iv = retrieveView(viewId);
    iv.setImageResource(resId);
    return this;
  }

  public ViewHelper setImageDrawable(int viewId, Drawable drawable) {
    ImageView iv = retrieveView(viewId);
    iv.setImageDrawable(drawable);
    return this;
  }

  public ViewHelper setImageBitmap(int viewId, Bitmap bitmap) {
    ImageView iv = retrieveView(viewId);
    iv.setImageBitmap(bitmap);
    return this;
  }

  @SuppressLint("NewApi")
  public ViewHelper setAlpha(int viewId, float value) {
    // View.setAlpha exists from Honeycomb on; older versions get a zero-length AlphaAnimation held
    // in place by fill-after.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      retrieveView(viewId).setAlpha(value);
    } else {
      // Pre-honeycomb hack to set Alpha value
      AlphaAnimation alpha = new AlphaAnimation(value, value);
      alpha.setDuration(0); // Make animation instant
      alpha.setFillAfter(true); // Tell it to persist after the animation ends
      retrieveView(viewId).startAnimation(alpha);
    }
    return this;
  }

  public ViewHelper setVisible(int viewId, boolean visible) {
    View view = retrieveView(viewId);
    // GONE removes the view from layout; setInvisible below uses INVISIBLE, which keeps the view's
    // space.
    view.setVisibility(visible ? View.VISIBLE : View.GONE);
    return this;
  }

  public ViewHelper setInvisible(int viewId, boolean visible) {
    View view = retrieveView(viewId);
    view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    return this;
  }

  public ViewHelper setOnClickListener(View.OnClickListener listener, int... viewIds) {
    // A null or empty id list returns unchanged; otherwise the same listener goes on each view.
    if (viewIds == null || viewIds.length == 0)
      return this;
    for (int viewId : viewIds) {
      View view = retrieveView(viewId);
      view.setOnClickListener(listener);
    }
    return this;
  }

  public ViewHelper linkify(int viewId) {
    TextView view = retrieveView(viewId);
    // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
    // text into links.
    Linkify.addLinks(view, Linkify.ALL);
    return this;
  }

  public ViewHelper setTypeface(int viewId, Typeface typeface) {
    TextView view = retrieveView(viewId);
    view.setTypeface(typeface);
    return this;
  }

  public ViewHelper setTypeface(Typeface typeface, int... viewIds) {
    for (int viewId : viewIds) {
      TextView view = retrieveView(viewId);
      view.setTypeface(typeface);
    }
    return this;
  }

  public ViewHelper setProgress(int viewId, int progress) {
    ProgressBar view = retrieveView(viewId);
    view.setProgress(progress);
    return this;
  }

  public ViewHelper setProgress(int viewId, int progress, int max) {
    ProgressBar view = retrieveView(viewId);
    // Max is set before progress because ProgressBar clamps progress to the current max. With max
    // 100, setting progress 150 first and then max 200 would leave progress at 100.
    view.setMax(max);
    view.setProgress(progress);
    return this;
  }

  public ViewHelper setMax(int viewId, int max) {
    ProgressBar view = retrieveView(viewId);
    view.setMax(max);
    return this;
  }

  public ViewHelper setRating(int viewId, float rating) {
    RatingBar view = retrieveView(viewId);
    view.setRating(rating);
    return this;
  }

  public ViewHelper setRating(int viewId, float rating, int max) {
    RatingBar view = retrieveView(viewId);
    // Uses the same max-then-value order as setProgress.
    view.setMax(max);
    view.setRating(rating);
    return this;
  }

  /**
   * Returns the wrapped root view, e.g. for an adapter's getView.
   */
  public View getView() {
    return convertView;
  }

  @SuppressWarnings("unchecked")
  private <T extends View> T retrieveView(int viewId) {
    // A null result from findViewById is stored too, but get returns null for it again, so the
    // lookup simply repeats next time.
    View view = views.get(viewId);
    if (view == null) {
      view = convertView.findViewById(viewId);
      views.put(viewId, view);
    }
    // Unchecked cast; the caller's target type decides which widget is expected.
    return (T) view;
  }

}
