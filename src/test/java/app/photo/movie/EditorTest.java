/*
 * Robolectric tests of the editor screen. They open StickerViewActivity on generated photos and
 * drive its views by clicks, list taps, seek bars and raw touch events, then check the drawables,
 * bitmaps, visibility, transforms and ads that result. They also call BitmapLoader and
 * FeatureCheck directly.
 */
package app.photo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import ads.InterstitialAd;
import app.movie.vfx.R;
import unnamed.BitmapLoader;
import unnamed.FeatureCheck;

public class EditorTest extends EditorTestBase {
    @Test
    public void opensThePhotoFeathered() throws Exception {
        open(writePhoto(400, 300, Color.RED, Color.RED));
        // The background keeps the full-width bitmap, while photoView shows a separate, feathered
        // copy.
        assertEquals(400, ((BitmapDrawable) activity.backgroundPhoto.getDrawable()).getBitmap().getWidth());
        Bitmap shown = shownBitmap();
        // The corner is almost transparent, which shows the feathered edge.
        assertTrue(Color.alpha(shown.getPixel(0, 0)) < 8);
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // For a shown bitmap of 400 by 300, the feather bar would top out at 100.
        assertEquals(Math.min(shown.getWidth(), shown.getHeight()) / 3, activity.sizeBar.getMax());

        open(writePhoto(2000, 100, Color.RED, Color.RED));
        Bitmap strip = shownBitmap();
        // A 2000 by 100 photo is 1:20, so a kept aspect ratio leaves the height below a tenth of
        // the width.
        assertTrue(strip.getHeight() < strip.getWidth() / 10);
    }

    @Test
    public void aFileThatIsNoImageLoadsNothing() throws Exception {
        File text = folder.newFile();
        Files.write(text.toPath(), "not a photo".getBytes());
        // BitmapLoader.load finds no bounds in a text file and throws, so both views must stay
        // empty.
        open(Uri.fromFile(text));
        assertNull(activity.photoView.getDrawable());
        assertNull(activity.backgroundPhoto.getDrawable());
    }

    @Test
    public void loaderSubSamplesToTheSizeAsked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = writePhoto(1000, 500, Color.RED, Color.BLUE);
        Bitmap bitmap = BitmapLoader.load(context, uri, 300);
        // With maxSize 300 the loop tries sample size 1 (1000), 2 (500), then 4 (250 ≤ 300), so
        // the width is expected to be about 250.
        assertTrue(bitmap.getWidth() <= 300 && bitmap.getWidth() >= 150);
        // A PNG written by writePhoto carries no EXIF orientation tag, so the result is 0.
        assertEquals(0, BitmapLoader.getOrientation(context, uri));
    }

    @Test
    public void eachLayerTabShowsAndRemovesItsOwnLayer() throws Exception {
        open(writePhoto(400, 300, Color.RED, Color.RED));
        // List item 1 on the default tab is expected to show blurView with that drawable.
        tapListItem(1);
        assertEquals(View.VISIBLE, activity.blurView.getVisibility());
        assertEquals(R.drawable.bg_new_7, shadowOf(activity.blurView.getDrawable()).getCreatedFromResId());
        click(R.id.tvRemoveFrame);
        assertEquals(View.GONE, activity.blurView.getVisibility());

        click(R.id.ivGlare);
        tapListItem(2);
        assertEquals(R.drawable.bg_img_8, shadowOf(activity.frameOverlayView.getDrawable()).getCreatedFromResId());
        click(R.id.tvRemoveFrame);
        assertEquals(View.GONE, activity.frameOverlayView.getVisibility());

        // This tab empties the list and shows flowerView directly.
        click(R.id.iv3Deffects);
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.flowerView.getVisibility());
        click(R.id.tvRemoveFrame);
        assertEquals(View.GONE, activity.flowerView.getVisibility());
    }

    @Test
    public void settingsReFeatherAndFadeThePhoto() throws Exception {
        open(writePhoto(400, 300, Color.RED, Color.RED));
        click(R.id.ivSettings);
        assertEquals(View.VISIBLE, activity.seekBarLayout.getVisibility());
        // Half the bar's maximum is a point inside the feathered border at full feather.
        int inset = activity.sizeBar.getMax() / 2;
        int width = shownBitmap().getWidth();
        activity.sizeBar.setProgress(activity.sizeBar.getMax());
        // Re-feathering keeps the bitmap size and changes only the alpha near the edges.
        assertEquals(width, shownBitmap().getWidth());
        assertTrue(Color.alpha(shownBitmap().getPixel(inset, inset)) < 255);
        activity.sizeBar.setProgress(0);
        // At progress 0 the photo's content description is "1" and the inset pixel is opaque.
        assertEquals("1", activity.photoView.getContentDescription());
        assertEquals(255, Color.alpha(shownBitmap().getPixel(inset, inset)));

        activity.alphaBar.setProgress(125);
        // At 125 on the fade bar, the photo's image alpha is expected to be 0.
        assertEquals(0, activity.photoView.getImageAlpha());
    }

    @Test
    public void blendHidesAndShowsThePhoto() throws Exception {
        open(writePhoto(400, 300, Color.RED, Color.RED));
        click(R.id.ivBlandMe);
        assertEquals(View.GONE, activity.backgroundPhoto.getVisibility());
        click(R.id.ivBlandMe);
        assertEquals(View.VISIBLE, activity.backgroundPhoto.getVisibility());
    }

    @Test
    public void flipMirrorsTheShownPhoto() throws Exception {
        open(writePhoto(400, 300, Color.RED, Color.BLUE));
        Bitmap before = shownBitmap();
        int w = before.getWidth(), h = before.getHeight();
        click(R.id.ivFlip);
        Bitmap after = shownBitmap();
        // The photo's top-left quarter is red and the rest blue. After mirroring, that point comes
        // from the top-right, which is blue. The low 24 bits drop alpha.
        assertEquals(Color.BLUE & 0xFFFFFF, after.getPixel(w / 4, h / 4) & 0xFFFFFF);
        assertEquals(before.getPixel(w / 4, h / 4), after.getPixel(w - 1 - w / 4, h / 4));
        click(R.id.ivFlip);
        // A second flip restores the original pixels.
        assertEquals(before.getPixel(w / 4, h / 4), shownBitmap().getPixel(w / 4, h / 4));
    }

    @Test
    public void dragMovesAndPinchZoomsThePhoto() throws Exception {
        open(writePhoto(400, 300, Color.RED, Color.RED));
        View layout = activity.findViewById(R.id.sticker_layout);
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        // The centre touch hits no sticker, so StickerLayout passes it on to the photo, which must
        // move by exactly the finger's delta.
        drag(layout, x, y, x + 30, y + 20);
        assertEquals(30, activity.photoView.getTranslationX(), 0.5);
        assertEquals(20, activity.photoView.getTranslationY(), 0.5);

        // Touches follow the photo to where it was moved.
        x += 30;
        y += 20;
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x - 10, y));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y));
        // The two pointers spread from 20 px to 40 px apart, so the expected scale is 40 / 20 = 2.
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y));
        assertEquals(2, activity.photoView.getScaleX(), 0.01);
        assertEquals(2, activity.photoView.getScaleY(), 0.01);
    }

    @Test
    public void everyFifthActionShowsAnAdWhileOnline() throws Exception {
        open(writePhoto(400, 300, Color.RED, Color.RED));
        int shown = InterstitialAd.shown.size();
        // Whatever count the static tracker held before, five increments in a row cross exactly
        // one multiple of five, so exactly one ad is expected.
        for (int i = 0; i < 5; i++)
            click(R.id.ivSettings);
        assertEquals(shown + 1, InterstitialAd.shown.size());
        assertEquals("StickerViewActivity", InterstitialAd.shown.get(shown));

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the feature check must report ads off.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(FeatureCheck.isEnabled(activity));
    }

    @Test
    public void screenTextHasTheAppTypeface() throws Exception {
        open(writePhoto(40, 30, Color.RED, Color.RED));
        // The typeface is checked on the preview label.
        assertEquals(Typeface.SERIF, ((TextView) activity.findViewById(R.id.tv_get_preview)).getTypeface());
    }

    @Test
    public void styleSwitchShowsAndHidesTheTextFormat() throws Exception {
        open(writePhoto(40, 30, Color.RED, Color.RED));
        // Unchecking the switch must hide the text format options, and checking it again must show
        // them.
        activity.styleSwitch.setChecked(false);
        assertEquals(View.GONE, activity.textFormatLayout.getVisibility());
        activity.styleSwitch.setChecked(true);
        assertEquals(View.VISIBLE, activity.textFormatLayout.getVisibility());
    }
}
