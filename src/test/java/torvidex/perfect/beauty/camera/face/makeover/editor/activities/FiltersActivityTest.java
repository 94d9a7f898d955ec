package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.artbot.ArtBotServer;
import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.ShadowSettings;
import torvidex.perfect.beauty.camera.face.makeover.editor.TestPortraits;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.FilterSelector;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.LoadingDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.network.RetrofitClient;

/**
 * Runs on Robolectric with ShadowSettings, whose values map is where setUp writes the server
 * addresses the app reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSettings.class)
public class FiltersActivityTest {
    @Rule
    public final AppRule app = new AppRule();
    private ArtBotServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // A new server per test; its URL goes into the settings before any activity is built, so
        // every request in the test reaches this server.
        server = new ArtBotServer();
        ShadowSettings.values.put(R.string.artbot_server_url, server.getUrl());
        // The filter list is fetched from the same server, under /cdn2/filters.json.
        ShadowSettings.values.put(R.string.artbot_filters_url, server.getUrl() + "/cdn2/filters.json");
        // the client is built once per process: drop one an earlier test built with other settings
        Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
        // The field is private and static, so it is opened by reflection and cleared with a null
        // receiver.
        retrofit.setAccessible(true);
        retrofit.set(null, null);
        // Every test starts from a one-face portrait; the pixel at (100, 150) is what the colour
        // checks read.
        FaceState.getInstance().setCurrentBitmap(TestPortraits.draw(1));
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs after failed tests too, so a server never outlives its test.
        server.stop();
    }

    /** Job 7: a preset tap shows the filtered photo, done hands it to FaceState with RESULT_OK. */
    @Test
    public void presetTapChangesPreviewAndDoneReturnsIt() {
        // Read before the activity opens, so this is the unfiltered colour.
        int skin = FaceState.getInstance().getCurrentBitmap().getPixel(100, 150);
        FiltersActivity activity = open(false);
        RecyclerView strip = activity.findViewById(R.id.hrv_filters);
        int invert = 0;
        // The preset is found by name, not by a fixed position; if no "ColorInvert" exists, the
        // loop ends in IndexOutOfBoundsException.
        while (!FilterSelector.getFilterModels().get(invert).getName().equals("ColorInvert")) {
            invert++;
        }
        tap(strip, invert);

        // Inversion maps each channel c to 255 - c, e.g. (200, 150, 120) becomes (55, 105, 135),
        // with alpha 255.
        int inverted = Color.rgb(255 - Color.red(skin), 255 - Color.green(skin), 255 - Color.blue(skin));
        // A preset preview is the background of gl_filters, not the drawable of the image view
        // that server filters use.
        Bitmap preview = ((BitmapDrawable) activity.findViewById(R.id.gl_filters).getBackground()).getBitmap();
        assertEquals(inverted, preview.getPixel(100, 150));
        activity.findViewById(R.id.footer_ib_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(inverted, FaceState.getInstance().getCurrentBitmap().getPixel(100, 150));
    }

    /** Job 8: the photo is uploaded, the groups load, a filter tap shows the server's picture, done keeps it. */
    @Test
    public void artBotFilterTapBringsBackTheTransformedPhoto() {
        FiltersActivity activity = open(true);
        RecyclerView filters = activity.findViewById(R.id.hrv_filters);
        ImageView photo = activity.findViewById(R.id.iv_photo_filters);
        await(() -> filters.getAdapter() != null);
        assertEquals(5, filters.getAdapter().getItemCount()); // the original and 4 filters
        tap(filters, 1); // Greyscale

        // Greyscale leaves the three channels equal; the server's answer arrives on another
        // thread, so the check is polled.
        await(() -> isGrey(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(100, 150)));
        activity.findViewById(R.id.footer_ib_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(isGrey(FaceState.getInstance().getCurrentBitmap().getPixel(100, 150)));
    }

    /** The server's "illegal id" answer shows the code's message; without a network, no_internet_msg. */
    @Test
    public void serverErrorShowsMessageAndNoNetworkShowsNoInternet() {
        RecyclerView filters = failedFilter();
        // The network is taken away only after the first failure, so this tap goes down the
        // no-network path.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(filters, 2);
        String noInternet = context.getString(R.string.no_internet_msg);
        await(() -> noInternet.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static FiltersActivity open(boolean artBot) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiltersActivity.class)
                .putExtra("ARTBOT_FILTERS", artBot);
        // setup() runs create, start and resume; idling then runs whatever those steps posted.
        FiltersActivity activity = Robolectric.buildActivity(FiltersActivity.class, intent).setup().visible().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Opens the ArtBot filters and taps the first one under an id the server refuses; returns the strip once the code's message shows. */
    private RecyclerView failedFilter() {
        FiltersActivity activity = open(true);
        RecyclerView filters = activity.findViewById(R.id.hrv_filters);
        // A non-empty label is the upload's id; waiting for it keeps the upload's answer from
        // overwriting the refused id set next.
        await(() -> filters.getAdapter() != null && !FaceState.getInstance().getLabel().isEmpty());
        FaceState.getInstance().setLabel("unknown");
        tap(filters, 1);
        String reEnter = context.getString(R.string.failed_to_load_artbot_filter_re_enter);
        await(() -> reEnter.equals(ShadowToast.getTextOfLatestToast()));
        return filters;
    }

    private static void tap(RecyclerView list, int position) {
        // A holder exists only for a laid-out position, so the list is scrolled and laid out
        // before the click.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // At most 500 rounds of 10 ms sleep plus one idle, about 5 s, before giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked again after the loop, so a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }

    private static boolean isGrey(int pixel) {
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    /** A filter that failed fast leaves alone, at its 15 s timeout, the dialog of a filter tapped after it. */
    @Test
    public void failedFilterTimeoutLeavesTheNextFiltersDialog() {
        RecyclerView filters = failedFilter();
        // 5 s here and 11 s below make 16 s, past the failed filter's 15 s timeout.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the next filter waits for an upload: its dialog stays up
        FaceState.getInstance().setLabel("");
        tap(filters, 2);
        // Taken right after the tap, so this is the second filter's dialog.
        LoadingDialog next = FaceState.getInstance().loadingDialog;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(next.isShowing());
        // The latest toast is still the first failure's message, so nothing new was toasted at the
        // timeout.
        assertEquals(context.getString(R.string.failed_to_load_artbot_filter_re_enter), ShadowToast.getTextOfLatestToast());
    }

    /** A filter that failed is requested again when it is tapped again. */
    @Test
    public void failedFilterAppliesWhenTappedAgain() {
        RecyclerView filters = failedFilter();
        FaceState.getInstance().setLabel("img1"); // the id the server gave the upload
        tap(filters, 1);
        ImageView photo = ((Activity) filters.getContext()).findViewById(R.id.iv_photo_filters);
        await(() -> isGrey(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(100, 150)));
    }

    /** A group tapped while the groups still await their rebind after a filter tap scrolls the filters to it. */
    @Test
    public void groupTapRightAfterAFilterTapScrollsToTheGroup() {
        FiltersActivity activity = open(true);
        RecyclerView filters = activity.findViewById(R.id.hrv_filters);
        RecyclerView groups = activity.findViewById(R.id.hrv_filter_groups);
        await(() -> filters.getAdapter() != null && groups.getChildCount() == 2);
        // No idle between the two clicks, so the group tap lands before the groups rebind.
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        groups.getChildAt(1).performClick();
        assertTrue(filters.getLayoutManager().isSmoothScrolling());
        await(() -> FaceState.getInstance().loadingDialog == null); // the filter's answer is in
    }

    /** Job 7: the strip's arrows tapped before the strip is filled do nothing; the strip then fills as usual. */
    @Test
    public void arrowsTappedBeforeTheStripFillsDoNothing() {
        Intent intent = new Intent(context, FiltersActivity.class).putExtra("ARTBOT_FILTERS", false);
        // Only create() runs, so the strip has no adapter yet when the arrows are clicked.
        ActivityController<FiltersActivity> screen = Robolectric.buildActivity(FiltersActivity.class, intent).create();
        FiltersActivity activity = screen.get();
        activity.findViewById(R.id.iv_arrow_left_filters).performClick();
        activity.findViewById(R.id.iv_arrow_right_filters).performClick();
        screen.start().resume().visible();
        shadowOf(getMainLooper()).idle();
        RecyclerView strip = activity.findViewById(R.id.hrv_filters);
        // After resume the strip holds one item per preset model.
        assertEquals(FilterSelector.getFilterModels().size(), strip.getAdapter().getItemCount());
    }
}
