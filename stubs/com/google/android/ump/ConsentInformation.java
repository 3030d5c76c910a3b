// Stand-in for Google's UMP consent SDK: consent is REQUIRED until a form has stored an answer,
// then OBTAINED, and from then on the privacy options form is required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

public class ConsentInformation {
    private final Context context;

    ConsentInformation(Context context) {
        this.context = context;
    }

    /**
     * Always succeeds here, ignoring the parameters and never calling the failure listener; the
     * SDK can report a FormError.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        UserMessagingPlatform.later(success::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return answered() ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
    }

    /**
     * Fixed true here; the SDK reports whether a form is configured.
     */
    public boolean isConsentFormAvailable() {
        return true;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return answered() ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    private boolean answered() {
        return PreferenceManager.getDefaultSharedPreferences(context).contains("IABTCF_PurposeConsents");
    }

    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
