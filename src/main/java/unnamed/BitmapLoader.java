package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos from content Uris, sub-sampled to a size the screen can show.
 */
public class BitmapLoader {
    /** The largest side that is decoded, whatever the caller asks for. */
    public static int getMaxSize() {
        return 4096;
    }

    /** The EXIF rotation in degrees, 0 when there is none or the Uri cannot be read. */
    public static int getOrientation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Matrix getOrientationMatrix(int orientation) {
        Matrix matrix = new Matrix();
        matrix.setRotate(orientation);
        return matrix;
    }

    /**
     * Decodes the photo with its longer side at most maxSize. Throws, never returns null, when the
     * Uri holds no image.
     */
    public static Bitmap load(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0)
            throw new IOException("Not an image: " + uri);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while ((side + options.inSampleSize - 1) / options.inSampleSize > maxSize)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null)
                throw new IOException("Cannot decode " + uri);
            return bitmap;
        }
    }
}
