package tallavel.game.ma.utils;

import com.singular.sdk.Singular;

import tallavel.game.ma.MyApplication;

/** Sends the app's events and the user's consent to Singular. */
public class ApiCall {

    public static void trackEvent(String event) {
        Singular.event(event);
    }

    /**
     * Sends the consent status with the advertising id that AppConstant.getGoogleAdvertiserId
     * stored (empty when none could be read).
     */
    public static void trackConsent(String status) {
        String advertisingId = Utils.getPre(MyApplication.getApplication()).getString(AppConstant.ADVERTISING_ID, "");
        Singular.event("consent", "status", status, "advertising_id", advertisingId);
    }
}
