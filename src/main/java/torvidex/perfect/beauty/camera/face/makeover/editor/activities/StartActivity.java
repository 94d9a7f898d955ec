/*
 * Builds the start screen. It marks the first launch so the first edited photo runs the tutorial,
 * and shows a saved toast when opened with USER_SAVED_IMAGE. It fills a row with one equal-width
 * ImageView for each entry of the demoImages array. The gallery and settings rows and each demo
 * image get listener objects built with this activity. onButtonClick opens the picker or settings;
 * onImageClicked and onActivityResult start MainActivity with extras naming a demo resource or a
 * picked file path.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import torvidex.perfect.beauty.camera.face.makeover.editor.Meri_Add_Wali_Class;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.picker.PickerLauncher;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewHelper;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import app.ui.resources.ResultUtils;

import util.log.Logger;

/**
 * The launcher: pick a photo (picker, request 9999), one of the demo pictures, or the settings.
 * The photo or demo picture opens MainActivity.
 */
public class StartActivity extends BaseActivity {

    Meri_Add_Wali_Class meraAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        meraAD = new Meri_Add_Wali_Class(this);

        // the first start of the app: its first photo runs the tutorial
        if (!Prefs.isFirstEnterApp(this)) {
            // The first-enter flag is set at once, so later starts skip this block and leave the
            // tutorial flag as it is by then.
            Prefs.setFirstEnterApp(this, true);
            Prefs.setFirstEditImage(this, true);
        }
        if (getIntent().getBooleanExtra("USER_SAVED_IMAGE", false)) {
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        }

        findViewById(R.id.ll_start_gallery).setOnClickListener(new StartClickListener(this, findViewById(R.id.iv_start_gallery)));
        findViewById(R.id.ll_start_settings).setOnClickListener(new StartClickListener(this, findViewById(R.id.iv_start_settings)));

        LinearLayout demoImages = findViewById(R.id.ll_start_demo_images);
        TypedArray demos = getResources().obtainTypedArray(R.array.demoImages);
        for (int i = 0; i < demos.length(); i++) {
            ImageView image = new ImageView(this);
            // An entry without a resource falls back to noimage, for both the picture and the tag.
            image.setImageResource(demos.getResourceId(i, R.drawable.noimage));
            // The drawable id is kept as the tag, which onImageClicked later casts back to int.
            image.setTag(demos.getResourceId(i, R.drawable.noimage));
            image.setOnClickListener(new StartImageClickListener(this, image));
            // Width 0 with weight 1 splits the row evenly: four demo images each get a quarter.
            demoImages.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // The TypedArray is recycled only after the loop, once every id has been read.
        demos.recycle();
    }

    public void onButtonClick(ImageView image, View view) {
        ViewHelper.disableBriefly(view);
        // Any view other than the gallery row is treated as settings.
        if (view.getId() == R.id.ll_start_gallery) {
            PickerLauncher.openPicker(this);
        } else {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }

    public void onImageClicked(ImageView image, View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("USED_DEMO_PIC", true);
        // The tag was set in onCreate to the drawable id, so the cast unboxes that Integer.
        intent.putExtra("DEMO_PIC_RES", (int) image.getTag());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 9999 is handled; a cancelled pick leaves the start
        // screen as it is.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            List<String> paths = ResultUtils.getPaths(data);
            Logger.debug("picked paths %s", paths);
            // Only the first path is used, and an empty list starts nothing.
            if (paths.size() > 0) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("USED_DEMO_PIC", false);
                intent.putExtra("URI_PIC_PATH", paths.get(0));
                startActivity(intent);
            }
        }
    }
}
