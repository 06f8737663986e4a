/*
 * Receives Umeng push bodies, records them with UTrack and decodes their custom field with Gson
 * into PushMessageInfo. dispatchPushMessage checks whether this app owns the frontmost task. Below
 * Jelly Bean, showNotification builds the notification from a RemoteViews layout; on later
 * versions it uses NotificationCompat. Both paths share one notification id and PendingIntent
 * request code, so a new push replaces the previous notification and its tap target instead of
 * stacking.
 */
package com.priroren.ishare.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.PushMessageInfo;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.ql.utils.Logger;

/**
 * Turns each incoming push into a status-bar notification that opens PushActionActivity, or, for a
 * reply push while the app is in front, into the PushDialogActivity popup.
 */
public class UmengPushService extends UmengBaseIntentService {
    private static final String TAG = UmengPushService.class.getName();

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        // Any failure here, such as a missing body or invalid JSON, is only logged, and no
        // notification or popup appears.
        try {
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg, false);

            dispatchPushMessage(context, msg, message);
            Logger.log("my_tag", "message="+message);      //消息体
            Logger.log("my_tag", "custom="+msg.custom);    //自定义消息的内容
        } catch (Exception e) {
            Logger.log("my_tag", e.getMessage());
        }
    }

    /**
     * Synchronized on this service instance, so dispatches never overlap.
     */
    private synchronized void dispatchPushMessage(Context context, UMessage msg, String message) {
        if(msg!=null){
            // A null custom field makes Gson return null, and then nothing is shown.
            PushMessageInfo pmsg = AppUtils.getGson().fromJson(msg.custom, PushMessageInfo.class);

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the newest task is requested; the app counts as foreground when that task's top
            // activity is in this package.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            boolean isRunningForeground = false;
            if(runningTaskInfos!=null && !runningTaskInfos.isEmpty()){
                String currentPackageName = context.getPackageName();
                ComponentName cpn = runningTaskInfos.get(0).topActivity;
                final String topPackageName = cpn.getPackageName();
                if (currentPackageName.equals(topPackageName)) {
                    isRunningForeground = true;
                }
            }

            if(pmsg!=null) {
                // A reply push while the app is in front opens the in-app popup; anything else is a notification.
                if(isRunningForeground && pmsg.getActionType()== 0) {
                    // NEW_TASK is needed because a service context has no activity task to start
                    // the popup in.
                    context.startActivity(new Intent(context, PushDialogActivity.class).putExtra("data", pmsg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    showNotification(context, pmsg, message);
                }
            }
        }
    }

    private void showNotification(Context context, PushMessageInfo pmsg, String message) {
        // Title fallback is the message title, else the data title, else a fixed default. For
        // example, an empty title with null data gives the default.
        String title = TextUtils.isEmpty(pmsg.getTitle()) ? (pmsg.getData() == null || TextUtils.isEmpty(pmsg.getData().getTitle())) ? "提示" : pmsg.getData().getTitle() : pmsg.getTitle();
        // Detail text follows the same order and ends in a fixed prompt.
        String tips = TextUtils.isEmpty(pmsg.getDetailTitle()) ? (pmsg.getData() == null || TextUtils.isEmpty(pmsg.getData().getDetailTitle())) ? "你的作品有一条新的评论消息，点击查看" : pmsg.getData().getDetailTitle() : pmsg.getDetailTitle();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // On this legacy path, the defaults request sound and lights, and auto-cancel removes
            // the notification once it is tapped.
            Notification n = new Notification();

            n.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;

            n.icon = R.drawable.ic_launcher_56x56;
            n.tickerText = TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title;
            n.when = System.currentTimeMillis();
            n.flags = Notification.FLAG_AUTO_CANCEL;
            Intent i = new Intent(context, PushActionActivity.class);
            i.putExtra("data", pmsg);
            i.putExtra("ustr", message);
            // NEW_TASK lets the PendingIntent start an activity from outside one; CLEAR_TOP drops
            // activities above an existing PushActionActivity.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT with the fixed request code puts the latest push's extras on the
            // existing PendingIntent.
            n.contentIntent = PendingIntent.getActivity(context, 0x00FF0001, i, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.push_notify_view);
            rv.setTextViewText(R.id.title, title);
            // The custom view prefers the message's own detail title, else the resolved tips.
            if(!TextUtils.isEmpty(pmsg.getDetailTitle())) {
                rv.setTextViewText(R.id.message, pmsg.getDetailTitle());
            } else {
                rv.setTextViewText(R.id.message, tips);
            }

            // Shows the arrival time as hours and minutes, for example 14:05, in the device
            // locale.
            String timespanFormat = "HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(timespanFormat, Locale.getDefault());
            rv.setTextViewText(R.id.date, sdf.format(new Date()));
            n.contentView = rv;

            nm.notify(0x00FF0001, n);
        } else {
            
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            if(!TextUtils.isEmpty(pmsg.getDetailTitle())) {
                builder.setContentText(pmsg.getDetailTitle());
            } else {
                builder.setContentText(tips);
            }
            builder.setContentText(tips);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_56x56));
            builder.setSmallIcon(R.drawable.ic_launcher_56x56);

            String tickerText = TextUtils.isEmpty(tips) ? context.getString(R.string.app_name) : tips;
            builder.setTicker(tickerText);
            
            // When the notification is expanded, the whole tips text is shown.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(tips));
            
            int defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
            builder.setDefaults(defaults);
            
            Intent i = new Intent(context, PushActionActivity.class);
            i.putExtra("data", pmsg);
            i.putExtra("ustr", message);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, 0x00FF0001, i, PendingIntent.FLAG_UPDATE_CURRENT));
            nm.notify(0x00FF0001, builder.build());
        }
    }
}
