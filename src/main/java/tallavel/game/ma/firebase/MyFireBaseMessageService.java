/*
 * Turns incoming Firebase push messages into system-tray notifications and, on every message, also
 * runs two follow-up jobs. onMessageReceived checks the notification permission where needed, then
 * sendNotification merges the data map with the notification payload to pick a title, body and
 * channel. If the data has an "img" key, the message goes through sendImageNotifications,
 * sendImageNotification and imageNotification, which download the picture and post a big-picture
 * notification. Otherwise Utils builds a plain notification. Every stage catches Throwable, so
 * failures are silent.
 */
package tallavel.game.ma.firebase;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import tallavel.game.ma.MyApplication;
import tallavel.game.ma.R;
import tallavel.game.ma.activity.SplashActivity;
import tallavel.game.ma.kepp_alive.KeepAliveService;
import tallavel.game.ma.utils.Utils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * You can put all view in onMessageReceived method so that when firebase message arrived,
 * Notification or Image will show in system Tray
 */
public class MyFireBaseMessageService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage == null) {
            return;
        }

        try {
            // Below Android 13 no runtime permission is needed to post. From 13 on, the
            // notification is shown only if POST_NOTIFICATIONS was granted, while the two later
            // steps still run.
            if (VERSION.SDK_INT < VERSION_CODES.TIRAMISU || isPermissionGranted()) {
                sendNotification(remoteMessage.getNotification(), remoteMessage.getData());
            }
        } catch (Throwable e) {
        }

        // Each step has its own try block, so a failure while showing the notification does not
        // stop the scheduling or the keep-alive job.
        try {
            Utils.scheduleEveNotification(MyApplication.getInstance());
        } catch (Throwable e) {
        }

        try {
            KeepAliveService.createJob();
        } catch (Throwable e) {
        }
    }

    /**
     * Check Post notification permission
     *
     * @return Permission granted or not
     */
    private boolean isPermissionGranted() {
        // True only when the POST_NOTIFICATIONS permission is currently granted to this app.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> map) {

        try {

            String messageTitle = "";
            String messageBody = "";
            String channelId = "Default";

            // containsKey is checked rather than the value, so a "title" key mapped to null leaves
            // the title null unless the notification payload supplies one. A missing key falls
            // back to the app name.
            try {
                if (map != null && map.containsKey("title")) {
                    messageTitle = map.get("title");
                } else {
                    messageTitle = MyApplication.getApplication().getString(R.string.app_name);
                }
            } catch (Throwable e) {
                messageTitle = MyApplication.getApplication().getString(R.string.app_name);
            }

            // The body stays an empty string when the data has no non-null "body".
            if (map != null && map.get("body") != null) {
                messageBody = map.get("body");
            }

            // Without a non-null "channel_id" the notification goes to a channel called "Default".
            if (map != null && map.containsKey("channel_id") && map.get("channel_id") != null) {
                channelId = map.get("channel_id");
            }


            // Non-empty payload fields override the data map. For example, data title "A" with
            // payload title "B" gives "B", but payload title "" keeps "A".
            if (notification != null) {
                if (!TextUtils.isEmpty(notification.getTitle())) {
                    messageTitle = notification.getTitle();
                }

                if (!TextUtils.isEmpty(notification.getBody())) {
                    messageBody = notification.getBody();
                }
            }


            // Only the presence of the "img" key selects the image path; its value is not checked
            // here.
            if (map.containsKey("img")) {
                sendImageNotifications(MyApplication.getInstance(), messageBody, messageTitle, map.get("img"), channelId);
            } else {
                Utils.sendNotifications(Utils.getRandomInt(), MyApplication.getApplication(), messageBody, messageTitle, channelId);
            }

        } catch (Throwable e) {
        }
    }

    public Notification sendImageNotifications(Context context, String msg, String title, String url, String channelId) {
        // Index order matters: sendImageNotification reads message at 0, title at 1, image URL at
        // 2 and channel id at 3.
        String[] str = {msg, title, url, channelId};


        return sendImageNotification(context, str);
    }

    private static Notification sendImageNotification(Context context, String resultStrings[]) {

        Notification mNotification = null;
        try {

            // String.valueOf turns a null entry into the text "null", so a null channel id yields
            // a channel named "null".
            String channelId = String.valueOf(resultStrings[3]);


            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android 8.0. The id is also used as the user-visible
            // channel name, and the channel is created again on every call.
            if (VERSION.SDK_INT >= VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
                // Configure the notification channel.
                channel.setDescription(MyApplication.getApplication().getString(R.string.app_name));
                channel.setShowBadge(true);
                channel.canShowBadge();
                channel.enableLights(true);
                channel.enableVibration(true);
                mNotifyMgr.createNotificationChannel(channel);
            }


            // The id passed here is used only as the PendingIntent request code; the notification
            // is posted under a second id from Utils.getRandomInt.
            mNotification = imageNotification(context, String.valueOf(resultStrings[0]), String.valueOf(resultStrings[1]), String.valueOf(resultStrings[2]), Utils.getRandomInt(), channelId);
            mNotifyMgr.notify(Utils.getRandomInt(), mNotification);
        } catch (Throwable e) {
        }
        // Null when any step above threw.
        return mNotification;

    }

    private static Notification imageNotification(Context context, String msgs, String title, String img, int notifyId, String channelId) {
        try {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setBigContentTitle(title);
            style.setSummaryText(msgs);

            Bitmap bitmap = null;

            // The picture is downloaded on the calling thread before the notification is built.
            // Any download or decode failure leaves the bitmap null, and the notification is still
            // built.
            try (InputStream in = (InputStream) new URL(img).getContent()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Throwable e) {
            }
            style.bigPicture(bitmap);
            Intent notifyIntent = new Intent(context, SplashActivity.class);

            // Tapping opens SplashActivity with its declared parent stack, reusing an existing
            // instance at the top instead of stacking a new one.
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(notifyIntent);

            PendingIntent notifyPendingIntent;
            // From Android 12 on, a PendingIntent must declare whether it is mutable, so
            // FLAG_IMMUTABLE is used there; older versions use FLAG_UPDATE_CURRENT.
            if (VERSION.SDK_INT > VERSION_CODES.R) {
                notifyPendingIntent =
                        stackBuilder.getPendingIntent(
                                notifyId,
                                PendingIntent.FLAG_IMMUTABLE
                        );
            } else {
                notifyPendingIntent =
                        stackBuilder.getPendingIntent(
                                notifyId,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            Bitmap large_icon = BitmapFactory.decodeResource(MyApplication.getInstance().getApplicationContext().getResources(),
                    R.drawable.app_icon);
            builder.setContentTitle(title)
                    .setContentText(msgs)
                    .setAutoCancel(true)
                    .setContentIntent(notifyPendingIntent)
                    .setLargeIcon(large_icon)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setStyle(style)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                    .setSmallIcon(R.drawable.app_icon_notification)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

            return builder.build();

        } catch (Throwable e) {
        }
        // Reached only when building failed. The caller then passes null to notify, which throws
        // into its own catch, so nothing is shown.
        return null;
    }

}
