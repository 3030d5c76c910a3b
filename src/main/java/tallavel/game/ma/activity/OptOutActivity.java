/*
 * Asks the user to opt out. Confirming records the choice, stores consent as denied, stops
 * analytics and attribution SDKs, and closes the screen. Ads are switched off only when the
 * manage-preferences server flag is off. The close and back icons close the screen without
 * changing anything.
 */
package tallavel.game.ma.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;

import tallavel.game.ma.R;
import tallavel.game.ma.databinding.ActivityAskOptOutBinding;
import tallavel.game.ma.utils.ApiCall;
import tallavel.game.ma.utils.AppConstant;
import tallavel.game.ma.utils.ServerConfig;

public class OptOutActivity extends BaseActivity {
    private ActivityAskOptOutBinding binding;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        binding = ActivityAskOptOutBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());


        binding.btnNext.setOnClickListener(v -> {
            ApiCall.trackConsent("OPT_OUT");
            AppConstant.isUniqueLaunchForPopUp = true;
            // When that server flag is on, ads stay enabled after opting out.
            if (!ServerConfig.groupTwoManagePreferencesApk) {
                AppConstant.canShowAd = false;
            }
            preferences.setBoolean("IS_CONSENT_ALLOW_DENY", false);
            preferences.setBoolean("IS_CONSENT_CLICK_ON_OK", true);
            AppConstant.stopFirebaseAnalytics(this);
            AppConstant.callSingularStopSdk(this);
            startNewActivity();
        });

        binding.tvClose.setOnClickListener(v -> startNewActivity());
        binding.ivBack.setOnClickListener(v -> startNewActivity());
    }

    public void startNewActivity() {
        // The custom transition is set right before finish(), so it applies to this closing.
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    /**
     * Left empty, so the system back button does nothing here; only the on-screen controls close
     * the screen.
     */
    @Override
    public void onBackPressed() {
    }
}
