/*
 * Drives MainActivity under Robolectric with a drawn portrait shared in as a PNG, then checks what
 * the editor shows, keeps and starts. Each test builds the activity through open, which waits for
 * the face detection thread to put an entry in controlsState. The editor works on background
 * threads and posts back to the paused main looper, so the helpers alternate real sleeps with
 * idling that looper until a condition holds. The current bitmap, face count, selection and
 * loading dialog are read from the object FaceState.getInstance() returns, and AppRule applies
 * around every test.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.TestPortraits;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.app.onboarding.OnboardingDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.FooterHolder;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.LoadingDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.share.ShareDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new test object for each method, so each test gets its own AppRule instance.
     */
    @Rule public final AppRule app = new AppRule();

    /** A photo file with the given number of drawn faces. */
    static File photoFile(int faces) throws Exception {
        // The file sits in the app's cache dir and is named by face count, so two calls with the
        // same count write the same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + faces + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the pixels read back are exactly
            // the ones TestPortraits drew.
            TestPortraits.draw(faces).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The photo shared to the app by another app (ACTION_SEND image/*). */
    static Intent photo(int faces) throws Exception {
        // The explicit class sends the intent straight to MainActivity; the image type and the
        // file Uri in EXTRA_STREAM make it look like a share from another app.
        return new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photoFile(faces)));
    }

    /** Starts MainActivity and lets its face detection thread finish (it ends by recording the photo). */
    static MainActivity open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume until it is visible before
        // get() returns it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The first entry in controlsState is taken as the sign that detection has finished; await
        // fails the test if it never appears.
        await(() -> main.controlsState.size() > 0);
        // A short real sleep and one more idle let work posted just after that entry run before
        // the test goes on.
        Thread.sleep(100);
        idle();
        return main;
    }

    static void await(BooleanSupplier condition) throws Exception {
        // Runs up to 800 rounds of a 25 ms real sleep plus 50 ms of looper time: at least 20 s of
        // wall time and 40 s of main-looper time before giving up.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // The condition is checked once more so that a timeout fails as an assertion instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        // The paused main looper runs posted tasks only when told to; this moves its clock 50 ms
        // ahead and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void tapFooter(MainActivity main, int label) {
        RecyclerView list = main.findViewById(R.id.footer_menu);
        // Only rows currently bound as children are searched, so an entry scrolled out of view is
        // not found; the grain test scrolls the list first for this reason.
        for (int i = 0; i < list.getChildCount(); i++) {
            FooterHolder holder = (FooterHolder) list.getChildViewHolder(list.getChildAt(i));
            // Entries are matched by their shown title against the string resource, not by their
            // position.
            if (holder.titleView.getText().toString().equals(main.getString(label))) {
                holder.root.performClick();
                idle();
                return;
            }
        }
        // Throwing here keeps a renamed or hidden entry from letting a test pass without ever
        // tapping it.
        throw new AssertionError("no footer entry " + main.getString(label));
    }

    private static int shownRed(MainActivity main) {
        ImageView canvas = main.findViewById(R.id.user_photo_canvas);
        // Reads the red channel at pixel (2, 2) of the bitmap the canvas shows. The cast throws if
        // the canvas holds a drawable that is not a BitmapDrawable.
        return Color.red(((BitmapDrawable) canvas.getDrawable()).getBitmap().getPixel(2, 2));
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Dismissed dialogs stay in this list, so isShowing picks out the one still on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return type.cast(dialog);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Brightness through the footer: done keeps it as a history step; back, forward, compare, cancel. */
    @Test
    public void adjustmentKeptByDoneAndHistory() throws Exception {
        MainActivity main = open(photo(1));
        ImageView canvas = main.findViewById(R.id.user_photo_canvas);
        IndicatorSeekBar seekBar = main.findViewById(R.id.sb_intensity);
        // The unedited portrait reads 170 at this pixel; later steps compare against it.
        assertEquals(170, shownRed(main));

        tapFooter(main, R.string.adjust);
        // While the adjustment is open the canvas previews the value with a colour filter, not
        // with new pixels, as the next await checks.
        seekBar.setProgress(60);
        await(() -> canvas.getColorFilter() != null);
        main.findViewById(R.id.footer_ib_done).performClick();
        // Done writes the preview into the bitmap: the filter is gone and the pixel rises from 170
        // to 230, in the canvas and in FaceState alike.
        assertNull(canvas.getColorFilter());
        assertEquals(230, shownRed(main));
        assertEquals(230, Color.red(FaceState.getInstance().getCurrentBitmap().getPixel(2, 2)));

        // Back shows the state before the adjustment and forward shows it again, so done added
        // exactly one history step.
        main.findViewById(R.id.history_btn_backward).performClick();
        assertEquals(170, shownRed(main));
        main.findViewById(R.id.history_btn_forward).performClick();
        assertEquals(230, shownRed(main));

        View compare = main.findViewById(R.id.history_btn_restore);
        // Holding compare shows the unedited 170; after release the edited view may come back only
        // after a delay, hence the 400 ms idle and the await.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(170, shownRed(main));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        await(() -> shownRed(main) == 230);

        tapFooter(main, R.string.adjust);
        // A negative value followed by cancel must leave the last kept state, 230, untouched.
        seekBar.setProgress(-40);
        await(() -> canvas.getColorFilter() != null);
        main.findViewById(R.id.footer_ib_cancel).performClick();
        assertNull(canvas.getColorFilter());
        assertEquals(230, shownRed(main));
    }

    /** Several faces: FaceSelectActivity opens, a tap on the second face selects it, MainActivity prepares it; change face opens it again. */
    @Test
    public void severalFacesLetTheUserPickOne() throws Exception {
        // Two drawn faces make MainActivity start FaceSelectActivity for a result.
        MainActivity main = open(photo(2));
        assertEquals(2, FaceState.getInstance().getFaceCount());
        Intent select = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FaceSelectActivity.class.getName(), select.getComponent().getClassName());

        // Robolectric only records started activities, so the recorded select intent is launched
        // here by hand.
        FaceSelectActivity faceSelect = Robolectric.buildActivity(FaceSelectActivity.class, select).setup().get();
        idle();
        // The picker's photo is taken as the first child of its content frame.
        ImageView photo = (ImageView) ((android.view.ViewGroup) faceSelect.findViewById(android.R.id.content)).getChildAt(0);
        Rect face = FaceState.getInstance().getFace(1).faceInfo.rect;
        float[] point = {face.exactCenterX(), face.exactCenterY()};
        // The face centre is in photo pixels; the view's image matrix maps it to touch
        // coordinates, so the tap lands on face 1 however the photo is scaled.
        photo.getImageMatrix().mapPoints(point);
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point[0], point[1], 0));
        assertEquals(1, FaceState.getInstance().getSelectedIndex());
        assertTrue(faceSelect.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(faceSelect).getResultCode());

        // The result is delivered back by hand; once MainActivity has handled it, FaceState
        // reports ready.
        shadowOf(main).receiveResult(select, Activity.RESULT_OK, null);
        assertTrue(FaceState.getInstance().isReady());
        main.findViewById(R.id.btn_change_face).performClick();
        assertEquals(FaceSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** No face: the no-face dialog, a face tool shows it again instead of opening, adjustments still open. */
    @Test
    public void noFaceDisablesFaceToolsOnly() throws Exception {
        MainActivity main = open(photo(0));
        assertEquals(0, FaceState.getInstance().getFaceCount());
        // With no face, opening the photo already shows an alert carrying the no-face message.
        AlertDialog noFace = shown(AlertDialog.class);
        assertEquals(main.getString(R.string.msg_no_face), ((TextView) noFace.findViewById(android.R.id.message)).getText().toString());
        noFace.dismiss();

        tapFooter(main, R.string.magic);
        // The magic tap's check finishes off the main thread, so the test waits for a showing
        // alert and then confirms that no tool activity was started.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && d.isShowing()));
        assertNull(shadowOf(main).getNextStartedActivity());
        shown(AlertDialog.class).dismiss();

        // the magic tap's thread lets the footer answer again just after posting the dialog: tap until it does
        View footer = main.findViewById(R.id.footer_v_x_main_activity);
        await(() -> {
            if (footer.getVisibility() != View.VISIBLE) tapFooter(main, R.string.adjust);
            return footer.getVisibility() == View.VISIBLE;
        });
    }

    /** First edit session, no face: the magic tap's loading overlay closes as the no-face dialog shows. */
    @Test
    public void noFaceInTheFirstEditClosesTheLoadingOverlay() throws Exception {
        // The first-edit preference is set before the activity is built, so this session counts as
        // the first edit.
        Prefs.setFirstEditImage(RuntimeEnvironment.getApplication(), true);
        MainActivity main = open(photo(0));
        shown(AlertDialog.class).dismiss();
        tapFooter(main, R.string.magic);
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && d.isShowing()));
        LoadingDialog loading = FaceState.getInstance().loadingDialog;
        // The check passes whether the loading dialog was never created or has already been
        // closed.
        assertTrue(loading == null || !loading.isShowing());
    }

    /** Save: the sheet writes the photo to the gallery folder, a share target gets ACTION_SEND, closing goes to the launcher. */
    @Test
    public void saveAndShare() throws Exception {
        MainActivity main = open(photo(1));
        // Saved photos land in this folder of external storage; the test counts its entries.
        File gallery = new File(Environment.getExternalStorageDirectory(), "Perfect Beauty Camera");
        main.findViewById(R.id.btnSave).performClick();
        // Saving runs in the background; one file in the folder marks it as done, and the share
        // sheet is then expected to show.
        await(() -> gallery.list() != null && gallery.list().length == 1);
        ShareDialog sheet = shown(ShareDialog.class);
        Thread.sleep(1000); // the saved file is named by the second, like the sheet's own temporary copy

        sheet.findViewById(R.id.share_app_item_save).performClick();
        // Saving again from the sheet adds a second, separately named file.
        assertEquals(2, gallery.list().length);

        RecyclerView targets = sheet.findViewById(R.id.hrv_apps);
        // Taps the first share target; the intent it starts must be ACTION_SEND, name a package
        // and carry the image in EXTRA_STREAM.
        targets.getChildAt(0).findViewById(R.id.app_container).performClick();
        Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        assertNotNull(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));

        sheet.findViewById(R.id.iv_icon_x).performClick();
        idle();
        // After the sheet is closed one file is left, and StartActivity is started with the saved
        // flag set.
        assertEquals(1, gallery.list().length);
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("USER_SAVED_IMAGE", false));
    }

    /** Leave: back asks, leave goes to the launcher as a new task and ends the editor. */
    @Test
    public void backLeavesToTheLauncher() throws Exception {
        MainActivity main = open(photo(1));
        main.onBackPressed();
        // The alert's positive button is the choice to leave.
        shown(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the rest of the task, so the launcher is left on its
        // own.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
    }

    /** Welcome closed: the onboarding pages; Continue drags page by page, the last one closes them and the showcase follows. */
    @Test
    public void welcomeClosedRunsOnboardingToTheShowcase() throws Exception {
        MainActivity main = open(photo(1));
        // Calling onDismissed directly acts as if the welcome dialog had been closed, which is
        // what opens the onboarding.
        new PurchaseDialogListener(main).onDismissed();
        idle();
        OnboardingDialog dialog = shown(OnboardingDialog.class);
        ViewPager pager = dialog.findViewById(R.id.viewpager_videos);
        // Two Continue taps move the pager from page 0 to 1 and then to 2; a second of looper time
        // lets each smooth scroll settle.
        for (int page = 1; page < 3; page++) {
            dialog.findViewById(R.id.continue_btn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(page, pager.getCurrentItem());
        }
        for (int frame = 0; frame < 3; frame++) { // the frames' scroll steps end the pager's scroll, which drops the first page
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // the pages still held keep playing; only the dropped first page stops
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(pager.getChildAt(i).<VideoView>findViewById(R.id.video_view_onboarding).isPlaying());
        }
        dialog.findViewById(R.id.continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(!dialog.isShowing());
        // Closing the last page starts the showcase for a result rather than as a plain start.
        assertEquals(100, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    /** Grain: the slider's values each start from the photo; cancel gives back the photo untouched. */
    @Test
    public void grainValuesDoNotBuildUpOnThePhoto() throws Exception {
        MainActivity main = open(photo(1));
        // An immutable copy of the photo as opened is kept as the reference, so later edits to the
        // current bitmap cannot change it.
        Bitmap photo = FaceState.getInstance().getCurrentBitmap().copy(Bitmap.Config.ARGB_8888, false);
        IndicatorSeekBar seekBar = main.findViewById(R.id.sb_intensity);
        tapFooter(main, R.string.adjust);
        ((RecyclerView) main.findViewById(R.id.footer_menu)).scrollToPosition(6);
        // The scroll to position 6 binds the grain row, which tapFooter can find only among bound
        // children.
        idle();
        tapFooter(main, R.string.grain);
        // Sets sixteen values, from 135 to 255 in steps of 8. If any value were applied on top of
        // the one before, the photo would differ after cancel.
        for (int value = 135; value <= 255; value += 8) {
            seekBar.setProgress(value);
            Thread.sleep(20);
            idle();
        }
        // A longer wait lets the last value's background work finish before cancel is pressed.
        Thread.sleep(200);
        idle();
        main.findViewById(R.id.footer_ib_cancel).performClick();
        assertTrue(FaceState.getInstance().getCurrentBitmap().sameAs(photo));
    }

    /** The loading spinner's animation ends on dismiss while the editor finishes, shown or (opened then) not. */
    @Test
    public void loadingSpinnerStopsOnDismissWhileFinishing() throws Exception {
        MainActivity main = open(photo(1));
        // One spinner is shown before finish() and another after it, so both orders are covered.
        LoadingDialog shownBefore = new LoadingDialog(main);
        shownBefore.show(false);
        main.finish();
        LoadingDialog openedFinishing = new LoadingDialog(main);
        openedFinishing.show(false);
        // animationThread is private, so reflection reads it to check that thread after dismiss.
        java.lang.reflect.Field thread = LoadingDialog.class.getDeclaredField("animationThread");
        thread.setAccessible(true);
        for (LoadingDialog spinner : new LoadingDialog[]{shownBefore, openedFinishing}) {
            spinner.dismiss();
            Thread animation = (Thread) thread.get(spinner);
            // join waits at most 1 s; a thread still alive after that means dismiss did not end
            // the animation.
            animation.join(1000);
            assertTrue(!animation.isAlive());
        }
    }
}
