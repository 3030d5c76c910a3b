/*
 * Delivers push messages to MyFireBaseMessageService and inspects the posted notification: title,
 * text, channel, big picture and the intent that opens SplashActivity on tap. Image messages fetch
 * their picture over HTTP from a local server started inside the test. Receiving a push also
 * schedules the evening reminder alarm and the keep-alive job. Those two schedulers are tested on
 * their own: calling them twice still schedules only one alarm or job, the alarm fires at the
 * evening hour, and running the job schedules the reminder.
 */
package tallavel.game.ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import tallavel.game.ma.activity.SplashActivity;
import tallavel.game.ma.firebase.MyFireBaseMessageService;
import tallavel.game.ma.kepp_alive.KeepAliveService;
import tallavel.game.ma.utils.AppConstants;
import tallavel.game.ma.utils.Utils;

/** Push messages, the evening reminder and the keep-alive job. */
public class PushTest extends AppTest {

    /**
     * Builds a RemoteMessage from alternating key/value strings; an odd count throws
     * ArrayIndexOutOfBoundsException. Earlier notifications are cancelled first, so get(0) is the
     * one just posted by a freshly set up service.
     */
    private Notification receive(String... keysAndValues) {
        Bundle message = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.cancelAll();
        Robolectric.setupService(MyFireBaseMessageService.class).onMessageReceived(new RemoteMessage(message));
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static String extra(Notification notification, String key) {
        // String.valueOf turns a missing extra into the text "null" instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    @Test
    public void pushPostsNotificationThenSchedulesReminderAndJob() {
        Notification notification = receive("title", "Daily bonus", "body", "Play now", "channel_id", "news");
        assertEquals("Daily bonus", extra(notification, Notification.EXTRA_TITLE));
        assertEquals("Play now", extra(notification, Notification.EXTRA_TEXT));
        assertEquals("news", notification.getChannelId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // Receiving a push schedules one alarm for the reminder and one pending job for
        // keep-alive.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }

    @Test
    public void notificationPayloadOverridesDataAndDefaultsFillTheRest() {
        // With gcm.n.e set, the message carries a notification payload. Its gcm.n.title overrides
        // the data title, while the data body still fills the text.
        Notification notification = receive("title", "From data", "body", "Data body",
                "gcm.n.e", "1", "gcm.n.title", "From payload");
        assertEquals("From payload", extra(notification, Notification.EXTRA_TITLE));
        assertEquals("Data body", extra(notification, Notification.EXTRA_TEXT));

        // With only a body, the title falls back to the app name and the channel to "Default".
        notification = receive("body", "Only a body");
        assertEquals(app.getString(R.string.app_name), extra(notification, Notification.EXTRA_TITLE));
        assertEquals("Default", notification.getChannelId());
    }

    @Test
    public void imageMessagePostsBigPictureAndStillPostsWhenTheFetchFails() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/app_icon.png"));
        // Port 0 lets the system pick a free port, which is read back on the following lines.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/promo.png", exchange -> {
            // Android reads any body as a stream; a desktop JVM would turn an image type into an AWT image.
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Notification notification = receive("title", "New levels", "img", address + "/promo.png");
            // A big-picture notification keeps its title under EXTRA_TITLE_BIG.
            assertEquals("New levels", extra(notification, Notification.EXTRA_TITLE_BIG));
            assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
            // The tap builds a stack of intents; its last one opens SplashActivity.
            Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
            assertEquals(SplashActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());

            // The server has no context for this path and answers 404, yet the notification is
            // still posted, only without a picture.
            notification = receive("title", "Missing", "img", address + "/missing.png");
            assertEquals("Missing", extra(notification, Notification.EXTRA_TITLE_BIG));
            assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void eveningReminderGoesOffInTheEveningAndPostsTheReminder() {
        Utils.scheduleEveNotification(app);
        // A second call replaces the alarm, so exactly one remains.
        Utils.scheduleEveNotification(app);
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger falls on EVENING_NOTIFICATION_HOUR, within the next 24 hours.
        assertEquals(AppConstants.EVENING_NOTIFICATION_HOUR, time.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);

        // Firing the alarm posts the reminder with its own title string.
        alarms().fireAlarm(alarm);
        idle(100);
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.eve_notification_title), extra(reminder, Notification.EXTRA_TITLE));
    }

    @Test
    public void keepAliveJobIsScheduledOnceAndKeepsTheReminderScheduled() {
        KeepAliveService.createJob();
        // A second createJob leaves one pending job, and creating the job schedules no alarm by
        // itself.
        KeepAliveService.createJob();
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // Running the job is what schedules the evening reminder.
        Robolectric.setupService(KeepAliveService.class).onStartJob(null);
        assertEquals(1, alarms().getScheduledAlarms().size());
    }
}
