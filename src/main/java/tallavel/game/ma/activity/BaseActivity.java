/*
 * Decides, from the ServerConfig group flags, which ad, attribution and analytics SDKs start and
 * whether AppConstant.canShowAd allows ads. Subclasses call setStatusAccordingToApk or
 * checkForConsentConditions. For the consent-popup group, the second shows a loading dialog and
 * asks the Google User Messaging Platform for the consent status. It may then show the platform
 * form, after which initializeAdMobAds reads the stored IAB TCF purpose string to set canShowAd
 * and the stored flags. onShowAd and updateDataPreferenceView are empty hooks that subclasses
 * override, and showManageDataPref wires a settings view to the privacy form or to OptOutActivity.
 */
package tallavel.game.ma.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import tallavel.game.ma.MyApplication;
import tallavel.game.ma.R;
import tallavel.game.ma.bottomconcentdialog.BottomSheetConsentDialog;
import tallavel.game.ma.utils.ApiCall;
import tallavel.game.ma.utils.AppConstant;
import tallavel.game.ma.utils.AppPreferenceManager;
import tallavel.game.ma.utils.ServerConfig;
import tallavel.game.ma.utils.Utils;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class BaseActivity extends AppCompatActivity {

    /**
     * Shared singleton store, assigned in onCreate, so every method that reads or writes consent
     * flags needs onCreate to have run first.
     */
    AppPreferenceManager preferences=null;
    private Dialog loadingDialog;
    Activity activity;
    /**
     * Non-null only when groupThreeConsentPopupApk was true during onCreate;
     * isPrivacyOptionsRequired and getConsentStatus dereference it, and they are reached only
     * behind that same flag.
     */
    private ConsentInformation consentInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        // Built from the application context, so the singleton does not hold a reference to this
        // activity.
        preferences= AppPreferenceManager.getInstance(MyApplication.getApplication().getApplicationContext());

        if(ServerConfig.groupThreeConsentPopupApk)
        {
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
        }

    }
    //************************SETTING SDK STATUS ACCORDING TO APK GROUP************************
    void setStatusAccordingToApk()
    {
        // India group enables everything; manage-preferences group enables everything on opt-in,
        // otherwise stops Singular and Firebase but still leaves canShowAd true; any other group
        // changes nothing here. Throwables from the SDK calls are swallowed so startup continues.
        try
        {
            if(ServerConfig.groupIndiaApk)
            {
                AppConstant.callSingularSdk(this);
                AppConstant.callFirebaseAnalytics(this);
                AppConstant.canShowAd=true;
                MyApplication.initializeMobileAdsSdk();
                AppConstant.getGoogleAdvertiserId(false,"");
                AppConstant.setOptoutForAppSetId();

            }
            else if(ServerConfig.groupTwoManagePreferencesApk)
            {
                if(AppConstant.isOptIN(this))
                {
                    AppConstant.getGoogleAdvertiserId(false,"");
                    AppConstant.setOptoutForAppSetId();
                    AppConstant.canShowAd=true;
                    MyApplication.initializeMobileAdsSdk();
                    AppConstant.callSingularSdk(this);
                    AppConstant.callFirebaseAnalytics(this);


                }
                else
                {
                    AppConstant.canShowAd=true;
                    AppConstant.callSingularStopSdk(this);
                    AppConstant.stopFirebaseAnalytics(this);
                }
            }
        }
        catch (Throwable ignored)
        {

        }

    }


    /**
     * Singular starts first for every non-India group. onShowAd at the end runs even while group
     * three is still waiting for its asynchronous consent answer, and consentNotRequired or
     * initializeAdMobAds call it again once that answer arrives.
     */
    void checkForConsentConditions() {
        //***********************ALL GROUPS***************************

       if (!ServerConfig.groupIndiaApk){
            AppConstant.callSingularSdk(this);

            if(ServerConfig.groupThreeConsentPopupApk) {
                showLoadingDialogB();
                checkForGroupThree();
            }
            else if (ServerConfig.groupFourBanGAApk){
                checkForGroupFour();
                AppConstant.callSingularSdk(this);
            }


            // For group four this reflects the decision just made synchronously; for group three
            // the consent callback has not run yet, so its Mobile Ads init happens later in
            // consentNotRequired or initializeAdMobAds.
            if (AppConstant.canShowAd)
                MyApplication.initializeMobileAdsSdk();



        }else {
            AppConstant.canShowAd=true;
            MyApplication.initializeMobileAdsSdk();
            AppConstant.callSingularSdk(this);
            AppConstant.callFirebaseAnalytics(this);
        }
        onShowAd();
    }

    public void onShowAd()
    {

    }

    // ******************************GROUP FOUR******************************
    private void checkForGroupFour() {
        try {
            // Opted-in users get ads at once; otherwise the bottom-sheet consent screen opens, and
            // the static isUniqueLaunchForPopUp flag is set before launching so later calls in the
            // same run do not open it again. Any exception is rethrown unchecked, unlike the
            // swallowing in setStatusAccordingToApk.
            if (AppConstant.showConsentDialog()) {
                if (AppConstant.isOptIN(this)) {
                    AppConstant.canShowAd = true;
                } else if (!AppConstant.isUniqueLaunchForPopUp ){
                    AppConstant.isUniqueLaunchForPopUp=true;
                    Intent intent = new Intent(this, BottomSheetConsentDialog.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the consent screen in
                    // the task, clearing activities above it instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void showManageDataPref(View view) {
        // Group three shows the entry only when the platform reports privacy options as required;
        // other non-India groups show it only for opted-in users. The India group leaves the view
        // untouched and sets no click listener.
        if(!ServerConfig.groupIndiaApk) {
            if (ServerConfig.groupThreeConsentPopupApk) {
                if (isPrivacyOptionsRequired()) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            } else {
                if (AppConstant.isOptIN(this)) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }


            // The listener is attached even when the view was hidden, so it takes effect if a
            // subclass shows the view later.
            view.setOnClickListener(v -> {
                if (ServerConfig.groupThreeConsentPopupApk) {

                    // A non-null form error is reported as a toast; on success consent is
                    // re-evaluated with localAndServer true so an opt-in can be recorded and
                    // reported.
                    UserMessagingPlatform.showPrivacyOptionsForm(this, c -> {
                        if (c != null) {
                            Utils.showErrorCustomToast(c.getMessage() != null ? c.getMessage() : "");
                        } else {
                            initializeAdMobAds(consentInformation,true);
                            updateDataPreferenceView();
                        }

                    });
                } else {
                    Intent intent = new Intent(BaseActivity.this, OptOutActivity.class);
                    intent.putExtra("isFromSideMenu",true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });
        }
    }

    void updateDataPreferenceView()
    {

    }
    // ******************************GROUP THREE******************************


    public boolean isPrivacyOptionsRequired() {
        // Requires consentInformation to be set, which only happens under the group-three flag in
        // onCreate.
        return consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    private void checkForGroupThree() {
        // Every path except getConsentStatus dismisses the loading dialog opened in
        // checkForConsentConditions; getConsentStatus dismisses it from its own callbacks.
        if (AppConstant.showConsentDialog()) {

            if(!AppConstant.isUniqueLaunchForPopUp)
            {
                getConsentStatus();
            }
            else {
                dismissDialogB();
            }



        } else {
            dismissDialogB();
        }

    }

    private void getConsentStatus() {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId(MyApplication.md5(android_id).toUpperCase())
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder().setConsentDebugSettings(debugSettings).setTagForUnderAgeOfConsent(false)
                .build();

        // The request that is sent carries only the under-age tag set to false.
        params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        // The success listener branches on the refreshed status; the failure listener only
        // dismisses the loader, leaving canShowAd and stored flags as they were.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    switch (consentInformation.getConsentStatus()) {
                        case ConsentInformation.ConsentStatus.UNKNOWN:
                            dismissDialogB();
                            Log.v("ConsentStatus==UNKNOWN", "==0");
                            break;
                        case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                            dismissDialogB();
                            Log.v("ConsentStatus==NOT_REQU", "==1");
                            consentNotRequired();
                            break;
                        case ConsentInformation.ConsentStatus.REQUIRED:
                            // The loading dialog stays open here; loadForm or loadFormConsent
                            // dismisses it once the form closes or is unavailable.
                            loadFormConsent(consentInformation);
                            Log.v("ConsentStatus==REQUIRED", "==2");
                            Log.v("ConsentStatus==UNKNOWN", "==0");
                            break;
                        case ConsentInformation.ConsentStatus.OBTAINED:
                            dismissDialogB();
                            Log.v("ConsentStatus==OBTAINED", "==3");
                            updateDataPreferenceView();
                            // localAndServer is false, so an earlier-obtained consent re-evaluates
                            // flags without sending the OPT_IN report again.
                            initializeAdMobAds(consentInformation,false);
                            break;
                        default:
                            dismissDialogB();
                            break;
                    }
                },
                formError -> dismissDialogB());
    }

    // Call this method only if consent is required.
    private void loadFormConsent(ConsentInformation consentInformation) {

        // When no form is available, only the loader is dismissed and no consent flag changes.
        if (consentInformation.isConsentFormAvailable()) {
            // Both flags are cleared before the form appears; initializeAdMobAds sets them again
            // from the user's answer.
            preferences.setBoolean("IS_CONSENT_ALLOW_DENY",false);
            preferences.setBoolean("isUniqueLaunchForSended",false);

            loadForm(consentInformation);

        } else {
            dismissDialogB();
        }
    }
    /**
     * A not-required status is treated like full consent: flags set, Singular started, ads allowed
     * and the Mobile Ads SDK initialized.
     */
    private void consentNotRequired() {
        preferences.setBoolean("IS_CONSENT_ALLOW_DENY", true);
        AppConstant.callSingularSdk(this);
        AppConstant.canShowAd = true;
        preferences.setBoolean("isUniqueLaunchForSended",false);
        MyApplication.initializeMobileAdsSdk();
        onShowAd();
        Log.v("Consent======", "NOT_REQUIRED===");
    }

    private void loadForm(ConsentInformation consentInformation) {
        // The callback runs after the form closes or on error. On error isUniqueLaunchForPopUp
        // stays false, so the next consent check requests the status again.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> {
            dismissDialogB();
            if (formError != null) {
                Utils.showErrorCustomToast(formError.getMessage());
            } else {
                AppConstant.isUniqueLaunchForPopUp=true;
                updateDataPreferenceView();
                initializeAdMobAds(consentInformation,true);
            }

        });
    }

    /**
     * Reads IABTCF_PurposeConsents, the IAB TCF string of '0'/'1' characters, one per purpose,
     * written by the consent platform to default shared preferences. "11011…" starts with '1' and
     * allows ads; "0111…" or the empty default does not.
     */
    private void initializeAdMobAds(ConsentInformation consentInformation,boolean localAndServer) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String purposeConsent = pref.getString("IABTCF_PurposeConsents","");

        if(purposeConsent.startsWith("1"))
        {
            // Only after the user answers the form (localAndServer true) is consent stored and
            // reported with the advertising ID.
            if(localAndServer) {
                saveConsentStatusWithGaIdOnLocalAndServer();
            }
            AppConstant.canShowAd=true;
            preferences.setBoolean("isUniqueLaunchForSended",false);
            preferences.setBoolean("IS_CONSENT_ALLOW_DENY",true);
            updateDataPreferenceView();
        }
        else
        {
            // An OPT_OUT is tracked only when a consent status was stored earlier by one of the
            // helpers below.
            if (preferences.getConsentStatus()) {
                updateGaiDConsentStatus();
            }
            AppConstant.canShowAd=false;
            preferences.setBoolean("IS_CONSENT_ALLOW_DENY",false);
            updateDataPreferenceView();
        }
        // Singular follows the same purpose-1 test, starting on consent and stopping otherwise.
        checkSingular(purposeConsent.startsWith("1"));
        onShowAd();
    }

    private void checkSingular(Boolean consented) {
        if(consented)
        {
            AppConstant.callSingularSdk(this);
        }
        else
        {
            AppConstant.callSingularStopSdk(this);
        }
    }


    //*******************************CONSENT HANDLING ON SERVER AND LOCAL********************************
    private void updateGaiDConsentStatus() {
        // Both helpers set the stored consent flag that initializeAdMobAds checks before tracking
        // an OPT_OUT.
        preferences.setConsentStatus(true);
        ApiCall.trackConsent("OPT_OUT");
    }

    private void saveConsentStatusWithGaIdOnLocalAndServer() {
        preferences.setConsentStatus(true);
        AppConstant.getGoogleAdvertiserId(true,"OPT_IN");
        AppConstant.setOptoutForAppSetId();
    }

    //**************************************LOADER**********************************************
    public void dismissDialogB() {
        // Can be called when no dialog is open; the field is reset so a repeat call does nothing.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Throwable ignored) {

        }
    }
    public void showLoadingDialogB() {
        try {
            // Dismissing first keeps at most one tracked dialog; overwriting the field would
            // otherwise leave the earlier one on screen with no reference to close it.
            dismissDialogB();
            loadingDialog = Utils.loadingDialog(this, R.layout.please_wait_dialog);
            if (loadingDialog != null)
                loadingDialog.show();
        } catch (Throwable ignored) {
        }
    }
}
