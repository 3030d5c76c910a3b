/*
 * getInstance is synchronized, so concurrent first calls build only one instance; every consent
 * flag is then written through it.
 */
package tallavel.game.ma.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One instance over the application's preferences (Utils.getPre), for the consent answers.
 */
public class AppPreferenceManager {
    private static AppPreferenceManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private AppPreferenceManager(Context context) {
        this.context = context;
        preferences = Utils.getPre(context);
    }

    public static synchronized AppPreferenceManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Rebuilt when the caller's application context is a different object from the stored one,
        // so the instance never keeps reading through an earlier application's preferences.
        if (instance == null || instance.context != application) {
            instance = new AppPreferenceManager(application);
        }
        return instance;
    }

    public void setBoolean(String key, boolean value) {
        // apply writes to disk in the background, but reads through the same SharedPreferences
        // object see the new value at once.
        preferences.edit().putBoolean(key, value).apply();
    }

    /** True once a consent answer has been stored and sent. */
    public boolean getConsentStatus() {
        return preferences.getBoolean("CONSENT_STATUS", false);
    }

    public void setConsentStatus(boolean value) {
        setBoolean("CONSENT_STATUS", value);
    }
}
