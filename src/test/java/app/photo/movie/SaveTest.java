/*
 * Presses the editor's save button and checks what follows. On success there is a file in the
 * public Pictures directory holding the sticker layout's pixels, and a PreviewActivity started
 * with its path. On failure there is a toast and no started activity. Each test first opens a
 * 400×300 all-red photo, and save() then polls until either outcome appears.
 */
package app.photo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.movie.vfx.R;
import unnamed.BitmapUtils;

public class SaveTest extends EditorTestBase {
    @Before
    public void openEditor() throws Exception {
        open(writePhoto(400, 300, Color.RED, Color.RED));
    }

    /** Presses save and waits for the saving thread to report. */
    void save() throws InterruptedException {
        click(R.id.tv_generate_preview);
        // Polls at most 100 times with 20 ms sleeps, about two seconds, and stops as soon as an
        // activity is started or any toast is shown.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static void assertNear(int expected, int actual) {
        // Allows up to 24 per channel between the decoded file and the expected colour.
        assertEquals(Color.red(expected), Color.red(actual), 24);
        assertEquals(Color.green(expected), Color.green(actual), 24);
        assertEquals(Color.blue(expected), Color.blue(actual), 24);
    }

    @Test
    public void savesThePictureAndPreviewsIt() throws Exception {
        // Adds the first animal sticker, which lands in the middle of the layout.
        click(R.id.ivAnimal);
        tapListItem(0);
        View layout = activity.findViewById(R.id.sticker_layout);
        save();

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File file = new File(preview.getStringExtra("path"));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The file is saved at the layout's own size, not the photo's 400×300.
        assertEquals(layout.getWidth(), saved.getWidth());
        assertEquals(layout.getHeight(), saved.getHeight());
        Bitmap sticker = BitmapFactory.decodeResource(activity.getResources(), R.drawable.st_animal1);
        // Pixel (32, 32) is the centre of the 64-pixel sticker, so the saved centre must show it,
        // while the corner (5, 5) lies outside the sticker and shows the red photo.
        assertNear(sticker.getPixel(32, 32), saved.getPixel(layout.getWidth() / 2, layout.getHeight() / 2));
        assertNear(Color.RED, saved.getPixel(5, 5));

        // The preview is built from the same intent, so it loads the file named by the path extra
        // and shows a bitmap of the layout's width.
        PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) previewActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(layout.getWidth(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aLayoutWithNoSizeShowsTheFailureToast() throws Exception {
        View layout = activity.findViewById(R.id.sticker_layout);
        // Zero width and height leave nothing to draw, and the save path reports this through the
        // failure toast.
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        idle();
        save();
        assertEquals("Compressed picture failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // BitmapUtils.save returns false both for a null file and for a file whose folder does not
        // exist.
        assertFalse(BitmapUtils.save(bitmap, null));
        assertFalse(BitmapUtils.save(bitmap, new File(folder.getRoot(), "missing/picture.jpg")));
    }
}
