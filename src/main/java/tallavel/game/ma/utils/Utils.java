/*
 * Static helpers with no state but one shared Random. The reminder path runs
 * scheduleEveNotification, whose alarm fires EveNotificationReceiver, which calls
 * sendNotifications with a random id.
 */
package tallavel.game.ma.utils;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Random;

import tallavel.game.ma.MyApplication;
import tallavel.game.ma.R;
import tallavel.game.ma.activity.SplashActivity;
import tallavel.game.ma.kepp_alive.EveNotificationReceiver;

/** Helpers shared by the screens: preferences, dialogs, network, toasts and notifications. */
public class Utils {
    private static final Random random = new Random();

    public static SharedPreferences getPre(Context context) {
        // Every caller shares one private file named after the package, so a key one screen writes
        // is visible to all the others.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** A dialog showing the layout on a transparent window, so only the layout's own shape shows. */
    public static Dialog getDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    public static Dialog loadingDialog(Context context) {
        return loadingDialog(context, R.layout.please_wait_dialog);
    }

    public static Dialog loadingDialog(Context context, int layout) {
        Dialog dialog = getDialog(context, layout);
        // Back presses and outside taps cannot dismiss it, so the caller must call dismiss once
        // its work ends.
        dialog.setCancelable(false);
        return dialog;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as offline, as does having no
        // network.
        return network != null && network.isConnected();
    }

    public static void showErrorCustomToast(String message) {
        // Uses the application context, so MyApplication.onCreate must have run, and the call must
        // come from a thread with a Looper.
        Toast.makeText(MyApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    public static int getRandomInt() {
        // The upper bound is exclusive, so ids run from 0 to Integer.MAX_VALUE - 1 and are never
        // negative; two notifications can still draw the same id.
        return random.nextInt(Integer.MAX_VALUE);
    }

    /** Posts a notification on the channel, made first where the platform has channels; a tap opens SplashActivity. */
    public static void sendNotifications(int id, Context context, String body, String title, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the notification id as request code keeps each notification's PendingIntent
        // distinct, so FLAG_UPDATE_CURRENT does not overwrite another notification's tap.
        PendingIntent tap = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(id, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.app_icon_notification)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }

    /**
     * Sets the alarm for the next evening hour (AppConstants.EVENING_NOTIFICATION_HOUR); it posts
     * the reminder through EveNotificationReceiver. A new call replaces the earlier alarm.
     */
    public static void scheduleEveNotification(Context context) {
        Calendar evening = Calendar.getInstance();
        evening.set(Calendar.HOUR_OF_DAY, AppConstants.EVENING_NOTIFICATION_HOUR);
        evening.set(Calendar.MINUTE, 0);
        evening.set(Calendar.SECOND, 0);
        evening.set(Calendar.MILLISECOND, 0);
        // Example: at 18:30 the alarm is set for 19:00 today; at exactly 19:00 or at 21:10 it
        // moves to 19:00 tomorrow, because after is strict.
        if (!evening.after(Calendar.getInstance())) {
            evening.add(Calendar.DAY_OF_YEAR, 1);
        }
        Intent intent = new Intent(context, EveNotificationReceiver.class);
        // Request code 0 with an unchanging intent yields the same PendingIntent each time, which
        // is why set replaces the earlier alarm.
        PendingIntent reminder = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set is inexact on newer platforms, so the reminder may arrive some time after the hour;
        // RTC_WAKEUP wakes the device for it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, evening.getTimeInMillis(), reminder);
    }
}
