// Stand-in for Google's User Messaging Platform consent SDK (not served). Its forms give the answer
// set in {@link #answer} and keep it as the IAB TCF keys are kept: IABTCF_PurposeConsents in the
// default SharedPreferences. Every answer comes later on the main looper, as the SDK's do.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class UserMessagingPlatform {
    /** The TCF purpose-consent string a form stores: a leading 1 consents to purpose 1. */
    public static String answer = System.getProperty("ump.answer", "1111111111");

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        boolean required = getConsentInformation(activity).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
        later(() -> {
            if (required) {
                store(activity);
            }
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        later(() -> {
            store(activity);
            listener.onConsentFormDismissed(null);
        });
    }

    private static void store(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABTCF_PurposeConsents", answer).apply();
    }

    static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
