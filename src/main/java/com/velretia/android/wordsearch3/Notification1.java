/*
 * A broadcast receiver that posts a ready-built notification. It reads the Notification parcelable
 * from the "notification" extra and an int id from the "notification-id" extra, defaulting to 0,
 * and hands both to NotificationManager.notify.
 */
package com.velretia.android.wordsearch3;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Notification1 extends BroadcastReceiver
{
    /**
     * The senders that build the broadcast intent use these keys for the extras. Posting again
     * with the same id replaces the notification shown earlier under that id.
     */
    public static String notificationIdKey = "notification-id" ;
    public static String notificationKey = "notification";

    @Override
    public void onReceive( Context context, Intent intent )
    {
	    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra( notificationKey );
        int id = intent.getIntExtra( notificationIdKey, 0 );
	    notificationManager.notify(id, notification);
    }
}
