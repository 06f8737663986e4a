/*
 * Builds a PGEditMenuItemWithValueView for each PGEditMenuBean in mList, with an icon, an optional
 * name, a divider and the shared click listener. Any exception while building an item is caught
 * and replaced by an empty View set to GONE, so that item is left out of the row.
 */
package us.renbenix.edit.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import us.renbenix.edit.sdk.base.bean.PGEditMenuBean;
import us.renbenix.edit.sdk.base.widget.BaseHoriScrollItemAdapter;
import us.renbenix.edit.sdk.base.widget.LinearHoriScrollView;
import us.renbenix.edit.sdk.view.PGEditMenuItemWithValueView;

public class PGEditMenuAdapter extends BaseHoriScrollItemAdapter {

    private Context context;
    private OnClickListener clickListener;

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View initView(LinearHoriScrollView parent, Context context, int position) {
        try {
            PGEditMenuBean pgEditMenuBean = (PGEditMenuBean) mList.get(position);
            // Uses the context from setContext rather than the parameter.
            PGEditMenuItemWithValueView view = new PGEditMenuItemWithValueView(this.context);
            view.setIcon(pgEditMenuBean.getIcon());
            // A null or empty name hides the name text instead of showing a blank label.
            if (pgEditMenuBean == null || pgEditMenuBean.getName() == null || pgEditMenuBean.getName().equals("")){
                view.hideNameText();
            }else {
                view.setNameText(pgEditMenuBean.getName());
            }
            view.enableDivider(true);
            // The tag holds the bean's clone() result, not the list entry itself.
            view.setTag(pgEditMenuBean.clone());
            view.setOnClickListener(clickListener);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            View view = new View(this.context);
            view.setVisibility(View.GONE);
            return view;
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
