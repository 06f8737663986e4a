/*
 * Base for effect rows that keep one selected position. Each item view shows a selection border
 * when its position equals the select position, and a tinted click-state overlay otherwise.
 * Tapping an item's image container calls setSelected, which swaps those two views on the old and
 * new children, and then asks the scroll view to centre the item. Children are looked up by index
 * in the scroll view's linear container, so each position must equal its child index.
 */
package us.renbenix.edit.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.priroren.app.R;

import us.renbenix.edit.sdk.base.widget.BaseHoriScrollItemAdapter;
import us.renbenix.edit.sdk.base.widget.LinearHoriScrollView;
import us.renbenix.edit.sdk.core.model.PGEftDispInfo;
import us.renbenix.edit.sdk.core.utils.SystemUtils;
import us.renbenix.edit.sdk.widget.ImageLoaderView;

public class SelectableEffectAdapter extends BaseHoriScrollItemAdapter {
    private LinearHoriScrollView scrollView;

    /**
     * The starting select position is stored before any view is built, so the first initView pass
     * draws that item as selected.
     */
    public SelectableEffectAdapter(LinearHoriScrollView scrollView, int selectPosition){
        this.scrollView = scrollView;
        setSelectPosition(selectPosition);
    }
    @Override
    public View initView(LinearHoriScrollView parent, Context context, int position) {
        View view;
        PGEftDispInfo info = (PGEftDispInfo)getItem(position);
        view = View.inflate(context, R.layout.layout_effect_select_item, null);
        ImageLoaderView imageView = (ImageLoaderView)view.findViewById(R.id.effect_image);
        imageView.setScaleType(ScaleType.FIT_XY);
        String url = info.getIconFileUrl(context);
        imageView.setImageUrl(url);
        TextView textView = (TextView)view.findViewById(R.id.effect_text);
        int color = info.getColor();
        textView.setBackgroundColor(color);
        textView.setText(info.getName(SystemUtils.getLocationInfo().replace("-", "_")));
        ImageView imageMask = (ImageView)view.findViewById(R.id.effect_mask);
        imageMask.setBackgroundColor(color & 0xb3ffffff);
        View selectBorder = view.findViewById(R.id.effect_state_parent);
        View clickState = view.findViewById(R.id.id_effect_click_state);
        // The overlay's state-list drawable is built from a transparent colour and the effect
        // colour with its alpha byte ANDed with 0xb3.
        clickState.setBackgroundDrawable(createStateListDrawable(0x00000000, color & 0xb3ffffff));
        if (position == getSelectPosition()) {
            selectBorder.setVisibility(View.VISIBLE);
            clickState.setVisibility(View.INVISIBLE);
        } else {
            selectBorder.setVisibility(View.INVISIBLE);
            clickState.setVisibility(View.VISIBLE);
        }
        // Each item gets its own listener holding its position, so the tap does not need the
        // view's tag.
        view.findViewById(R.id.effect_image_container).setOnClickListener(new PositionClickListener(position));
        return view;
    }
    protected class PositionClickListener implements OnClickListener {
        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            setSelected(position);
            scrollView.smoothScrollItemToCenter(position);
        }
    }

    /**
     * Example: moving from 2 to 5 hides child 2's border and shows its overlay, stores 5, then
     * shows child 5's border and hides its overlay; children not yet built are skipped.
     */
    public void setSelected(int position) {
        int oldPos = getSelectPosition();
        View childView = findChildView(oldPos, R.id.effect_state_parent);
        View click = findChildView(oldPos, R.id.id_effect_click_state);
        if (childView != null) {
            childView.setVisibility(View.INVISIBLE);
        }
        if (click != null) {
            click.setVisibility(View.VISIBLE);
        }
        setSelectPosition(position);
        View childView2 = findChildView(position, R.id.effect_state_parent);
        View click2 = findChildView(position, R.id.id_effect_click_state);
        if (childView2 != null) {
            childView2.setVisibility(View.VISIBLE);
        }
        if (click2 != null) {
            click2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns null when the position is outside the container's children or the child lacks the
     * requested view id.
     */
    protected View findChildView(int position, int resId) {
        int count = scrollView.getLinearContainer().getChildCount();
        int i = 0;
        while (i < count) {

            i++;
        }
        if (position >= 0 && position < scrollView.getLinearContainer().getChildCount()) {
            View child = scrollView.getLinearContainer().getChildAt(position);
            if (child != null) {
                View target = child.findViewById(resId);
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }
}
