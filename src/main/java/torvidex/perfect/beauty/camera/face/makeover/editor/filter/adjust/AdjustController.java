/*
 * Drives the Adjust tools from one seek bar. setupAdjustment picks a range and a start value for
 * the tool and wires the bar's listener. Brightness, contrast and saturation values go to a
 * colour-matrix filter on the view. Temperature, vignette, shadow, highlights and grain values go
 * into a PublishSubject whose chain re-renders the bitmap with GPUImage. All state is static: the
 * last brightness, contrast and saturation survive between calls until reset, while valueSubject
 * and bitmapSource are replaced on each GPU setup. Each GPU branch sets bitmapSource and creates
 * valueSubject before applyGpuFilter subscribes, an order the chain depends on.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter.adjust;

import util.log.Logger;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.EditControlPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.ImageEditorView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterModel;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.VibrationHelper;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewFader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

public class AdjustController {
    /**
     * Last value of each colour-matrix tool, kept across setups so a reopened tool starts where it
     * was left.
     */
    private static int brightnessValue;
    private static int contrastValue;
    private static int saturationValue;

    /**
     * Carries the current GPU tool's values; a new subject per setup means earlier chains get no
     * further input.
     */
    private static PublishSubject<Float> valueSubject;

    /**
     * Source and sink of the bitmap that GPU tools render, supplied by each setupAdjustment call.
     */
    private static BitmapSource bitmapSource;

    static {
        saturationValue = 100;
    }

    public interface BitmapSource {
        Bitmap getBitmap();
        void setBitmap(Bitmap bitmap);
    }

    /**
     * Restores the start values used the next time these tools open; a filter already applied is
     * not touched.
     */
    public static void reset() {
        brightnessValue = 0;
        contrastValue = 0;
        saturationValue = 100;
    }

    public static void setupAdjustment(Context context, FilterModel filterModel,
                                       ImageEditorView imageView, EditControlPanel controlPanel,
                                       ToolType type, BitmapSource customBitmapSource) {
        bitmapSource = customBitmapSource;
        final String label = filterModel.getLabel();

        // The shared canvas label shows the current value in 45 sp text and starts hidden.
        TextView canvasLabel = ((Activity)context).findViewById(R.id.canvas_label);
        canvasLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
        canvasLabel.setVisibility(View.INVISIBLE);

        controlPanel.showIntensityLayout();
        final IndicatorSeekBar indicatorSeekBar = controlPanel.intensitySeekBar;
        indicatorSeekBar.setVisibility(View.VISIBLE);

        // Colour-matrix defaults; a label that matches no tool leaves adjustFilter null.
        AdjustFilter adjustFilter = null;
        int min = 0;
        int max = 100;
        int defaultVal = 0;
        AppCompatImageView appCompatImageView = (AppCompatImageView) imageView;
        if (label.equals(context.getString(R.string.brightness))) {
            adjustFilter = new BrightnessFilter(appCompatImageView);
            min = -100;
            max = 100;
            defaultVal = brightnessValue;
        } else if (label.equals(context.getString(R.string.contrast))) {
            adjustFilter = new ContrastFilter(appCompatImageView);
            min = -100;
            max = 100;
            defaultVal = contrastValue;
        } else if (label.equals(context.getString(R.string.saturation))) {
            adjustFilter = new SaturationFilter(appCompatImageView);
            min = 0;
            max = 100;
            defaultVal = saturationValue;
        }  else if (label.equals(context.getString(R.string.temperature))) {
            // The 0..11000 span is shifted by 5500, so the bar runs from -5500 to 5500 with 0 in
            // the middle.
            max = 11000;
            min = 0;
            indicatorSeekBar.setMin(min - 5500);
            indicatorSeekBar.setMax(max - 5500);
            indicatorSeekBar.setProgress(0);
            showValue(context, 0, canvasLabel);

            if (valueSubject != null) {
                Logger.debug("vignette subject.hasObservers() %s: ", valueSubject.hasObservers());
                Logger.debug("vignette subject.hasComplete() %s: ", valueSubject.hasComplete());
            }

            // The new subject must exist before applyGpuFilter subscribes to it.
            valueSubject = PublishSubject.create();

            // The label picks this branch, but applyGpuFilter picks the filter by type, so the
            // type must be TEMPERATURE for a filter to be chosen.
            applyGpuFilter(context, appCompatImageView, type);

            indicatorSeekBar.setOnSeekChangeListener(createSeekListener((seekBar, value) -> {
                int progress = (int) value;
                // The label shows progress / 55, so the ends read -100 and 100. The filter gets
                // value + 6500, which runs from 1000 to 12000 with 6500 at the centre.
                showValue(context, progress / 55, canvasLabel);
                valueSubject.onNext((float) value + (12000 - 5500));
            }, canvasLabel));

            return;
        } else if (label.equals(context.getString(R.string.vignette))) {
            // Vignette runs from -50 to 50, and its sign picks the colour in applyGpuFilter.
            min = -50;
            max = 50;
            indicatorSeekBar.setMin(min);
            indicatorSeekBar.setMax(max);
            indicatorSeekBar.setProgress(0);
            showValue(context, 0, canvasLabel);

            if (valueSubject != null) {
                Logger.debug("vignette subject.hasObservers() %s: ", valueSubject.hasObservers());
                Logger.debug("vignette subject.hasComplete() %s: ", valueSubject.hasComplete());
            }

            valueSubject = PublishSubject.create();

            applyGpuFilter(context, appCompatImageView, type);

            indicatorSeekBar.setOnSeekChangeListener(createSeekListener((seekBar, value) -> {
                int progress = (int) value;
                showValue(context, progress, canvasLabel);
                valueSubject.onNext((float) value);
            }, canvasLabel));

            return;
        } else if (type == ToolType.SHADOW || type == ToolType.HIGHLIGHTS
                || type == ToolType.GRAIN) {
            // Range and start value per tool. The divisor maps readings to 0..1, so grain 255
            // becomes 1.0 and shadow 30 becomes 0.3.
            switch (type) {
                case SHADOW:
                    defaultVal = 0;
                    min = 0;
                    max = 100;
                    break;
                case HIGHLIGHTS:
                    max = 100;
                    defaultVal = 100;
                    min = 0;
                    break;
                case GRAIN:
                    max = 255;
                    defaultVal = 255;
                    min = 0;
                    break;
            }

            indicatorSeekBar.setMin(min);
            indicatorSeekBar.setMax(max);
            final int divisor = max;
            // The bar starts at the default but nothing is emitted until the user moves it, so the
            // image keeps its current look.
            indicatorSeekBar.setProgress(defaultVal);
            showValue(context, defaultVal, canvasLabel);
            valueSubject = PublishSubject.create();
            applyGpuFilter(context, appCompatImageView, type);
            indicatorSeekBar.setOnSeekChangeListener(createSeekListener((seekBar, value) -> {
                showValue(context, (int) value, canvasLabel);
                Logger.debug("applyOnNext value %s", value);
                valueSubject.onNext((float) value / divisor);
            }, canvasLabel));
            return;
        } else {
            // For an unknown label, max 0 makes the pre-O shift below zero.
            max = 0;
        }

        // Only a known colour-matrix tool sets the range; otherwise the bar keeps its previous
        // limits.
        if (adjustFilter != null) {
            indicatorSeekBar.setMin(min);
            indicatorSeekBar.setMax(max);
        }
        indicatorSeekBar.setProgress(defaultVal);
        // Below Android O the shown start value is shifted down by max, the same shift the
        // listener applies to readings.
        showValue(context, (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ?
                defaultVal - max : defaultVal, canvasLabel);

        final AdjustFilter filter = adjustFilter;
        final int maxValue = max;
        indicatorSeekBar.setOnSeekChangeListener(createSeekListener((seekBar, value) -> {
            // For brightness below Android O, a raw reading of 150 becomes 50.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                value -= maxValue;
            }
            int progress = (int) value;
            showValue(context, progress, canvasLabel);
            // The integer progress is stored so the tool reopens at the same place.
            if (filter != null) {
                filter.setValue((float) value);
            }
            // UI filter value
            if (label.equals(context.getString(R.string.brightness))) {
                brightnessValue = progress;
            } else if (label.equals(context.getString(R.string.contrast))) {
                contrastValue = progress;
            } else if (label.equals(context.getString(R.string.saturation))) {
                saturationValue = progress;
            }
        }, canvasLabel));
    }

    /**
     * Adapts the library listener: each seek move reaches the callback as a float, and touch start
     * and stop animate the value label.
     */
    private static OnSeekChangeListener createSeekListener(SeekChangeListener listener, TextView valueLabel) {
        return new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                listener.onSeekChanged(seekParams.seekBar, seekParams.progressFloat);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The library's stop and start tracking
                // callbacks; they fade the label out and back in.
                ViewFader.animate(valueLabel, 12, new AnticipateInterpolator());
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                valueLabel.clearAnimation();
                ViewFader.animate(valueLabel, 11, new OvershootInterpolator());
            }
        };
    }

    /**
     * Shows the integer value. Each time it is 0, the neutral point, it cancels any running
     * vibration and starts a new one.
     */
    private static void showValue(Context context, int progress, TextView valueLabel) {
        valueLabel.setText(String.valueOf(progress));
        if (Math.abs(progress) <= 0.005) {
            VibrationHelper.cancelVibration();
            VibrationHelper.vibrate(context, 50);
        }
    }

    @SuppressLint("CheckResult")
    private static void applyGpuFilter(Context context, AppCompatImageView appCompatImageView,
                                       ToolType type) {

        // The bitmap is read once, so every value applies to the picture as it was when the tool
        // opened and results don't stack, even though each result is written back.
        Bitmap currentBitmap = bitmapSource.getBitmap();
        // The zero-delay debounce hands values to the computation scheduler, so rendering runs off
        // the UI thread. distinctUntilChanged drops a repeated value, and each value builds a new
        // GPUImage.
        valueSubject.debounce(0, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .switchMap(value -> {
                Logger.debug("adjustGPUImageFilter value %s", value);
                GPUImage gpuImage = new GPUImage(context);

                GPUImageFilter gpuImageFilter = null;
                Bitmap image = currentBitmap;

                if (type == ToolType.SHADOW) {
                    // Shadow takes the value with highlights fixed at 1; highlights below takes it
                    // with shadows fixed at 0.
                    gpuImageFilter = new GPUImageHighlightShadowFilter(value, 1f);
                } else if (type == ToolType.HIGHLIGHTS) {
                    gpuImageFilter = new GPUImageHighlightShadowFilter(0f, value);
                } else if (type == ToolType.TEMPERATURE) {
                    gpuImageFilter = new GPUImageWhiteBalanceFilter(value, 0f);
                } else if (type == ToolType.VIGNETTE) {
                    PointF centerPoint = new PointF(.5f, .5f);

                    // At 0 no vignette filter is set. Positive values use black and negative
                    // values use white. The end point shrinks with magnitude, so 50 gives 0.5 and
                    // 10 gives 0.9.
                    if (value != 0) {
                        gpuImageFilter = new GPUImageVignetteFilter(centerPoint,
                                value > 0 ? new float[]{.0f, .0f, .0f} : new float[]{1f, 1f, 1f},
                                 0f, 1F - Math.abs(value) / 100F);
                    }
                } else if (type == ToolType.GRAIN) {
                    // grain texture alpha is based on value.
                    Logger.debug("GRAIN intensity %s", value);
                    // Grain blends the texture at mix = value through a group set straight on
                    // gpuImage. gpuImageFilter stays null, so that group is the filter used.
                    GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

                    Bitmap grainBitmap = BitmapFactory
                            .decodeResource(context.getResources(), R.drawable.grain_texture);

                    GPUImageTwoInputFilter grainFilter = new GPUImageAlphaBlendFilter(value);
                    grainFilter.setBitmap(grainBitmap);
                    filterGroup.addFilter(grainFilter);
                    gpuImage.setFilter(filterGroup);

                    // Grain is also drawn into a copy of the source bitmap, so each value starts
                    // from the same picture and nothing builds up on the source.
                    image = currentBitmap.copy(currentBitmap.getConfig(), true);
                    Canvas cv = new Canvas(image);
                    Paint paint = new Paint();
                    paint.setFilterBitmap(true);
                    paint.setAlpha(Math.round(value));
                    cv.drawBitmap(grainBitmap, 0, 0, paint);
                }

                // Renders the chosen image with the filter now set and emits the single result.
                gpuImage.setImage(image);
                if (gpuImageFilter != null) {
                    gpuImage.setFilter(gpuImageFilter);
                }

                return io.reactivex.Observable.just(gpuImage.getBitmapWithFilterApplied());
            })
            .subscribeOn(Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(bitmap -> {
                // On the main thread the result becomes the current bitmap and is shown. An error
                // shows a toast, is logged and ends this chain.
                bitmapSource.setBitmap(bitmap);
                appCompatImageView.setImageBitmap(bitmap);
            }, throwable -> {
                Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                Logger.error(throwable);
            });
    }

    /**
     * Receives each seek move with the bar's float progress.
     */
    public interface SeekChangeListener {
        void onSeekChanged(IndicatorSeekBar seekBar, double value);
    }
}
