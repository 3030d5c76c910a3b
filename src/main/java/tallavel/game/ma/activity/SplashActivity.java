package tallavel.game.ma.activity;

import android.content.Intent;
import android.os.Bundle;

import tallavel.game.ma.R;
import tallavel.game.ma.utils.Utils;

/**
 * The launcher: applies the build group's SDK status, then opens the first-run screen for a new
 * user and the home screen for a returning one, or IpCheckActivity when there is no network.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setStatusAccordingToApk();

        Class<?> next;
        if (!Utils.isNetworkConnected(this)) {
            next = IpCheckActivity.class;
        } else if (Utils.getPre(this).getBoolean("is_new_user", true)) {
            next = NewUserFirstActivity.class;
        } else {
            next = HomeActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
