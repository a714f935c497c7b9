/*
 * Posts a notification when an alarm broadcast arrives, taking the ticker, title and text from the
 * intent's "show", "title" and "message" extras. The intent must carry extras; otherwise
 * getExtras() returns null and the call throws.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torlenor.ssyz.nt.R;

public class AlarmReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    System.out.println("AlarmReceiver");
    NotificationManager mNotificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = new Notification(R.drawable.icon,
        intent.getExtras().getString("show"), System.currentTimeMillis());
    // Uses the default sound, vibration and lights, and auto-cancel removes the notification once
    // it is tapped. Tapping opens SplashScreen, and notify uses the fixed id 1, so each alarm
    // replaces the previous notification.
    notification.defaults = Notification.DEFAULT_ALL;
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    PendingIntent pt = PendingIntent.getActivity(context, 0, new Intent(context,
        SplashScreen.class), 0);

    notification.setLatestEventInfo(context,
        intent.getExtras().getString("title"), intent.getExtras().getString("message"), pt);

    // Post the notification
    mNotificationManager.notify(1, notification);
    // Ends the process after posting only when the alarm alone started it; a running game goes on.
    if (AppActivity.context_self == null) System.exit(0);
  }
}
