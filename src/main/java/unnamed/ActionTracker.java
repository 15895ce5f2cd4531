package unnamed;

import android.app.Activity;

import ads.InterstitialAd;

/**
 * Counts the user's actions and shows an interstitial on every fifth once the ads are loaded.
 */
public class ActionTracker {
    private static int actions;

    public static void onAction(Activity activity) {
        if (++actions % 5 == 0 && InterstitialAd.isLoaded())
            InterstitialAd.show(activity);
    }
}
