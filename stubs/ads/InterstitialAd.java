package ads;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad network, which is not rebuilt here: load() marks the interstitial as loaded
 * and show() records the name of the screen it would have been shown over instead of showing an ad.
 */
public class InterstitialAd {
    public static final List<String> shown = new ArrayList<>();
    private static boolean loaded;

    public static void load(Context context) {
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void show(Activity activity) {
        shown.add(activity.getClass().getSimpleName());
    }
}
