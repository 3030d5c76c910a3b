package tallavel.game.ma.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;

import tallavel.game.ma.MyApplication;

/**
 * The state that decides ads and tracking, and the switches of the SDKs behind them.
 */
public class AppConstant {
    static final String ADVERTISING_ID = "advertising_id";

    /** Whether ads may be shown; the consent rules of the build group set it. */
    public static boolean canShowAd;
    /** Set when the Mobile Ads SDK reports that it is initialized. */
    public static boolean isAdMobInitialized;
    /** Set once the consent popup or form has been shown in this launch. */
    public static boolean isUniqueLaunchForPopUp;
    /** Whether this build asks the user for consent at all. */
    public static boolean askForConsent = true;
    private static boolean isSingularInitialized;

    public static AdRequest getAdrequest(Context context) {
        return new AdRequest.Builder().build();
    }

    /** The stored consent answer: true when the user allowed ads and tracking. */
    public static boolean isOptIN(Context context) {
        return Utils.getPre(context).getBoolean("IS_CONSENT_ALLOW_DENY", false);
    }

    public static boolean showConsentDialog() {
        return askForConsent;
    }

    /**
     * Initializes Singular on the first call. Its tracking is resumed only for the India build or
     * an opted-in user, so the calls every consent check makes leave an opt-out in force.
     */
    public static void callSingularSdk(Context context) {
        if (!isSingularInitialized) {
            Singular.init(context.getApplicationContext(), new SingularConfig(AppConstants.SINGULAR_API_KEY, AppConstants.SINGULAR_SECRET));
            isSingularInitialized = true;
        }
        if (ServerConfig.groupIndiaApk || isOptIN(context)) {
            Singular.resumeAllTracking();
        }
    }

    public static void callSingularStopSdk(Context context) {
        Singular.stopAllTracking();
    }

    public static void callFirebaseAnalytics(Context context) {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
    }

    public static void stopFirebaseAnalytics(Context context) {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false);
    }

    public static void sendFirebaseEvent(String event) {
        FirebaseAnalytics.getInstance(MyApplication.getApplication()).logEvent(event, null);
    }

    /**
     * Reads the advertising id off the main thread and stores it; when send is true the consent
     * status then goes with it to Singular. Without Google Play services the read fails and the
     * stored id stays as it was.
     */
    public static void getGoogleAdvertiserId(boolean send, String status) {
        Context context = MyApplication.getApplication();
        new Thread(() -> {
            try {
                String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                Utils.getPre(context).edit().putString(ADVERTISING_ID, id).apply();
            } catch (Throwable ignored) {
            }
            if (send) {
                ApiCall.trackConsent(status);
            }
        }).start();
    }

    /**
     * Lifts the opt-out that limits Singular's sharing of the device's ids (the app set id among
     * them); it is called where the user's choice allows tracking.
     */
    public static void setOptoutForAppSetId() {
        Singular.limitDataSharing(false);
    }
}
