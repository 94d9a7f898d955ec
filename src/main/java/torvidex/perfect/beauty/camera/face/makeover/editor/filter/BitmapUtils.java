/*
 * Static helpers for loading, orienting, resizing, combining and saving Android bitmaps. Loading
 * decodes a file or content Uri in two passes: bounds first, to pick a power-of-two sample size
 * from the screen size, then pixels. It then caps the longer side at 2148 through downscale, and
 * for file paths rotates by the EXIF orientation. Saving writes a full-quality JPEG into a folder
 * on external storage and can then ask the media scanner to index it. The methods keep no state,
 * but downscale recycles its input when it shrinks it, so callers must use the returned bitmap.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import com.talmenia.FaceDetectEngine.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.log.Logger;

/**
 * Class to manipulate images
 */
public class BitmapUtils {

    /**
     * Downscales the image's longer side to `size` if
     * it exceeds it.
     */
    public static Bitmap downscale(final Bitmap image, final int size) {
        int width = image.getWidth();
        int height = image.getHeight();
        int maxSize = Math.max(width, height);
        // Only the longer side is compared, so with a cap of 2148 a 2000x1500 image is returned
        // untouched.
        if (maxSize > size) {
            Logger.info("Bitmap will be downscaled.");
            int newWidth;
            int newHeight;
            // Integer math keeps the aspect ratio with truncation: 4000x3000 with size 2148 gives
            // 2148x(3000*2148/4000) = 2148x1611. A square image takes the else branch and gets
            // size on both sides.
            if (width > height) {
                newWidth = size;
                newHeight = height * size / width;
            } else {
                newWidth = width * size / height;
                newHeight = size;
            }
            Bitmap downscaled = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
            // The input is recycled once the scaled copy exists, so callers must drop their
            // reference to it; when no scaling is needed the same object comes back.
            image.recycle();
            return downscaled;
        } else {
            Logger.info("Bitmap has good size.");
            return image;
        }
    }

    public static Bitmap loadBitmapFromPath(Activity activity, final String path) {
        // Decodes at screen size first, then rotates by the file's EXIF orientation; a null path
        // makes fixOrientation return null.
        return fixOrientation(path, decodeFileForScreen(activity, path));
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        // Same result as saveToFile; no media scan is triggered here.
        return saveToFile(context, bitmap);
    }

    public static String saveToFile(Context context, Bitmap bitmap) {

        // Returns null without touching the disk when there is nothing valid to write.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        File saveDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Perfect Beauty Camera");
        if (!saveDir.exists()) {
            saveDir.mkdir();
        }

        // The name is the app name plus a timestamp to the second, so two saves within the same
        // second get the same name and the later one replaces the earlier file below.
        String fileName = context.getString(R.string.app_name) + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) +
                ".jpg";

        File file = new File(saveDir, fileName);

        if (file.exists()) file.delete();

        try {
            Prefs.isUserPremium(context);
            final int quality = 100;
            // The JPEG is encoded fully in memory and written in one call, so the file is opened
            // only after compression has finished; try-with-resources closes the stream even if
            // the write fails, and an IOException is logged and ends in null.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(output.toByteArray());
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(e);
        }

        return null;
    }


    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Returns 1 when the image already fits within both requested sides.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width at least 80% of the requested height and width.
            while ((halfHeight / (float) inSampleSize) >= reqHeight * 0.8
                    && (halfWidth / (float) inSampleSize) >= reqWidth * 0.8) {
                // With reqWidth 1080 and reqHeight 1920, a 4000x6000 image has halves of
                // 2000x3000; 3000 >= 1536 and 2000 >= 864, so the size doubles to 2, and then 1500
                // < 1536 stops the loop at 2. A 4000x3000 image stops at once because 1500 < 1536,
                // and keeps 1.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    public static Bitmap decodeUri(Activity activity, Uri uri, int maxImageSize, int reqHeight, int reqWidth) {

        System.gc();

        // Memory is logged in KB: maxMemory is the heap limit and totalMemory is the heap the VM
        // currently holds.
        long maxMem = Runtime.getRuntime().maxMemory() / 1024;
        long totalMem = Runtime.getRuntime().totalMemory() / 1024;
        Logger.info("before decodeUri Memory Use :" + totalMem + "KB/" + maxMem + "KB");

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight; no pixel memory is allocated.
            options.inJustDecodeBounds = true;

            // The bounds pass consumes the content stream, so the pixel pass below opens a fresh
            // one; try-with-resources closes each one.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            // inScaled false stops density scaling, inMutable asks for an editable bitmap and
            // ARGB_8888 keeps four bytes per pixel.
            options.inScaled = false;
            options.inMutable = true;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;


            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // Sampling divides only by powers of two, so downscale then enforces the exact
            // longer-side cap that the screen helpers pass as 2148.
            bitmap = downscale(bitmap, maxImageSize);

            maxMem = Runtime.getRuntime().maxMemory() / 1024;
            totalMem = Runtime.getRuntime().totalMemory() / 1024;
            Logger.info("after resize Memory Use :" + totalMem + "KB/" + maxMem + "KB");
        } catch (Exception e) {
            Logger.error(e);
        } catch (OutOfMemoryError e) {
            maxMem = Runtime.getRuntime().maxMemory() / 1024;
            totalMem = Runtime.getRuntime().totalMemory() / 1024;
            Logger.info("Out of memory: Memory Use :" + totalMem + "KB/" + maxMem + "KB");
            Toast.makeText(activity, "Cannot open image, not enough memory", Toast.LENGTH_LONG).show();
            Logger.error(e);
        }

        System.gc();

        return bitmap;
    }


    /**
     * Same two-pass decode as decodeUri, reading the file path twice instead of reopening a
     * stream.
     */
    public static Bitmap decodeFile(Activity activity, String path, int maxImageSize, int reqHeight, int reqWidth) {

        System.gc();

        long maxMem = Runtime.getRuntime().maxMemory() / 1024;
        long totalMem = Runtime.getRuntime().totalMemory() / 1024;
        Logger.info("before decodeUri Memory Use :" + totalMem + "KB/" + maxMem + "KB");

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inScaled = false;
            options.inMutable = true;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;


            // A path that cannot be decoded yields null here, and the exception downscale then
            // throws is caught below, so null is returned.
            bitmap = BitmapFactory.decodeFile(path, options);
            bitmap = downscale(bitmap, maxImageSize);

            maxMem = Runtime.getRuntime().maxMemory() / 1024;
            totalMem = Runtime.getRuntime().totalMemory() / 1024;
            Logger.info("after resize Memory Use :" + totalMem + "KB/" + maxMem + "KB");
        } catch (Exception e) {
            Logger.error(e);
        } catch (OutOfMemoryError e) {
            maxMem = Runtime.getRuntime().maxMemory() / 1024;
            totalMem = Runtime.getRuntime().totalMemory() / 1024;
            Logger.info("Out of memory: Memory Use :" + totalMem + "KB/" + maxMem + "KB");
            Toast.makeText(activity, "Cannot open image, not enough memory", Toast.LENGTH_LONG).show();
        }

        System.gc();

        return bitmap;
    }

    public static Bitmap decodeUriForScreen(Activity activity, Uri uri) {
        // Get Screen Dimensions
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The display size in pixels is the decode target, so the sample size depends on the
        // device and its current orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;

        // Screen height and width are passed in the reqHeight, reqWidth order the method
        // expects.
        return decodeUri(activity, uri, 2148, screenHeight, screenWidth);
    }

    public static Bitmap decodeFileForScreen(Activity activity, String path) {
        // Get Screen Dimensions
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;

        return decodeFile(activity, path, 2148, screenHeight, screenWidth);
    }


    public static Bitmap fixOrientation(String path, Bitmap bitmap) {
        // A null path returns null even when a bitmap was given, since there is no file to read
        // EXIF from.
        if (path == null) {
            return null;
        }
        try {

            ExifInterface exif = new ExifInterface(path);
            // EXIF orientation: 6 = rotate 90, 3 = rotate 180, 8 = rotate 270
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // Only the three plain rotations are handled; mirrored, transposed and undefined
            // orientations fall to default and leave the bitmap unchanged. A rotation yields a new
            // bitmap and the original is not recycled here.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotate(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotate(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotate(bitmap, 270);
                    break;
                default:
                    break;
            }

            return bitmap;
        } catch (IOException e) {
            // When the file's EXIF cannot be read, the bitmap is returned unrotated.
            Logger.error(e);
        }
        return bitmap;
    }

    public static Bitmap rotate(Bitmap bitmap, float rotation) {
        Matrix matrix = new Matrix();
        // createBitmap moves the rotated content back into positive coordinates, so a 90 or 270
        // rotation swaps the sides: 4000x3000 becomes 3000x4000. The filter flag smooths the
        // resampling.
        matrix.postRotate(rotation);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Logger.error(e);
            throw new OutOfMemoryError("Low Memory");
        }
    }

    public static String saveAndScan(Context context, Bitmap bitmap) {
        String path = BitmapUtils.saveToFile(context, bitmap);
        // The scan runs only after a successful save; the path, or null, is returned either way.
        if (path != null) BitmapUtils.scanMediaFile(context, path);
        return path;
    }

    public static void scanMediaFile(Context context, String path) {
        // Broadcasts the file Uri to the media scanner so the saved image is indexed by the media
        // store.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Draws over, which is sized to the view, on top of a copy of bitmap at the bitmap's own
     * resolution, undoing the fit-center letterboxing the view applied.
     */
    public static Bitmap compositeToView(Bitmap bitmap, Bitmap over, View view, Context context) {

        if (bitmap == null)
            return null;

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        // Fit-center scale and centring offsets: a 2000x1000 bitmap in a 1000x1000 view gives
        // scale 0.5, horizontalOffset 0 and verticalOffset (1000-500)/2 = 250.
        float scale = Math.min(viewWidth / (float) (bitmapWidth),
                viewHeight / (float) (bitmapHeight));

        float verticalOffset = (viewHeight - bitmapHeight * scale) / 2;
        float horizontalOffset = (viewWidth - bitmapWidth * scale) / 2;

        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            Logger.error(e);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // The translate moves the corner of the image area to the origin and the scale maps view
        // pixels to bitmap pixels; with the numbers above both factors are 2000/1000 = 1000/500 =
        // 2, so view point (1000,750) lands at (2000,1000).
        Matrix matrix = new Matrix();
        matrix.postTranslate(-horizontalOffset, -verticalOffset);
        matrix.postScale(bitmapWidth / (viewWidth - horizontalOffset * 2),
                bitmapHeight / (viewHeight - verticalOffset * 2));

        canvas.drawBitmap(over, matrix, paint);

        return result;
    }

    public static boolean isSameBitmap(Bitmap bitmap, Bitmap o) {
        if (bitmap != null && o != null) {
            // sameAs compares size, config and pixel data; a null on either side, or on both,
            // gives false.
            return bitmap.sameAs(o);
        }
        return false;
    }

    public static Bitmap applyColorFilter(Bitmap input, ColorFilter colorFilter) {

        // The result always has the input's size; if the input is already recycled, nothing is
        // drawn and the blank transparent bitmap is returned.
        Bitmap result = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        if (!input.isRecycled()) {
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setColorFilter(colorFilter);
            canvas.drawBitmap(input, 0, 0, paint);
        }
        return result;
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        return flip(bitmap, -1f, 1f);
    }

    public static Bitmap flipVertical(Bitmap bitmap) {
        return flip(bitmap, 1f, -1f);
    }

    /**
     * Returns a new mirrored bitmap and leaves the input as it was.
     */
    private static Bitmap flip(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors around the origin; createBitmap shifts the result back into
        // positive coordinates, so the size stays the same.
        matrix.preScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the drawable at its intrinsic size (at least 1x1) into a new bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before drawing, since a drawable paints only inside its bounds;
        // matching them to the bitmap makes it fill the whole bitmap.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The four little-endian bytes of an int (an ARGB colour or an angle) as the makeup engine
     * takes them.
     */
    public static byte[] getColorBytes(int value) {
        byte[] bytes = new byte[4];
        ByteUtils.writeIntLittleEndian(value, bytes, 0);
        return bytes;
    }
}
