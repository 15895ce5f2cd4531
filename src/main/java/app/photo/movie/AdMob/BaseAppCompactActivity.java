package app.photo.movie.AdMob;

import android.support.v7.app.AppCompatActivity;

import ads.InterstitialAd;

/**
 * The base of the app's screens; enableFeatures loads the ads that ActionTracker shows.
 */
public class BaseAppCompactActivity extends AppCompatActivity {
    public void enableFeatures() {
        InterstitialAd.load(this);
    }
}
