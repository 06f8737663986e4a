/*
 * Handles taps on an EffectSelectAdapter item, using the visibility of its effect_state_parent
 * border as the selected flag. A tap on a view whose border is shown goes to the reselect
 * listener. Otherwise the border is shown, the select listener runs, the previous item's border is
 * hidden and the tapped view becomes adapter.selectedView.
 */
package us.renbenix.edit.sdk.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.priroren.app.R;

class EffectItemClickListener implements OnClickListener {
    final EffectSelectAdapter adapter;

    EffectItemClickListener(final EffectSelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View v) {
        final View findViewById = v.findViewById(R.id.effect_state_parent);
        if (findViewById.getVisibility()  == View.VISIBLE){
            if (adapter.reselectListener != null){
                this.adapter.reselectListener.onClick(v);
            }
        }else {
            findViewById.setVisibility(View.VISIBLE);
            if (this.adapter.selectListener != null){
                this.adapter.selectListener.onClick(v);
            }
            // The select listener has already run at this point, so it still sees the old
            // selectedView.
            if (adapter.selectedView != null){
                adapter.selectedView.findViewById(R.id.effect_state_parent).setVisibility(View.INVISIBLE);
            }
            adapter.selectedView = v;
        }
    }
}
