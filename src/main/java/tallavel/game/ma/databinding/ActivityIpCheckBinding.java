package tallavel.game.ma.databinding;

import android.view.LayoutInflater;
import android.view.View;

import tallavel.game.ma.R;

/** The views of activity_ip_check that the screen uses, found by id (no binding generator runs here). */
public final class ActivityIpCheckBinding {
    private final View root;

    private ActivityIpCheckBinding(View root) {
        this.root = root;
    }

    public static ActivityIpCheckBinding inflate(LayoutInflater inflater) {
        return new ActivityIpCheckBinding(inflater.inflate(R.layout.activity_ip_check, null, false));
    }

    public View getRoot() {
        return root;
    }
}
