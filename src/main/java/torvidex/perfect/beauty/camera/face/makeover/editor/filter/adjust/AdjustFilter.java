/*
 * Base for colour-matrix adjustments shown on an image view. setValue lets the subclass convert
 * the raw bar value into its own scale in value. It then pushes that field through a subject whose
 * chain builds the ColorMatrixColorFilter off the UI thread and sets it on the view on the main
 * thread. The constructor builds the chain, so the subject exists before the first setValue.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter.adjust;

import android.annotation.SuppressLint;
import android.graphics.ColorMatrixColorFilter;

import androidx.appcompat.widget.AppCompatImageView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public abstract class AdjustFilter {

    private PublishSubject<Float> valueSubject;
    protected AppCompatImageView imageView;
    protected float value;

    AdjustFilter(AppCompatImageView imageView) {
        this.imageView = imageView;
        subscribe();
    }

    @SuppressLint("CheckResult")
    private void subscribe() {
        valueSubject = PublishSubject.create();
        valueSubject.debounce(0, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .switchMap(this::createFilterObservable)
                .subscribeOn(Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(colorMatrixColorFilter -> imageView.setColorFilter(colorMatrixColorFilter));
    }

    private io.reactivex.Observable<ColorMatrixColorFilter> createFilterObservable(float value) {
        return io.reactivex.Observable.just(createColorFilter(value));
    }

    /**
     * Emits the converted field, not the argument, so applyValue must assign value.
     */
    void setValue(float val) {
        applyValue(val);
        valueSubject.onNext(value);
    }

    abstract ColorMatrixColorFilter createColorFilter(float value);
    abstract void applyValue(float value);
}
