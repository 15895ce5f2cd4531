/*
 * Builds one colour matrix from a preset filter plus brightness, contrast and saturation, and
 * animates the ImageView's colour filter towards it. The setters only store values; nothing
 * changes on screen until apply or reset runs. Each apply starts from whatever matrix is currently
 * shown, so looks blend smoothly even mid-animation.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * One look for an ImageView: a colour filter, then brightness, contrast and saturation, set on
 * the view as a colour matrix that changes from the old look to the new one over the duration.
 */
public class ImageFilter {
    private ImageView imageView;
    /**
     * Preset id for getFilterMatrix; ids outside 0 to 9 give the identity.
     */
    private int filter;
    /**
     * Added to each of red, green and blue, on the 0 to 255 scale.
     */
    private int brightness;
    private float contrast = 1, saturation = 1;
    private long duration;
    /**
     * The 4x5 matrix currently set on the view; it starts as the identity and the animator
     * overwrites it on every frame.
     */
    private float[] shown = new ColorMatrix().getArray();
    /**
     * Kept so a new apply can cancel a running transition.
     */
    private ValueAnimator animator;

    /**
     * Sets the view, starting filter and duration; brightness, contrast and saturation keep their
     * neutral defaults.
     */
    public static class Builder {
        private ImageFilter imageFilter = new ImageFilter();

        public Builder(ImageView imageView, int filter) {
            imageFilter.imageView = imageView;
            imageFilter.filter = filter;
        }

        public Builder setDuration(long duration) {
            imageFilter.duration = duration;
            return this;
        }

        public ImageFilter build() {
            return imageFilter;
        }
    }

    public ImageFilter setFilter(int filter) {
        this.filter = filter;
        return this;
    }

    public ImageFilter setBrightness(int brightness) {
        this.brightness = brightness;
        return this;
    }

    public ImageFilter setContrast(float contrast) {
        this.contrast = contrast;
        return this;
    }

    public ImageFilter setSaturation(float saturation) {
        this.saturation = saturation;
        return this;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Back to no filter with neutral bars. */
    public void reset() {
        // -1 hits no switch case, so the filter part becomes the identity.
        filter = -1;
        brightness = 0;
        contrast = 1;
        saturation = 1;
        apply();
    }

    public void apply() {
        // Cloned because the update listener writes into shown while the animation runs.
        final float[] from = shown.clone();
        final float[] to = getMatrix().getArray();
        // Cancelling leaves shown at its in-between value, which the new animation then takes as
        // its start.
        if (animator != null)
            animator.cancel();
        animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each entry moves linearly, for example 1 to 0 at fraction 0.25 gives 0.75.
                float fraction = animation.getAnimatedFraction();
                for (int i = 0; i < shown.length; i++)
                    shown[i] = from[i] + (to[i] - from[i]) * fraction;
                // A new filter object each frame, so the view picks up the changed array.
                imageView.setColorFilter(new ColorMatrixColorFilter(shown));
            }
        });
        animator.start();
    }

    private ColorMatrix getMatrix() {
        // Steps are applied in order: the filter first, then brightness, then contrast, then
        // saturation, since postConcat applies its argument after the matrix so far.
        ColorMatrix matrix = getFilterMatrix(filter);
        matrix.postConcat(new ColorMatrix(rgb(1, 0, 0, brightness, 0, 1, 0, brightness, 0, 0, 1, brightness)));
        // Contrast scales around mid-grey: with contrast 1.5 the offset is -64, so 128 maps to
        // 1.5*128-64 = 128, and 200 maps to 236.
        float offset = 128 * (1 - contrast);
        matrix.postConcat(new ColorMatrix(rgb(contrast, 0, 0, offset, 0, contrast, 0, offset, 0, 0, contrast, offset)));
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);
        matrix.postConcat(saturationMatrix);
        return matrix;
    }

    /** The ids as StickerViewActivity lists them; any other id is no filter. */
    static ColorMatrix getFilterMatrix(int filter) {
        ColorMatrix matrix = new ColorMatrix();
        switch (filter) {
            case 0:
                matrix.setSaturation(2);
                break;
            case 1:
                matrix.setSaturation(0);
                break;
            case 2:
                // Each channel c becomes 255 - c.
                matrix.set(rgb(-1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255));
                break;
            case 3:
                matrix.set(rgb(0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0));
                break;
            case 4:
                matrix.set(rgb(.393f, .769f, .189f, 0, .349f, .686f, .168f, 0, .272f, .534f, .131f, 0));
                break;
            case 5:
                matrix.set(rgb(1.5f, 1.5f, 1.5f, -255, 1.5f, 1.5f, 1.5f, -255, 1.5f, 1.5f, 1.5f, -255));
                break;
            case 6:
                matrix.set(rgb(1.2f, 0, 0, 30, 0, 1.2f, 0, 30, 0, 0, 1.2f, 30));
                break;
            case 7:
                matrix.set(rgb(.628f, .320f, -.040f, 9.65f, .026f, .644f, .033f, 7.46f, .047f, -.085f, .524f, 5.16f));
                break;
            case 8:
                matrix.set(rgb(1.129f, -.397f, -.040f, 63.73f, -.164f, 1.084f, -.055f, 24.73f, -.168f, -.560f, 1.601f, 35.63f));
                break;
            case 9:
                matrix.set(rgb(1.913f, -.855f, -.092f, 11.79f, -.309f, 1.766f, -.106f, -70.35f, -.231f, -.750f, 1.848f, 30.95f));
                break;
        }
        return matrix;
    }

    /** A colour matrix from its red, green and blue rows (three factors and an offset each), alpha kept. */
    private static float[] rgb(float... rows) {
        // The alpha column of the colour rows is 0 and the alpha row is identity, so alpha passes
        // through unchanged.
        return new float[] {
                rows[0], rows[1], rows[2], 0, rows[3],
                rows[4], rows[5], rows[6], 0, rows[7],
                rows[8], rows[9], rows[10], 0, rows[11],
                0, 0, 0, 1, 0};
    }
}
