/*
 * Inflates activity_home and resolves the buttons, policy link, ad frame, shimmer view and native
 * ad template once; the home screen passes getRoot to setContentView and drives its ads and
 * buttons through these fields.
 */
package tallavel.game.ma.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.TemplateView;

import tallavel.game.ma.R;

/** The views of activity_home that the screen uses, found by id (no binding generator runs here). */
public final class ActivityHomeBinding {
    private final View root;
    public final TextView btnNext;
    public final TextView policy;
    public final FrameLayout adview;
    /**
     * Typed as a plain View, so only View methods such as setVisibility are available without a
     * cast.
     */
    public final View shimmer;
    /**
     * A TemplateView from Google's native ad templates library, which lays out a loaded NativeAd
     * handed to it.
     */
    public final TemplateView myTemplteView;
    public final TextView btnOptOut;

    private ActivityHomeBinding(View root) {
        this.root = root;
        btnNext = root.findViewById(R.id.btn_next);
        policy = root.findViewById(R.id.policy);
        adview = root.findViewById(R.id.adview);
        shimmer = root.findViewById(R.id.shimmer);
        myTemplteView = root.findViewById(R.id.my_templte_view);
        btnOptOut = root.findViewById(R.id.btn_opt_out);
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return new ActivityHomeBinding(inflater.inflate(R.layout.activity_home, null, false));
    }

    public View getRoot() {
        return root;
    }
}
