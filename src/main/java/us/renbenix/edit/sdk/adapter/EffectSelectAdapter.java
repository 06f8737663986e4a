/*
 * Lists effects in a horizontal scroll row, optionally led by an extra empty item at position 0
 * that shifts every effect one place right. Item views are built here with their own layout,
 * colouring and name. They share one EffectItemClickListener, which tracks the chosen view in
 * selectedView instead of the base class's select position. setContext and setEffectType supply
 * the context and drawable name used for the mask image, so they are needed before views are
 * built.
 */
package us.renbenix.edit.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.priroren.app.R;

import us.renbenix.edit.sdk.base.PGEditTools;
import us.renbenix.edit.sdk.base.widget.LinearHoriScrollView;
import us.renbenix.edit.sdk.core.model.PGEftDispInfo;
import us.renbenix.edit.sdk.core.utils.SystemUtils;
import us.renbenix.edit.sdk.widget.ImageLoaderView;

public class EffectSelectAdapter extends SelectableEffectAdapter{
    private Context context;
    
    private String effectType;
    private boolean hasEmptyItem = true;
    
    View selectedView;
    
    public EffectSelectAdapter(LinearHoriScrollView scrollView, int startPosition) {
        super(scrollView, startPosition);
    }

    @Override
    public int getCount() {
        // Example: three effects with the empty item shown gives a count of 4.
        if (hasEmptyItem){
            return super.getCount() + 1;
        }else {
            return super.getCount();
        }
    }
    @Override
    public Object getItem(int position) {
        return getEffect(position);
    }

    /**
     * Maps a row position to the underlying effect: with the empty item, position 3 reads base
     * item 2. hideEmptyItem changes this mapping, so it belongs before items are built.
     */
    public PGEftDispInfo getEffect(int position){
        if (hasEmptyItem){
            return (PGEftDispInfo) super.getItem(position - 1);
        }else {
            return (PGEftDispInfo) super.getItem(position);
        }
    }
    @Override
    public View initView(LinearHoriScrollView parent, Context context, int position) {
        View view;
        // The empty item gets no tag and no click listener.
        if (hasEmptyItem && position == 0){
            view = View.inflate(context, R.layout.layout_effect_select_empty, null);
        }else {
            final PGEftDispInfo info = getEffect(position);
            view = View.inflate(context, R.layout.layout_effect_select_item, null);
            ImageLoaderView imageView = (ImageLoaderView)view.findViewById(R.id.effect_image);
            imageView.setScaleType(ScaleType.FIT_XY);
            imageView.setImageUrl(info.getIconFileUrl(context));
            TextView textView = (TextView)view.findViewById(R.id.effect_text);
            ImageView imageMask = (ImageView)view.findViewById(R.id.effect_mask);
            View selectBorder = view.findViewById(R.id.effect_state_parent);
            view.findViewById(R.id.effect_selected).setVisibility(View.GONE);
            selectBorder.setVisibility(View.GONE);
            imageMask.setImageResource(PGEditTools.getDrawableByName(this.context, effectType));
            int color = info.getColor();
            // Example: color 0xFF336699 & 0xb3ffffff gives 0xB3336699; the RGB bits are kept and
            // the alpha byte is ANDed with 0xb3.
            imageMask.setBackgroundColor(color & 0xb3ffffff);
            textView.setBackgroundColor(color);
            // The locale string has its hyphens replaced by underscores, so zh-CN becomes zh_CN,
            // before the name lookup.
            textView.setText(info.getName(SystemUtils.getLocationInfo().replace("-", "_")));
            view.setTag(info);
            view.setOnClickListener(itemClickListener);
            // When views are rebuilt, the item whose eft_key matches the previously selected
            // view's tag gets its border back and becomes selectedView, so the selection survives
            // a rebuild.
            if (selectedView != null){
                if (((PGEftDispInfo)selectedView.getTag()).eft_key.equals(info.eft_key)){
                    view.findViewById(R.id.effect_state_parent).setVisibility(View.VISIBLE);
                    selectedView = view;
                }
            }
            
            
        }
        return view;
    }
    private OnClickListener itemClickListener = new EffectItemClickListener(this);
    OnClickListener selectListener;
    public void setEffectType(String effectType){
        this.effectType = effectType;
    }
    public void hideEmptyItem() {
        hasEmptyItem = false;
    }
    public void setContext(Context context) {
        this.context = context;
    }
    OnClickListener reselectListener;
    
    public void setSelectListener(OnClickListener listener){
        selectListener = listener;
    }
    public void setReselectListener(OnClickListener listener){
        reselectListener = listener;
    }
    public void setSelectedView(View selected) {
        selectedView = selected;
    }
}
