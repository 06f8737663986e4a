/*
 * Reacts to the "callback.activity" broadcast by making sure a screen of this app is shown. It
 * scans running tasks, newest first, for one whose top activity is in this package. It then
 * returns, restarts that task's top activity, or launches MainTabActivity.
 */
package com.priroren.ishare.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priroren.ishare.activity.MainTabActivity;

import org.ql.utils.Logger;

import java.util.List;

public class PushReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if("callback.activity".equals(intent.getAction())) {
            bringClientToFront(context, intent);
        }
    }

    /**
     * If the named activity tops the app's first task, this waits 100 ms and scans again; if it is
     * still there, the method returns without launching anything. The loop makes at most two
     * passes, and 2000 ms is only an outer bound.
     */
    private void bringClientToFront(Context ctx, Intent intent) {
        String className = intent.getStringExtra("className");
        int main_count = 0;
        long timeStart = System.currentTimeMillis();
        while(System.currentTimeMillis() - timeStart < 2000) {
            ActivityManager actvityManager = (ActivityManager)ctx.getSystemService(android.content.Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = actvityManager.getRunningTasks(100);
            boolean deliver = false;
            boolean wait = false;
            int pos = 0;
            for(ActivityManager.RunningTaskInfo info : tasks) {
                if(info.topActivity.getPackageName().equals(ctx.getPackageName())) {
                    if(info.topActivity.getClassName().equals(className)) {
                        if(main_count > 0) {
                            Logger.log("PushReceiver", "1位于第一个task直接返回");
                            return;
                        }
                        main_count++;
                        wait = true;
                    } else if(info.topActivity.getClassName().equals(className)) {
                        wait = true;
                    }
                    
                    if(wait) {
                        deliver = true;
                        break;
                    }
                    
                    // If the app's task is frontmost (pos 0) with some other top activity, nothing
                    // is needed. A task further back is brought forward by restarting its top
                    // activity.
                    if(pos == 0) {
                        Logger.log("PushReceiver", "2位于第一个task直接返回");
                        return;
                    } else {
                        Logger.log("PushReceiver", "非第一个task");
                        startActivityByName(ctx, info.topActivity.getClassName(), true);
                        return;
                    }
                }
                pos++;
            }
            // No task of this app was found, so the loop ends and the main tab is started fresh.
            if(deliver) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        Logger.log("PushReceiver", "客户端没有启动。。。。");
        startActivityByName(ctx, MainTabActivity.class.getName(), false);
        
        
    }
    
    private void startActivityByName(Context ctx, String className, boolean restore) {
        Logger.log("PushReceiver", "className = " + className);
        Intent i = new Intent();
        if(MainTabActivity.class.getName().equals(className)) {
            i.putExtra("welcome", false);
        }
        i.setClassName(ctx.getPackageName(), className);
        // Only MainTabActivity with restore set adds SINGLE_TOP to reuse an instance already on
        // top. Everything else gets CLEAR_TOP with NEW_TASK, which a receiver's context needs to
        // start an activity.
        i.setFlags(MainTabActivity.class.getName().equals(className) && restore ? Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK : Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }
}
