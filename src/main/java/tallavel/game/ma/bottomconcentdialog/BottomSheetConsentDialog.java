package tallavel.game.ma.bottomconcentdialog;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tallavel.game.ma.MyApplication;
import tallavel.game.ma.R;
import tallavel.game.ma.utils.ApiCall;
import tallavel.game.ma.utils.AppConstant;
import tallavel.game.ma.utils.AppPreferenceManager;

/**
 * Group four's consent question, shown as a sheet at the bottom of the screen. Allowing stores the
 * opt-in and sends it with the advertising id; declining opts out as OptOutActivity does. Either
 * answer closes it.
 */
public class BottomSheetConsentDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_sheet_consent_dialog);
        AppPreferenceManager preferences = AppPreferenceManager.getInstance(this);

        findViewById(R.id.btn_allow).setOnClickListener(v -> {
            preferences.setBoolean("IS_CONSENT_ALLOW_DENY", true);
            preferences.setBoolean("IS_CONSENT_CLICK_ON_OK", true);
            preferences.setConsentStatus(true);
            AppConstant.canShowAd = true;
            MyApplication.initializeMobileAdsSdk();
            AppConstant.callSingularSdk(this);
            AppConstant.getGoogleAdvertiserId(true, "OPT_IN");
            finish();
        });

        findViewById(R.id.btn_decline).setOnClickListener(v -> {
            ApiCall.trackConsent("OPT_OUT");
            AppConstant.canShowAd = false;
            preferences.setBoolean("IS_CONSENT_ALLOW_DENY", false);
            preferences.setBoolean("IS_CONSENT_CLICK_ON_OK", true);
            AppConstant.stopFirebaseAnalytics(this);
            AppConstant.callSingularStopSdk(this);
            finish();
        });
    }
}
