/*
 * Handles a tap in an app-picker dialog. The tapped row's ResolveInfo supplies the package and
 * activity name, which are set as an explicit component on the held intent; the intent is then
 * started and the dialog dismissed.
 */
package com.priroren.ishare.share2;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;

class AppChooserListener implements DialogInterface.OnClickListener {
    private final org.ql.utils.adapter.CommonAdapter adapter;
    private final Intent intent;
    private final Context context;

    AppChooserListener(org.ql.utils.adapter.CommonAdapter adapter, Intent intent, Context context) {
        super();
        this.adapter = adapter;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ResolveInfo resolveInfo = (ResolveInfo) adapter.getItem(which);
        String activity = resolveInfo.activityInfo.name;
        String pn = resolveInfo.activityInfo.packageName;
        // Setting the component sends the intent straight to the chosen activity instead of having
        // it resolved again.
        ComponentName componentName = new ComponentName(pn, activity);
        intent.setComponent(componentName);
        context.startActivity(intent);
        dialog.dismiss();
    }
}
