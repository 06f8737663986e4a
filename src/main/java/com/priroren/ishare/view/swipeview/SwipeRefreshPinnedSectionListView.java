/*
 * Keeps all of SwipeRefreshListView's refresh, load-more and footer logic, but
 * createRefreshableView builds a PinnedSectionListView in place of a plain ListView. It gives that
 * list the same id from getRefreshableViewId.
 */
package com.priroren.ishare.view.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeRefreshPinnedSectionListView extends SwipeRefreshListView {

    public SwipeRefreshPinnedSectionListView(Context context) {
        super(context);
    }

    public SwipeRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {

        // 实例化listview
        PinnedSectionListView lv = new PinnedSectionListView(context,
                attrs);
        lv.setId(getRefreshableViewId());

        return lv;
    }
}
