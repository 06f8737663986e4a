/*
 * Shows each ResolveInfo as a row in item_appstore_layout, with the app's label and icon loaded
 * through the PackageManager passed in.
 */
package com.priroren.ishare.share2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import com.priroren.ishare.R;

import java.util.List;

class AppListAdapter extends org.ql.utils.adapter.CommonAdapter<ResolveInfo> {
    private final PackageManager packageManager;

    AppListAdapter(Context context, int resId, List<ResolveInfo> resolveInfos, PackageManager packageManager) {
        super(context, resId, resolveInfos);
        this.packageManager = packageManager;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final org.ql.utils.adapter.ViewHolder viewHolder = org.ql.utils.adapter.ViewHolder.get(getContext(), convertView, parent, R.layout.item_appstore_layout);
        final ResolveInfo resolveInfo = getItem(position);
        // loadLabel and loadIcon query the PackageManager on every bind rather than caching, so
        // each row shows the values current when it is drawn.
        viewHolder.setText(R.id.appName, resolveInfo.loadLabel(packageManager));
        viewHolder.setImageDrawable(R.id.icon, resolveInfo.loadIcon(packageManager));
        return viewHolder.getConvertView();
    }
}
