package torvidex.perfect.beauty.camera.face.makeover.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.artbot.ArtBotServer;
import standin.content.StickerServer;

/**
 * The start command (README "Start"), not a test: the host's part of starting the app. Robolectric
 * creates TalmeniaApp from the manifest; this starts the manifest's launcher activity and writes
 * target/start-launcher.png. With -Dphoto=path it then shares that photo to the app as another app
 * would (ACTION_SEND image/*, resolved through the manifest), waits for face detection and writes
 * target/start-photo.png of the activity that took it. The stand-in servers (ArtBot filters,
 * sticker content) run locally for the whole start, and the settings point at them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowSettings.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ArtBotServer artBot = new ArtBotServer();
        StickerServer stickers = new StickerServer();
        // These are set before any activity starts, so the first read of these strings already
        // sees the local servers.
        ShadowSettings.values.put(R.string.artbot_server_url, artBot.getUrl());
        ShadowSettings.values.put(R.string.artbot_filters_url, artBot.getUrl() + "/cdn2/filters.json");
        ShadowSettings.values.put(R.string.sticker_content_url, stickers.getIndexUrl());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        writePng(start(launcher), "start-launcher.png");

        // Without -Dphoto, only the launcher screenshot is written.
        String photo = System.getProperty("photo", "");
        if (!photo.isEmpty()) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(pkg)
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photo).getAbsoluteFile()));
            Activity editor = start(send);
            FaceState faces = FaceState.getInstance();
            // Waits at most 600 x 100 ms = 60 s until the face is locked and then either no face
            // was found (count 0 or less) or the face is ready.
            for (int i = 0; i < 600 && !(faces.isFaceLocked() && (faces.getFaceCount() <= 0 || faces.isReady())); i++) {
                Thread.sleep(100);
            }
            // A short pause plus 500 ms of looper time lets posted UI work land before the
            // screenshot.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            writePng(editor, "start-photo.png");
            // A negative count prints as 0.
            System.out.println("start: faces found: " + Math.max(0, faces.getFaceCount()));
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Resolved through the manifest; if nothing handles the intent, resolveActivity gives null
        // and this line throws.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // Made explicit so that the activity built below receives an intent naming its own class.
        intent.setClassName(intent.getPackage(), name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void writePng(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out, since createBitmap throws on a zero width or height.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory, and target must exist or the stream
        // throws.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: " + activity.getClass().getSimpleName() + " -> " + file.getAbsolutePath());
    }
}
