/*
 * Exercises the sticker layout by adding stickers from the editor's tabs and reading pixels,
 * either from generateBitmap for the saved picture or from a render of the screen with its
 * handles. Every test opens a 400×300 grey photo. The centre x, y is taken after opening, when the
 * layout has its size, because each new sticker appears there. Touches go through drag: a hit on a
 * sticker moves, scales, rotates or removes it, and a miss pans photoView instead.
 */
package app.photo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import app.movie.vfx.R;
import app.photo.movie.StickerLibs.StickerLayout;

/**
 * Stickers are 64 pixels square and start in the middle of the layout, so their handles stand 32
 * pixels from the middle: remove top left, rotate top right, zoom bottom right.
 */
public class StickerTest extends EditorTestBase {
    StickerLayout layout;
    float x, y;

    @Before
    public void openEditor() throws Exception {
        open(writePhoto(400, 300, Color.GRAY, Color.GRAY));
        layout = (StickerLayout) activity.findViewById(R.id.sticker_layout);
        // Taken once in setup, and every sticker position in the tests is measured from this
        // point.
        x = layout.getWidth() / 2f;
        y = layout.getHeight() / 2f;
    }

    void addFromTab(int tab, int position) {
        // Clicks the tab, then taps the list item at position, which adds that sticker.
        click(tab);
        tapListItem(position);
    }

    int colourOf(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        // Reads each image's own centre, the colour the tests expect where the sticker's middle is
        // drawn.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The saved picture's pixel at x, y: stickers without handles. */
    int saved(float x, float y) {
        return layout.generateBitmap().getPixel((int) x, (int) y);
    }

    /** The pixel as the screen shows it, handles included. */
    int shown(float x, float y) {
        return render(layout).getPixel((int) x, (int) y);
    }

    @Test
    public void tapOnAListItemAddsThatStickerSelected() {
        addFromTab(R.id.ivAnimal, 2);
        // A new sticker is drawn selected, so all three handles show around it.
        assertEquals(colourOf(R.drawable.st_animal3), shown(x, y));
        assertEquals(colourOf(R.drawable.ic_remove), shown(x - 32, y - 32));
        assertEquals(colourOf(R.drawable.ic_rotate), shown(x + 32, y - 32));
        assertEquals(colourOf(R.drawable.ic_resize), shown(x + 32, y + 32));
    }

    @Test
    public void dragMovesTheStickerAndAMissMovesThePhoto() {
        addFromTab(R.id.ivAnimal, 0);
        int sticker = colourOf(R.drawable.st_animal1);
        // Dragging from inside the sticker moves it by 50 and leaves the photo's translation at 0.
        drag(layout, x, y, x + 50, y);
        assertEquals(sticker, saved(x + 50, y));
        assertNotEquals(sticker, saved(x, y));
        assertEquals(0, activity.photoView.getTranslationX(), 0);

        // x − 80 is beyond the sticker's 32-pixel half width, so this 10-pixel drag moves
        // photoView by 10 instead.
        drag(layout, x - 80, y, x - 70, y);
        assertEquals(10, activity.photoView.getTranslationX(), 0.5);
    }

    @Test
    public void handlesScaleAndRotateAboutTheCentre() {
        addFromTab(R.id.ivAnimal, 0);
        int circle = colourOf(R.drawable.st_animal1);
        // Before scaling, x + 50 lies outside the sticker's 32-pixel reach.
        assertNotEquals(circle, saved(x + 50, y));
        // Moving the zoom handle from 32 to 64 pixels off the centre doubles the sticker to 128
        // pixels, so it reaches 64 on each side and covers ±50 around an unmoved centre.
        drag(layout, x + 32, y + 32, x + 64, y + 64);
        assertEquals(circle, saved(x + 50, y));
        assertEquals(circle, saved(x - 50, y));

        addFromTab(R.id.ivVehi, 0);
        int triangle = colourOf(R.drawable.st_air_01);
        assertEquals(triangle, saved(x + 20, y + 24));
        // The rotate handle goes from top right to bottom left, a half turn about the centre, so
        // the part that lay 24 pixels below the centre now lies 24 above.
        drag(layout, x + 32, y - 32, x - 32, y + 32);
        assertNotEquals(triangle, saved(x + 20, y + 24));
        assertEquals(triangle, saved(x + 20, y - 24));
    }

    @Test
    public void tapSelectsAnotherStickerWhoseRemoveHandleDeletesIt() {
        addFromTab(R.id.ivAnimal, 0);
        addFromTab(R.id.ivAnimal, 1);
        int older = colourOf(R.drawable.st_animal1), newer = colourOf(R.drawable.st_animal2);
        assertEquals(newer, saved(x, y));
        // The newer sticker sits on top, and moving it 60 to the right uncovers the older one at
        // the centre.
        drag(layout, x, y, x + 60, y);
        assertEquals(older, saved(x, y));

        // A drag with no movement acts as a tap that selects the older sticker under it, and the
        // next tap hits that sticker's remove handle at its top left.
        drag(layout, x, y, x, y);
        drag(layout, x - 32, y - 32, x - 32, y - 32);
        assertNotEquals(older, saved(x, y));
        // Only the tapped sticker is removed, and the newer one stays where it was moved.
        assertEquals(newer, saved(x + 60, y));
    }

    @Test
    public void previewHidesTheHandles() {
        addFromTab(R.id.ivGhost, 0);
        // After the preview button, the remove handle's spot no longer shows the handle, but the
        // sticker itself still shows.
        click(R.id.tv_get_preview);
        assertNotEquals(colourOf(R.drawable.ic_remove), shown(x - 32, y - 32));
        assertEquals(colourOf(R.drawable.st_extra_02), shown(x, y));
    }

    @Test
    public void stickerHandedBackByAnotherScreenIsAdded() {
        // Request code 200 with a drawable id in the res extra hands a sticker back to this
        // screen, and it is added at the centre.
        activity.onActivityResult(200, Activity.RESULT_OK, new Intent().putExtra("res", R.drawable.st_animal5));
        idle();
        assertEquals(colourOf(R.drawable.st_animal5), saved(x, y));
    }

    @Test
    public void addStickerButtonSaysComingSoon() {
        click(R.id.tv_add_sticker);
        // The message is read from the snackbar's text view, found through the activity.
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Coming Soon..", text.getText().toString());
    }
}
