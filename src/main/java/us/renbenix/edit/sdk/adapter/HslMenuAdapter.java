/*
 * Reuses the standard menu tile and colours its background from each entry's colour string.
 */
package us.renbenix.edit.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import us.renbenix.edit.sdk.base.bean.PGEditHSLMenuBean;
import us.renbenix.edit.sdk.base.widget.LinearHoriScrollView;
import us.renbenix.edit.sdk.view.PGEditMenuItemWithValueView;

public class HslMenuAdapter extends PGEditMenuAdapter {

    @Override
    public View initView(LinearHoriScrollView parentView, Context context, int position) {
        PGEditMenuItemWithValueView view = (PGEditMenuItemWithValueView) super.initView(parentView, context, position);
        // Every mList entry must be a PGEditHSLMenuBean whose string Color.parseColor accepts,
        // such as #RRGGBB or #AARRGGBB; otherwise parseColor throws.
        view.setItemBackgroundColor(Color.parseColor(((PGEditHSLMenuBean)mList.get(position)).getBackgroundColor()));
        return view;
    }
}
