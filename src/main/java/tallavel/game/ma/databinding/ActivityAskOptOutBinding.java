/*
 * Inflates the layout once and resolves its three views a single time, so a screen calls inflate,
 * passes getRoot to setContentView and then reads the fields directly.
 */
package tallavel.game.ma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tallavel.game.ma.R;

/** The views of activity_ask_opt_out that the screen uses, found by id (no binding generator runs here). */
public final class ActivityAskOptOutBinding {
    private final View root;
    public final TextView btnNext;
    public final TextView tvClose;
    public final ImageView ivBack;

    private ActivityAskOptOutBinding(View root) {
        this.root = root;
        btnNext = root.findViewById(R.id.btn_next);
        tvClose = root.findViewById(R.id.tv_close);
        ivBack = root.findViewById(R.id.iv_back);
    }

    public static ActivityAskOptOutBinding inflate(LayoutInflater inflater) {
        // With no parent given, the root's own layout width and height attributes take effect only
        // once the activity attaches it as content.
        return new ActivityAskOptOutBinding(inflater.inflate(R.layout.activity_ask_opt_out, null, false));
    }

    public View getRoot() {
        return root;
    }
}
