package torvidex.perfect.beauty.camera.face.makeover.editor.filter.adjust;

import android.annotation.SuppressLint;
import android.graphics.ColorMatrixColorFilter;

import androidx.appcompat.widget.AppCompatImageView;

import c.b.m.b_2;
import c.b.n.a_2;

import java.util.concurrent.TimeUnit;

/**
 * Recolours an image view from a value; updates go through a subject and the colour filter is
 * built on a background scheduler and applied on the main thread.
 */
public abstract class AdjustFilter {

    private a_2<Float> valueSubject;
    protected AppCompatImageView imageView;
    protected float value;

    /**
     * Subscribing here means setValue works from construction onward.
     */
    AdjustFilter(AppCompatImageView imageView) {
        this.imageView = imageView;
        subscribe();
    }

    @SuppressLint("CheckResult")
    private void subscribe() {
        valueSubject = a_2.g();
        valueSubject.a(0, TimeUnit.MILLISECONDS)
                .a()
                .b(this::createFilterObservable)
                .b(b_2.b())
                .a(c.b.f.b.a_2.a())
                .a(colorMatrixColorFilter -> imageView.setColorFilter(colorMatrixColorFilter));
    }

    private c.b.b_2<ColorMatrixColorFilter> createFilterObservable(float value) {
        return c.b.b_2.b(createColorFilter(value));
    }

    /**
     * applyValue must run first because the subject emits the converted field, not the raw
     * argument.
     */
    void setValue(float val) {
        applyValue(val);
        valueSubject.a(value);
    }

    abstract ColorMatrixColorFilter createColorFilter(float value);
    abstract void applyValue(float value);
}
