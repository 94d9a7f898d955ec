/*
 * Saves a downloaded response body as a PNG in a fixed folder on external storage, and deletes
 * files by path. saveImage creates the folder on first use, reads the whole body into memory and
 * then writes it out. The delete helpers return false when nothing exists at the path.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import util.log.Logger;

public class FileUtils {
    /**
     * Computed once, when the class loads, from the external storage root plus a fixed folder
     * name.
     */
    public static final String storageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + "Perfect Beauty Camera";

    /**
     * Always writes to the same file name, so each save replaces the last one. Returns false on
     * I/O failure; the stream is closed either way.
     */
    public static boolean saveImage(okhttp3.ResponseBody body) {
        boolean saved = false;
        File directory = new File(storageDirectory);

        if (directory.exists()) {
            Logger.warn("directory.exists");
        } else {
            // The mkdirs result is only logged. If the folder is still missing, the
            // FileOutputStream below throws FileNotFoundException and the method returns false.
            boolean mkdirs = directory.mkdirs();
            Logger.warn("directory mkdir success %s", mkdirs);
        }

        final File file = new File(directory, "talmenia_image.png");
        FileOutputStream fos = null;

        try {
            // The whole body is read before the file is opened. A failed read throws IOException
            // before the previous image is opened for overwriting.
            byte[] contentBytes = body.bytes();

            fos = new FileOutputStream(file);

            fos.write(contentBytes, 0, contentBytes.length);
            fos.flush();
            fos.close();

            Logger.debug("file saved! %s", file);
            saved = true;
        } catch (FileNotFoundException e) {
            Logger.error(e);
            Logger.warn("******* File not found. Did you" +
                    " add a WRITE_EXTERNAL_STORAGE permission to the manifest?");
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            try {
                // This close matters only when write or flush threw before the close in the try;
                // any failure here is swallowed.
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }
        return saved;
    }


    public static boolean deleteFile(final String path) {
        return deleteFileInDirectory(path, "");
    }

    public static boolean deleteFileInDirectory(final String directory, final String fileName) {
        File file = new File(directory, fileName);
        // Returns false both when nothing exists and when delete fails, so callers cannot tell the
        // two cases apart.
        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }
}
