package tallavel.game.ma.kepp_alive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tallavel.game.ma.R;
import tallavel.game.ma.utils.Utils;

/** Posts the evening reminder when the alarm set by Utils.scheduleEveNotification goes off. */
public class EveNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.sendNotifications(Utils.getRandomInt(), context, context.getString(R.string.eve_notification_body),
                context.getString(R.string.eve_notification_title), "Default");
    }
}
