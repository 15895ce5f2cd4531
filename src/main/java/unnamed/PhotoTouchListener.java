package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the touched view with one finger and pinch-zooms it with two.
 */
public class PhotoTouchListener implements View.OnTouchListener {
    /** The pointers of the last event, in the parent's coordinates, which do not move with the view. */
    private float[] last = new float[0];

    public PhotoTouchListener(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int count = Math.min(event.getPointerCount(), 2);
        float[] points = new float[count * 2];
        for (int i = 0; i < count; i++) {
            points[i * 2] = event.getX(i);
            points[i * 2 + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(points);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && points.length == last.length) {
            if (count == 1) {
                view.setTranslationX(view.getTranslationX() + points[0] - last[0]);
                view.setTranslationY(view.getTranslationY() + points[1] - last[1]);
            } else {
                float scale = spacing(points) / spacing(last);
                view.setScaleX(view.getScaleX() * scale);
                view.setScaleY(view.getScaleY() * scale);
            }
        }
        last = points;
        return true;
    }

    private static float spacing(float[] points) {
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }
}
