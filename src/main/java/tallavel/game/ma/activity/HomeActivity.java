/*
 * Runs the home screen. It shows a native ad when ads are allowed and turns the policy text into
 * tappable links. The next button opens a confirmation dialog, which leads to play_game, then a
 * rewarded-ad load, then its callbacks, and then startActivity, which opens the game screen. Load
 * failures and show failures reported by the ad callbacks also end in startActivity, so the user
 * still reaches the game. isVisible, set in onResume and cleared in onPause, decides whether a
 * loaded rewarded ad is shown at once or parked in showOnResume. loadingDialog is shared state:
 * showLoadingDialog replaces it and dismissDialog clears it.
 */
package tallavel.game.ma.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import tallavel.game.ma.R;
import tallavel.game.ma.databinding.ActivityHomeBinding;
import tallavel.game.ma.utils.AdMobUniitIids;
import tallavel.game.ma.utils.ApiCall;
import tallavel.game.ma.utils.AppConstant;
import tallavel.game.ma.utils.AppConstants;
import tallavel.game.ma.utils.SingularEvents;
import tallavel.game.ma.utils.Utils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;

public class HomeActivity extends BaseActivity {
    private Handler handler;
    private ActivityHomeBinding binding;
    /**
     * True only between onResume and onPause. The rewarded-ad callback reads it to decide whether
     * the ad can be shown now.
     */
    private boolean isVisible;
    /** Shows a full-screen ad that loaded while the screen was away; onResume runs it once. */
    private Runnable showOnResume;
    /**
     * Holds at most one open loading dialog; null means none is open.
     */
    private Dialog loadingDialog;
    /**
     * Preferences from Utils.getPre. startActivity reads the is_transparent flag from them to
     * choose the next screen.
     */
    private SharedPreferences spp;
    /**
     * Set by the first back press and reset by a delayed task after 2000 ms. A second press inside
     * that window exits.
     */
    private boolean doubleBackToExitPressedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        binding = ActivityHomeBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        spp = Utils.getPre(HomeActivity.this);

        binding.btnNext.setOnClickListener(v -> {
            playGameDialog();
        });

        // Called once per creation, so the native ad is requested once each time the activity is
        // created, not on every resume.
        onShowAd();

        // Html.fromHtml turns the three anchors into URL spans. The LinkMovementMethod set below
        // is what makes those spans open on tap.
        String sourceString = "By using the app you agree to our <a href='" + AppConstants.tAndC + "'>T&C</a>," + "<a href='" + AppConstants.privacyPolicy + "'> Privacy Policy</a> and " + "<a href='" + AppConstants.cookiesPolicy + "'> Cookie Policy</a>";

        binding.policy.setText(Html.fromHtml(sourceString));
        binding.policy.setLinkTextColor(Color.parseColor("#FFFFFF"));
        binding.policy.setClickable(true);
        binding.policy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        // Consent state and the opt-out button are refreshed on every resume, so they match
        // current preferences whenever the screen returns to the front.
        checkForConsentConditions();
        showManageDataPref(binding.btnOptOut);
        // Runs the parked ad callback once, then clears it, so a later resume does not show the
        // same ad again.
        if (showOnResume != null) {
            showOnResume.run();
            showOnResume = null;
        }
    }

    @Override
    void updateDataPreferenceView() {
        super.updateDataPreferenceView();
        showManageDataPref(binding.btnOptOut);
    }

    @Override
    public void onShowAd() {
        try {
            if (AppConstant.canShowAd) {
                binding.adview.setVisibility(View.VISIBLE);
                if (AppConstant.isAdMobInitialized) {
                    nativeAd();
                } else {
                    new Handler().postDelayed(this::nativeAd, 1000);
                }
            } else {
                binding.adview.setVisibility(View.GONE);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * Shows a dialog that cannot be cancelled with back or an outside tap. Only the watch icon
     * moves on: it dismisses the dialog and then calls play_game. The cancel icon only closes the
     * dialog.
     */
    private void playGameDialog() {
        try {
            Dialog dialog = Utils.getDialog(HomeActivity.this, R.layout.start_game_dialog);
            dialog.setCancelable(false);
            ImageView cancelView = dialog.findViewById(R.id.iv_cancel);
            ImageView watchView = dialog.findViewById(R.id.iv_watch_now);

            cancelView.setOnClickListener(view -> dialog.dismiss());
            watchView.setOnClickListener(view -> {
                dialog.dismiss();
                play_game();
            });
            cancelView.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Dismisses any earlier dialog before creating a new one, so two loading dialogs never stack.
     * A null result from Utils.loadingDialog is skipped.
     */
    private void showLoadingDialog() {
        try {
            dismissDialog();
            loadingDialog = Utils.loadingDialog(HomeActivity.this);
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing when no dialog is open, so several callbacks can call it in turn without harm.
     */
    private void dismissDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Requests one native ad for the home unit. When it arrives, the ad is bound to the template
     * view and the shimmer placeholder is hidden. If the activity is already destroyed by then,
     * the ad is destroyed instead of being bound to dead views.
     */
    public void nativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(HomeActivity.this, AdMobUniitIids.native_home).forNativeAd(nativeAd -> {
                // Revenue arrives in micros. For example, 2500 micros is reported as 2500 /
                // 1,000,000 = 0.0025 in the given currency.
                nativeAd.setOnPaidEventListener(adValue -> {
                    double revenueMicros = adValue.getValueMicros();
                    SingularAdData adData = new SingularAdData("AdMob", adValue.getCurrencyCode(), revenueMicros / 1000000d);
                    adData.withAdUnitId(AdMobUniitIids.native_home).withNetworkName(nativeAd.getResponseInfo().getMediationAdapterClassName());
                    Singular.adRevenue(adData);
                });

                if (nativeAd != null) {
                    if (isDestroyed()) {
                        nativeAd.destroy();
                        return;
                    }
                }
                binding.myTemplteView.setNativeAd(nativeAd);
                binding.myTemplteView.setVisibility(View.VISIBLE);
                binding.shimmer.setVisibility(View.GONE);
            });

            // The failure listener only calls super, so after a failed load the shimmer stays
            // visible and the template stays in its layout state.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError i) {
                    super.onAdFailedToLoad(i);
                }
            }).build().loadAd(AppConstant.getAdrequest(HomeActivity.this));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Dismissing the dialog before super.onDestroy keeps a dialog window from outliving the
     * activity.
     */
    @Override
    protected void onDestroy() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            dismissDialog();
        } catch (Throwable ignored) {
        }
        super.onDestroy();
    }

    /**
     * With ads disabled, goes straight to the next screen. With no network, shows a toast and
     * stays on this screen. Otherwise it opens the loading dialog and loads a rewarded ad, and the
     * dialog is closed by whichever callback ends the flow.
     */
    public void play_game() {
        try {
            if (!AppConstant.canShowAd) {
                startActivity();
                return;
            }
            if (!Utils.isNetworkConnected(HomeActivity.this)) {
                Utils.showErrorCustomToast("Please check your internet connection");
                return;
            }
            showLoadingDialog();
            AdRequest adRequest = AppConstant.getAdrequest(HomeActivity.this);
            RewardedAd.load(HomeActivity.this, AdMobUniitIids.reward_home, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    try {
                        dismissDialog();
                        startActivity();
                    } catch (Throwable ignored) {
                    }
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    // If the user left while the ad loaded, onResume hands the ad back here;
                    // the loading dialog stays until then.
                    if (isVisible) {
                        try {
                            dismissDialog();
                            // The reward callback is empty. The next screen opens on dismissal
                            // whether or not a reward was earned.
                            ad.show(HomeActivity.this, rewardItem -> {
                            });
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    try {
                                        // Watch-complete is tracked on dismissal, before the next
                                        // screen opens.
                                        ApiCall.trackEvent(SingularEvents.NURewardAdWatchComplete);
                                        startActivity();
                                    } catch (Throwable ignored) {
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    try {
                                        startActivity();
                                        dismissDialog();
                                    } catch (Throwable ignored) {
                                    }
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    dismissDialog();
                                }


                                @Override
                                public void onAdImpression() {
                                }

                                @Override
                                public void onAdClicked() {
                                }
                            });
                        } catch (Throwable ignored) {
                            // An exception while showing only closes the dialog; this path does
                            // not open the next screen.
                            dismissDialog();
                        }
                    } else {
                        // Calling onAdLoaded again from onResume repeats the visibility check.
                        // isVisible is already true at that point, so the ad shows then.
                        showOnResume = () -> onAdLoaded(ad);
                        // Returning here skips the paid listener and the request event. They run
                        // on the later call instead, so each is attached and tracked once per
                        // loaded ad.
                        return;
                    }

                    // Same micros conversion as the native ad. For example, 12000 micros is
                    // reported as 0.012.
                    ad.setOnPaidEventListener(adValue -> {
                        double revenueMicros = adValue.getValueMicros();
                        SingularAdData adData = new SingularAdData("AdMob", adValue.getCurrencyCode(), revenueMicros / 1000000d);
                        adData.withAdUnitId(ad.getAdUnitId()).withNetworkName(ad.getResponseInfo().getMediationAdapterClassName());
                        Singular.adRevenue(adData);
                    });
                    ApiCall.trackEvent(SingularEvents.NURewardAdWatchRequest);
                }
            });
        } catch (Throwable ignored) {
            // An exception while starting the load closes the dialog and still opens the next
            // screen.
            dismissDialog();
            startActivity();
        }
    }

    /**
     * Picks the next screen from the is_transparent preference. The default is true when the key
     * was never written, so with no stored value TransparentActivity opens, and GameActivity opens
     * only when the flag is stored as false.
     */
    private void startActivity() {
        try {
            Intent intent;
            boolean isTransparency = spp.getBoolean("is_transparent", true);
            if (isTransparency) {
                intent = new Intent(getApplicationContext(), TransparentActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), GameActivity.class);
            }
            startActivity(intent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Example: a press at 0 s shows the toast and a press at 1.5 s exits. A press at 2.5 s instead
     * shows the toast again, because the flag was reset at 2 s.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press once again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }
}
