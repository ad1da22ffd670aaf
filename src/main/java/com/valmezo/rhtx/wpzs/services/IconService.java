/*
 * Posts an ongoing status-bar notification with id 0 when the service is created, using a custom
 * layout whose tap opens LoginActivity the way a launcher start would, and removes the app's
 * notifications when the service is destroyed.
 */
package com.valmezo.rhtx.wpzs.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.biz.login.LoginActivity;
import com.valmezo.rhtx.wpzs.util.LogUtil;

/**
 * <系统图标服务>
 */

public class IconService extends Service{
    
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private RemoteViews mContentView;
    private PendingIntent mDownPendingIntent;
    
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    @Override
    public void onCreate() {
        LogUtil.d("WPZS_UI", "IconService onCreate start.");
        super.onCreate();
        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        mNotification = new Notification(R.drawable.call_wait_title, getString(R.string.app_name),
                System.currentTimeMillis());
        // FLAG_ONGOING_EVENT keeps the user from clearing the icon, so it stays until onDestroy
        // cancels it.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mContentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        mContentView.setImageViewResource(R.id.Icon, R.drawable.call_wait_title);
        Intent intentwpzs = new Intent("android.intent.action.MAIN");
        intentwpzs.addCategory("android.intent.category.LAUNCHER");
        intentwpzs.setClass(IconService.this, LoginActivity.class);
        // NEW_TASK is needed to start an activity from a service context; with the MAIN action and
        // LAUNCHER category the tap behaves like opening the app from the launcher.
        intentwpzs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mDownPendingIntent = PendingIntent.getActivity(this, 0, intentwpzs, 0);
        mNotification.contentView = mContentView;
        mNotification.contentIntent = mDownPendingIntent;
        mNotificationManager.notify(0, mNotification);
        LogUtil.d("WPZS_UI", "IconService onCreate end.");
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.d("WPZS_UI", "IconService onStart start.");
        super.onStart(intent, startId);
        LogUtil.d("WPZS_UI", "IconService onStart end.");
    }
    
    @Override
    public void onDestroy() {
        LogUtil.d("WPZS_UI", "IconService onDestroy start.");
        // cancelAll removes every notification this app has posted, not only id 0.
        mNotificationManager.cancelAll();
        stopSelf();
        super.onDestroy();
        LogUtil.d("WPZS_UI", "IconService onDestroy end.");
    }

}
