/*
 * Builds one tile per effect package in a horizontal row from the PGEftPkgDispInfo entries in
 * mList. Each tile has an icon, a localized name, a full-colour bar and a mask tinted with an
 * alpha-masked copy of the package colour. Every tile is tagged with its info and shares the
 * single listener from setClickListener, so the listener reads the package from the clicked view's
 * tag.
 */
package us.renbenix.edit.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.priroren.app.R;

import us.renbenix.edit.sdk.base.view.EffectTypeMaskView;
import us.renbenix.edit.sdk.base.widget.BaseHoriScrollItemAdapter;
import us.renbenix.edit.sdk.base.widget.LinearHoriScrollView;
import us.renbenix.edit.sdk.core.model.PGEftPkgDispInfo;
import us.renbenix.edit.sdk.core.utils.SystemUtils;
import us.renbenix.edit.sdk.widget.ImageLoaderView;

public class EffectTypeAdapter extends BaseHoriScrollItemAdapter {
    private Context context;
    private OnClickListener clickListener;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View initView(LinearHoriScrollView parent, Context context, int position) {
        final PGEftPkgDispInfo info = (PGEftPkgDispInfo)mList.get(position);
        View view;
        // Inflates with the context from setContext, not the parameter, so setContext must be
        // called before items are built.
        view = View.inflate(this.context, R.layout.layout_effect_type_item, null);
        ImageLoaderView imageView = (ImageLoaderView)view.findViewById(R.id.effect_type_image);
        TextView textView = (TextView)view.findViewById(R.id.effect_type_text);
        View colorLine = view.findViewById(R.id.effect_type_color_bar);
        imageView.setScaleType(ScaleType.FIT_XY);
        view.setTag(info);
        view.setOnClickListener(clickListener);
        EffectTypeMaskView maskView = (EffectTypeMaskView)view.findViewById(R.id.effect_type_mask);
        // Package colour 0xFF336699 becomes 0xB3336699 here, while the colour bar below keeps the
        // full value; the mask starts hidden.
        maskView.setEffectTypeBackgroundColor(info.getColor() & 0xb3ffffff);
        maskView.setNormalMaskBackgroudDrawable(createStateListDrawable(0x33000000, info.getColor() & 0xb3ffffff));
        maskView.showEffectTypeMask(false);
        int color = info.getColor();
        colorLine.setBackgroundColor(color);
        String iconFileUrl = info.getIconFileUrl(this.context);
        imageView.setImageUrl(iconFileUrl);
        textView.setText(info.getName(SystemUtils.getLocationInfo().replace("-", "_")));
        
        return view;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
