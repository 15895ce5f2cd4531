/*
 * Checks MainActivity's picker flow under Robolectric. On setup it asks for an image, and the
 * result it gets back decides whether the editor starts. Either way the activity finishes.
 */
package app.photo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void pickedPhotoOpensTheEditor() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The first started activity is the image picker, launched during setup with no user
        // action.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri uri = Uri.parse("file:///sdcard/photo.png");
        // Feeding the picked uri back as an OK result must start StickerViewActivity with that uri
        // as its data.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(StickerViewActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(uri, editor.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPickStartsNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // A cancelled pick that carries no data leaves nothing else started.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
