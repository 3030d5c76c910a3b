// Stand-in for the Singular SDK (not served): it keeps what it is given in {@link #log}, where a
// run can read it, and takes no event or ad revenue while tracking is stopped.
package com.singular.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Singular {
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    public static boolean trackingStopped;

    public static void init(Context context, SingularConfig config) {
        log.add("init " + config.apiKey);
    }

    public static void event(String name, Object... args) {
        take("event " + name + (args.length == 0 ? "" : " " + Arrays.toString(args)));
    }

    public static void adRevenue(SingularAdData data) {
        take("adRevenue " + data);
    }

    public static void stopAllTracking() {
        trackingStopped = true;
        log.add("stopAllTracking");
    }

    public static void resumeAllTracking() {
        trackingStopped = false;
        log.add("resumeAllTracking");
    }

    public static void limitDataSharing(boolean limit) {
        log.add("limitDataSharing " + limit);
    }

    private static void take(String entry) {
        if (!trackingStopped) {
            log.add(entry);
        }
    }
}
