package torvidex.perfect.beauty.camera.face.makeover.editor;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Settings for a run: a string resource the code reads (e.g. the server addresses of
 * values/filters.xml) answers the value put in {@link #values}; every other one is read as built.
 * Used with {@code @Config(shadows = ShadowSettings.class)}.
 */
@Implements(Resources.class)
public class ShadowSettings extends ShadowResources {
    /**
     * Static and shared by every test in the JVM; an entry stays until it is removed.
     */
    public static final Map<Integer, String> values = new HashMap<>();

    @RealObject
    private Resources resources;

    @Implementation
    protected CharSequence getText(int id) {
        String value = values.get(id);
        // @Direct calls the real Resources.getText, bypassing this shadow, so ids without an entry
        // do not recurse.
        return value != null ? value : reflector(ResourcesReflector.class, resources).getText(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        CharSequence getText(int id);
    }
}
