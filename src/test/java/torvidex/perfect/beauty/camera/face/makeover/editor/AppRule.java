package torvidex.perfect.beauty.camera.face.makeover.editor;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * Robolectric starts TalmeniaApp before every test of one JVM, where a device starts it once per
 * process; after each test this clears the process-wide Picasso singleton that TalmeniaApp.onCreate
 * sets, so the next start can set it again, starts FaceState (the photo, faces and tool flags of
 * the process) afresh, and stops Glide, whose loader threads would otherwise
 * go on drawing into the next test's bitmaps.
 */
public class AppRule extends ExternalResource {
    @Override
    protected void after() {
        Glide.tearDown();
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            Field faceState = FaceState.class.getDeclaredField("instance");
            faceState.setAccessible(true);
            faceState.set(null, new FaceState());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
