/*
 * Takes the photo from FaceState and runs one of two filter modes on the same screen. In preset
 * mode a GPUImage renders into a GL surface. In ArtBot mode server results arrive through onResult
 * as a saved file. The ArtBot path first uploads the photo and passes a pending filter request
 * through FaceState's label and recipe. Done takes its output from gpuImage when it exists, else
 * from artBotResult, and is held back while a premium filter is locked for a user who is not
 * premium.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.listener.ResultListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.Registration;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.adapter.ArtBotGroupAdapter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.model.FilterGroup;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.model.FilterItem;
import torvidex.perfect.beauty.camera.face.makeover.editor.filters.FilterController;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog.PremiumDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.FilterSelector;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TouchImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.network.FilterApi;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.FileUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewFader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import util.log.Logger;

/**
 * The filters screen MainActivity opens with request 301: without ARTBOT_FILTERS the GPU filter
 * presets (FilterSelector), with it the ArtBot server filters (FilterController) over the photo
 * uploaded on opening. Done puts the filtered picture into FaceState and returns RESULT_OK; cancel
 * returns without it.
 */
public class FiltersActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    /**
     * FaceState's current bitmap when the screen opened. It stays the unfiltered source and is
     * what is shown when the original is chosen.
     */
    private Bitmap photo;
    private TouchImageView photoView;
    private View bottomBar;
    /**
     * Only created in preset mode; applyAndExit tells the two modes apart by whether it is
     * non-null.
     */
    private GPUImage gpuImage;
    /**
     * The ArtBot picture shown, null while the original is shown.
     */
    private Bitmap artBotResult;
    /**
     * Created on the first showUnlockBanner call and reused afterwards, so hideUnlockBanner does
     * nothing before the banner was ever shown.
     */
    private PremiumDialog unlockBanner;
    /**
     * Checked together with Prefs' premium flag when done is pressed.
     */
    private boolean premiumLocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        photo = FaceState.getInstance().getCurrentBitmap();
        // With no current photo there is nothing to filter, so the screen closes at once. The
        // return keeps the views below from being set up with a null photo.
        if (photo == null) {
            finish();
            return;
        }
        photoView = findViewById(R.id.iv_photo_filters);
        photoView.setImageBitmap(photo);
        bottomBar = findViewById(R.id.bottom_bar_filters);
        findViewById(R.id.footer_ib_cancel).setOnClickListener(this);
        findViewById(R.id.footer_ib_done).setOnClickListener(this);
        TextView caption = findViewById(R.id.footer_tv_caption);
        ImageView leftArrow = findViewById(R.id.iv_arrow_left_filters);
        ImageView rightArrow = findViewById(R.id.iv_arrow_right_filters);
        HorizontalRecyclerView filterList = findViewById(R.id.hrv_filters);
        HorizontalRecyclerView groupList = findViewById(R.id.hrv_filter_groups);

        // The extra chooses the mode; when it is absent it defaults to false, the preset mode.
        if (getIntent().getBooleanExtra("ARTBOT_FILTERS", false)) {
            caption.setText(R.string.artbot);
            // In ArtBot mode the bottom bar starts hidden and showBottomBar fades it in later.
            bottomBar.setVisibility(View.INVISIBLE);
            // The upload starts before the filters load, so a filter tapped before the upload
            // finishes is handled through the recipe queue in uploadPhoto.
            uploadPhoto();
            new FilterController(this, leftArrow, rightArrow, filterList, groupList, this).loadFilters();
        } else {
            caption.setText(R.string.image_filters);
            // The GL surface is made visible only in preset mode.
            GLSurfaceView glView = findViewById(R.id.gl_filters);
            glView.setVisibility(View.VISIBLE);
            gpuImage = new GPUImage(this);
            FilterSelector selector = new FilterSelector(this, gpuImage, filterList, groupList, photoView, glView,
                    findViewById(R.id.tv_filter_label), null, loadCatalogue(filterList, groupList), leftArrow, rightArrow);
            // after layout, as the strip sizes its previews from the measured views
            filterList.post(() -> selector.onBitmapLoaded(photo));
        }
    }

    /**
     * Uploads the photo; its id becomes FaceState's label, and a filter tapped before it came is
     * applied now through the Registration the tap queued.
     */
    private void uploadPhoto() {
        // Label and recipe are cleared first, so an id or request left from an earlier upload is
        // not used for this photo.
        FaceState.getInstance().setLabel("");
        FaceState.getInstance().setRecipe(null);
        FilterApi.uploadImage(this, photo, imageId -> {
            FaceState.getInstance().setLabel(imageId.getId());
            // The recipe is taken and cleared before its listener runs, so a queued request is
            // delivered once.
            Registration pending = FaceState.getInstance().getRecipe();
            FaceState.getInstance().setRecipe(null);
            if (pending != null) {
                pending.getListener().onImageUploaded(imageId.getId());
            }
        });
    }

    /**
     * Reads the preset catalogue (assets/filter_groups.json), fills the group tabs and fixes the
     * strip's order; returns the strip's filters after "Neutral", each with its group index.
     */
    private ArrayList<FilterItem> loadCatalogue(HorizontalRecyclerView filterList, HorizontalRecyclerView groupList) {
        ArrayList<FilterGroup> catalogue = new ArrayList<>();
        // If opening or parsing throws, the error is logged and the empty list declared above is
        // used, so the screen opens with no groups.
        try (Reader reader = new InputStreamReader(getAssets().open("filter_groups.json"))) {
            catalogue = new Gson().fromJson(reader, new TypeToken<ArrayList<FilterGroup>>() { }.getType());
        } catch (Exception e) {
            Logger.error(e, "filter_groups.json");
        }
        ArrayList<FilterGroup> groups = new ArrayList<>();
        ArrayList<Integer> firstPositions = new ArrayList<>();
        ArrayList<FilterItem> items = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (FilterGroup group : catalogue) {
            group.removeIosOnlyFilters();
            // A group left with no filters after the iOS-only ones are removed is dropped, so it
            // gets neither a tab nor an index.
            if (group.isFiltersPresent()) {
                // Indices count only the kept groups, so group k is the k-th tab.
                group.assignGroupIndex(groups.size());
                groups.add(group);
                // Each start position is offset by one because the strip has Neutral at position
                // 0. With kept groups of 3 and 2 filters, the starts are 1 and 4.
                firstPositions.add(items.size() + 1);
                items.addAll(group.getFilters());
                names.addAll(group.getFilterNames());
            }
        }
        // The names are collected in the same group order as items, so each filter model lines up
        // with its item.
        FilterSelector.buildFilterModels(this, names);
        groupList.setAdapter(new ArtBotGroupAdapter(this, groups, firstPositions, filterList));
        return items;
    }

    /**
     * An ArtBot filter came back (saved by FileUtils.saveImage), or the original was chosen (0).
     */
    @Override
    public void onResult(int position, String transform) {
        // Position 0 is the original. For any other position, a failed decode gives null, which
        // shows the original photo and makes done leave FaceState's bitmap as it is.
        artBotResult = position == 0 ? null
                : BitmapFactory.decodeFile(FileUtils.storageDirectory + File.separator + "talmenia_image.png");
        photoView.setImageBitmap(artBotResult != null ? artBotResult : photo);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.footer_ib_done) {
            applyAndExit();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void applyAndExit() {
        // A locked filter only blocks done while Prefs says the user is not premium, so after a
        // purchase done applies it.
        if (premiumLocked && !Prefs.isUserPremium(this)) {
            showUnlockBanner();
            return;
        }
        // In preset mode the picture comes from gpuImage. In ArtBot mode a null result, meaning
        // the original is shown, leaves FaceState unchanged. Either way the caller gets RESULT_OK.
        Bitmap filtered = gpuImage != null ? gpuImage.getBitmapWithFilterApplied() : artBotResult;
        if (filtered != null) {
            FaceState.getInstance().setCurrentBitmap(filtered);
        }
        setResult(RESULT_OK);
        finish();
    }

    public void showBottomBar() {
        ViewFader.show(bottomBar);
    }

    public void showUnlockBanner() {
        if (unlockBanner == null) {
            unlockBanner = new PremiumDialog(this, R.layout.banner_unlock_premium_filters);
        }
        unlockBanner.show();
    }

    public void hideUnlockBanner() {
        if (unlockBanner != null) {
            unlockBanner.dismiss();
        }
    }

    /**
     * A premium ArtBot filter is shown: done then asks to unlock instead of applying it.
     */
    public void setPremiumLocked(boolean locked) {
        premiumLocked = locked;
    }

    /**
     * Static, so code outside this activity can show a long toast with any context.
     */
    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
