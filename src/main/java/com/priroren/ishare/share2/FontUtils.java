/*
 * Applies a typeface loaded from an asset path to text views, given directly or found by walking
 * view groups recursively. applyFont sends each argument down the TextView path or the ViewGroup
 * path. Both paths get the font from loadTypeface, which keeps one soft-referenced Typeface per
 * path in a static map shared by every caller, so repeated calls reuse the font until the garbage
 * collector clears it.
 */
package com.priroren.ishare.share2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 工具类
 *
 */
public class FontUtils {

    /**
     * 将TextView 字体文件进行缓存
     */
    private static Map<String, SoftReference<Typeface>> typefaceCache = new HashMap<String, SoftReference<Typeface>>();

    /**
     * 加载字体
     *
     * @param context  上下文
     * @param typefile 字体文件路径
     * @return Typeface
     */
    static Typeface loadTypeface(Context context, String typefile) {
        SoftReference<Typeface> reference;
        Typeface typeface = null;
        // A key can be present while its referent has already been collected, in which case
        // typeface stays null and the font is loaded again below.
        if (typefaceCache.containsKey(typefile)) {
            reference = typefaceCache.get(typefile);
            if (reference != null) {
                typeface = reference.get();
            }
        }
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), typefile);
            // Replaces any stale entry for the same path, so the map holds at most one reference
            // per asset path.
            typefaceCache.put(typefile, new SoftReference<Typeface>(typeface));
        }
        return typeface;
    }

    /**
     * 给View及其子View设置字体
     *
     * @param context 上下文
     * @param typefile 字体文件路径
     * @param viewArray typeface views
     */
    public static void applyFont(Context context, String typefile, View... viewArray) {
        if ((viewArray == null) || (viewArray.length == 0)) {
            return;
        }
        // Null entries, and views that are neither a TextView nor a ViewGroup, are skipped.
        for (View typeface : viewArray) {
            if (typeface != null) {
                if (typeface instanceof TextView) {
                    TextView textView = (TextView) typeface;
                    applyFontToViews(context, typefile, textView);
                } else if (typeface instanceof ViewGroup) {
                    ViewGroup groupView = (ViewGroup) typeface;
                    applyFontToGroup(context, typefile, groupView);
                }
            }
        }
    }

    /**
     * 替换父布局下面子View的字体
     *
     * @param context 上下文
     * @param typefile 字体文件路径
     * @param groupView 布局
     */
    static void applyFontToGroup(Context context, String typefile, ViewGroup groupView) {
        if (groupView == null) {
            return;
        }
        // This runs once per group level, and each nested group calls loadTypeface again, which
        // returns the cached instance unless it has been collected in the meantime.
        Typeface typeface = loadTypeface(context, typefile);
        int childCount = groupView.getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = groupView.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                // Descendants are reached at any depth, and children of any other kind are left
                // unchanged.
                applyFontToGroup(context, typefile, (ViewGroup) child);
            }
        }
    }

    /**
     * 给TextView元素设置字体
     *
     * @param context  上下文
     * @param typefile 字体文件路径
     * @param views TextView views
     */
    static void applyFontToViews(Context context, String typefile, TextView... views) {
        // Returns before any asset is read when there is nothing to style.
        if ((views == null) || (views.length == 0)) {
            return;
        }
        Typeface typeface = loadTypeface(context, typefile);
        for (TextView textView : views) {
            textView.setTypeface(typeface);
        }
    }
}
