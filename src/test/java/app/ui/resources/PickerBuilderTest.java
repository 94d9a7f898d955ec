package app.ui.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerBuilderTest {

    /** As PickerLauncher opens it and SaveActivity reads it: system picker out under 9999, a content uri back, its file path read. */
    @Test
    public void pickerRoundTripGivesAReadablePath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PickerBuilder builder = ImagePicker.from(activity, null, v -> { }).apply(PickerOptions.defaults(), false);
        builder.setMaxSelectable(1);
        builder.setRequestCode(9999);

        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9999, sent.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, sent.intent.getAction());
        assertEquals("image/*", sent.intent.getType());

        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
        Intent result = new Intent().setData(picked);

        assertEquals(List.of(picked), ResultUtils.getUris(result));
        List<String> paths = ResultUtils.getPaths(result);
        assertArrayEquals(jpeg, Files.readAllBytes(Paths.get(paths.get(0))));
    }
}
