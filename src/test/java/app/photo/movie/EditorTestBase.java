/*
 * Shared setup for the editor tests. It writes two-colour PNG photos into a temporary folder,
 * opens the editor on them through createIntent, and then pumps the main looper. It also offers
 * helpers for clicks, list taps, bitmaps and synthetic touch events. Every helper that triggers
 * work calls idle, so queued main-thread tasks have run before the test asserts.
 */
package app.photo.movie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens the editor as the launcher does, on a photo that the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open; the helpers below act on the latest opened screen.
     */
    StickerViewActivity activity;

    /** A PNG photo whose top left quarter is one colour and the rest another. */
    Uri writePhoto(int width, int height, int top, int bottom) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(bottom);
        Paint paint = new Paint();
        paint.setColor(top);
        // Integer division, so for odd sizes the top colour covers slightly less than a quarter.
        // PNG is lossless, so the pixel colours read back exactly.
        new Canvas(bitmap).drawRect(0, 0, width / 2, height / 2, paint);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts the editor on the photo and waits until both loaders have shown it. */
    StickerViewActivity open(Uri uri) throws InterruptedException {
        // A plain started Activity only supplies the Context that createIntent needs.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        activity = Robolectric.buildActivity(StickerViewActivity.class, StickerViewActivity.createIntent(launcher, uri)).setup().get();
        // At most 100 rounds of 20 ms, about two seconds. The loop then returns even with empty
        // views, which the test for a file that is not an image relies on.
        for (int i = 0; i < 100 && (activity.photoView.getDrawable() == null || activity.backgroundPhoto.getDrawable() == null); i++) {
            Thread.sleep(20);
            idle();
        }
        return activity;
    }

    static void idle() {
        // Runs every task queued on the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    void tapListItem(int position) {
        activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    Bitmap shownBitmap() {
        return ((BitmapDrawable) activity.photoView.getDrawable()).getBitmap();
    }

    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A touch event with one pointer for each x, y pair. */
    static MotionEvent event(int action, float... xy) {
        // Pointer ids run 0 to count-1 in argument order; an odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        long now = SystemClock.uptimeMillis();
        // No meta state or buttons, precision 1, device 0, no edge flags, source 0 and no flags.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A one-finger drag from x0, y0 to x1, y1 through the view's own dispatch. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x0, y0));
        // A single MOVE, so the whole distance is applied in one step.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x1, y1));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x1, y1));
        idle();
    }
}
