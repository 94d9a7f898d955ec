package torvidex.perfect.beauty.camera.face.makeover.editor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.engine.executor.InlineGlideExecutor;
import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric starts TalmeniaApp before every test of one JVM, where a device starts it once per
 * process. Before each test this sets Glide up to load on the main looper (InlineGlideExecutor), so
 * no loader thread draws a bitmap that the app or the test recycles meanwhile; after each test it
 * stops Glide, clears the process-wide Picasso singleton that TalmeniaApp.onCreate sets, so the next
 * start can set it again, and starts FaceState (the photo, faces and tool flags of the process) afresh.
 */
public class AppRule extends ExternalResource {
    @Override
    protected void before() {
        GlideExecutor inline = InlineGlideExecutor.create();
        // Source, disk-cache and animation loads all run inline on the main looper.
        Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder()
                .setSourceExecutor(inline).setDiskCacheExecutor(inline).setAnimationExecutor(inline));
    }

    @Override
    protected void after() {
        // Glide is stopped so that the next before() can set up a fresh instance.
        Glide.tearDown();
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            // The receiver is null because both fields are static. The names must match Picasso's
            // and FaceState's private fields.
            singleton.set(null, null);
            Field faceState = FaceState.class.getDeclaredField("instance");
            faceState.setAccessible(true);
            faceState.set(null, new FaceState());
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of carrying state over into the next one.
            throw new AssertionError(e);
        }
    }
}
