/*
 * Drives the editor's filter panel on a photo filled with one colour, reading the middle pixel of
 * photoView after each action. openFilters opens that photo and the filter panel before every
 * test. tapFilter and slide start a change, then advance the main looper's clock in 10 ms steps
 * through wait, so animated changes finish before drawn() reads the colour. Expected values are
 * worked out from the photo colour (200, 100, 50), and assertDrawn clamps them and allows 3 per
 * channel.
 */
package app.photo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import app.movie.vfx.R;

public class FilterTest extends EditorTestBase {
    static final int PHOTO = Color.rgb(200, 100, 50);

    @Before
    public void openFilters() throws Exception {
        // Both colour arguments are PHOTO, so every pixel, including the middle one that drawn()
        // reads, starts as (200, 100, 50).
        open(writePhoto(400, 300, PHOTO, PHOTO));
        click(R.id.ivFilter);
    }

    /**
     * Goes through the list's first child, whose children are the filter items in order, so
     * position 0 is the first filter shown.
     */
    View filterItem(int position) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.list)).getChildAt(0)).getChildAt(position);
    }

    /** Lets the clock run on in steps, so that each frame of a change can ask for the next. */
    static void wait(int millis) {
        // Rounds up to whole 10 ms steps: wait(605) runs 61 steps, or 610 ms.
        for (int step = 0; step < millis; step += 10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Taps a filter and lets its change run to the end. */
    void tapFilter(int position) {
        filterItem(position).performClick();
        // 600 ms covers the whole change, as theChangeTakesTheSetDuration checks.
        wait(600);
    }

    /** Touches the bar where a user's finger would set the fraction of its range. */
    int slide(int id, float fraction) {
        SeekBar bar = (SeekBar) activity.findViewById(id);
        // Maps the fraction onto the track between the paddings: with width 200 and 16 on each
        // side, 0.6 gives 16 + 0.6 × 168 = 116.8.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, bar.getHeight() / 2f));
        wait(600);
        return bar.getProgress();
    }

    /** The middle of the photo as photoView draws it. */
    int drawn() {
        return render(activity.photoView).getPixel(activity.photoView.getWidth() / 2, activity.photoView.getHeight() / 2);
    }

    static void assertDrawn(int red, int green, int blue, int colour) {
        // Clamping matches channels pushed past the ends by brightness, so an expected 205 + 60 is
        // checked as 255.
        assertEquals(Math.max(0, Math.min(255, red)), Color.red(colour), 3);
        assertEquals(Math.max(0, Math.min(255, green)), Color.green(colour), 3);
        assertEquals(Math.max(0, Math.min(255, blue)), Color.blue(colour), 3);
    }

    @Test
    public void filtersChangeTheDrawnColoursAsTheirNamesSay() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFilterData).getVisibility());
        assertDrawn(200, 100, 50, drawn());
        tapFilter(1);
        int grey = drawn();
        // Grey is checked by requiring green and blue to equal the drawn red, whatever shade the
        // filter picks.
        assertDrawn(Color.red(grey), Color.red(grey), Color.red(grey), grey);
        // The tapped item's background switches to this colour, while the first item, selected
        // before, goes back to white.
        assertEquals(0xFFFB325A, ((ColorDrawable) filterItem(1).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) filterItem(0).getBackground()).getColor());

        tapFilter(2);
        // Each channel is 255 minus the photo's: 255 − 200 = 55, 255 − 100 = 155, 255 − 50 = 205.
        assertDrawn(55, 155, 205, drawn());
        assertEquals(Color.WHITE, ((ColorDrawable) filterItem(1).getBackground()).getColor());
        tapFilter(3);
        // Red and blue trade places: (200, 100, 50) becomes (50, 100, 200).
        assertDrawn(50, 100, 200, drawn());
        tapFilter(0);
        // Filter 0 brings back the photo's own colour.
        assertDrawn(200, 100, 50, drawn());
    }

    @Test
    public void barsChangeTheLookOnTopOfTheFilter() {
        tapFilter(2);
        // The test treats progress 255 as no change, so a slide to 0.6 must land above it, and the
        // difference is added to every channel of the inverted colour.
        int brightness = slide(R.id.seekbar_brightness, 0.6f) - 255;
        assertTrue(brightness > 0);
        assertDrawn(55 + brightness, 155 + brightness, 205 + brightness, drawn());

        float contrast = slide(R.id.seekbar_contrast, 0.8f) / 100f;
        int before = 55 + brightness;
        assertTrue(contrast > 1);
        // Progress over 100 is a contrast factor applied around 128: with before at 100 and a
        // factor of 1.5, red becomes 1.5 × (100 − 128) + 128 = 86.
        assertEquals(Math.round(contrast * (before - 128) + 128), Color.red(drawn()), 3);

        slide(R.id.seekbar_saturation, 0);
        int grey = drawn();
        // At zero saturation all three channels equal the grey's green.
        assertDrawn(Color.green(grey), Color.green(grey), Color.green(grey), grey);
    }

    @Test
    public void theChangeTakesTheSetDuration() {
        // Frames come as the clock moves on, not at once as they do by default.
        ShadowChoreographer.setPaused(true);
        filterItem(2).performClick();
        // After 250 of the 600 ms, red must have left 200 and not yet reached 55, which shows the
        // filter changes gradually rather than at once.
        wait(250);
        int red = Color.red(drawn());
        assertTrue("halfway red " + red, red > 80 && red < 175);
        // 250 + 350 = 600 ms, the end of the change.
        wait(350);
        assertDrawn(55, 155, 205, drawn());
    }
}
