package app.photo.movie.StickerLibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the photo's layers as its children and draws the stickers over them. The selected sticker
 * gets a frame and three handles at its corners: remove at the top left, rotate at the top right,
 * zoom at the bottom right. A touch that misses every sticker and handle goes to the children.
 */
public class StickerLayout extends FrameLayout {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ROTATE = 3, REMOVE = 4;

    static class Sticker {
        Bitmap bitmap;
        Matrix matrix = new Matrix();

        /** The corners on screen: top left, top right, bottom right, bottom left, x and y each. */
        float[] corners() {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            float[] points = {0, 0, w, 0, w, h, 0, h};
            matrix.mapPoints(points);
            return points;
        }

        float[] center() {
            float[] point = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
            matrix.mapPoints(point);
            return point;
        }

        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = {x, y};
            inverse.mapPoints(point);
            return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
        }
    }

    private List<Sticker> stickers = new ArrayList<>();
    private Sticker selected;
    private Bitmap zoomIcon, rotateIcon, removeIcon;
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int mode = NONE;
    private float lastX, lastY;

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
    }

    public void setBackgroundImage(int resId) {
        setBackgroundResource(resId);
    }

    public void setZoomRes(int resId) {
        zoomIcon = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setRotateRes(int resId) {
        rotateIcon = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setRemoveRes(int resId) {
        removeIcon = BitmapFactory.decodeResource(getResources(), resId);
    }

    /** Puts the drawable in the middle, on top of the other stickers, and selects it. */
    public void addSticker(int resId) {
        Sticker sticker = new Sticker();
        sticker.bitmap = BitmapFactory.decodeResource(getResources(), resId);
        sticker.matrix.setTranslate((getWidth() - sticker.bitmap.getWidth()) / 2f, (getHeight() - sticker.bitmap.getHeight()) / 2f);
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    /** Unselects every sticker, so no frame or handle shows. */
    public void getPreview() {
        selected = null;
        invalidate();
    }

    /** The whole picture, layers and stickers without frame or handles; null while there is no size. */
    public Bitmap generateBitmap() {
        if (getWidth() == 0 || getHeight() == 0)
            return null;
        Sticker wasSelected = selected;
        selected = null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        selected = wasSelected;
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers)
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, bitmapPaint);
        if (selected == null)
            return;
        float[] c = selected.corners();
        for (int i = 0; i < 8; i += 2)
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
        drawIcon(canvas, removeIcon, c[0], c[1]);
        drawIcon(canvas, rotateIcon, c[2], c[3]);
        drawIcon(canvas, zoomIcon, c[4], c[5]);
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null)
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, bitmapPaint);
    }

    private static boolean onIcon(Bitmap icon, float iconX, float iconY, float x, float y) {
        return icon != null && Math.abs(x - iconX) <= icon.getWidth() / 2f && Math.abs(y - iconY) <= icon.getHeight() / 2f;
    }

    /** What a touch at x, y starts: a handle of the selected sticker, else the top sticker there. */
    private int pick(float x, float y) {
        if (selected != null) {
            float[] c = selected.corners();
            if (onIcon(removeIcon, c[0], c[1], x, y))
                return REMOVE;
            if (onIcon(rotateIcon, c[2], c[3], x, y))
                return ROTATE;
            if (onIcon(zoomIcon, c[4], c[5], x, y))
                return ZOOM;
        }
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                selected = stickers.get(i);
                return DRAG;
            }
        }
        return NONE;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mode = pick(x, y);
            if (mode == REMOVE) {
                stickers.remove(selected);
                selected = null;
            }
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mode != NONE && selected != null) {
            float[] center = selected.center();
            if (mode == DRAG) {
                selected.matrix.postTranslate(x - lastX, y - lastY);
            } else if (mode == ZOOM) {
                float scale = (float) (Math.hypot(x - center[0], y - center[1]) / Math.hypot(lastX - center[0], lastY - center[1]));
                selected.matrix.postScale(scale, scale, center[0], center[1]);
            } else if (mode == ROTATE) {
                double degrees = Math.toDegrees(Math.atan2(y - center[1], x - center[0]) - Math.atan2(lastY - center[1], lastX - center[0]));
                selected.matrix.postRotate((float) degrees, center[0], center[1]);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return mode != NONE || super.dispatchTouchEvent(event);
    }
}
