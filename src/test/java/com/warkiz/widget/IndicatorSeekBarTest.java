package com.warkiz.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IndicatorSeekBarTest {

    /** The intensity bar as EditControlPanel.setIntensityRange sets it up, dragged by the user. */
    @Test
    public void dragReportsStartProgressAndStop() {
        IndicatorSeekBar bar = new IndicatorSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 100);
        bar.setMin(-50);
        bar.setMax(50);
        bar.setStartPointInCenter(true);
        bar.setProgress(0);
        List<String> calls = new ArrayList<>();
        bar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams p) {
                calls.add("seek " + p.progress + " " + p.fromUser);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                calls.add("start");
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                calls.add("stop " + seekBar.getProgress());
            }
        });

        touch(bar, MotionEvent.ACTION_DOWN, 200);
        touch(bar, MotionEvent.ACTION_MOVE, 1000);
        touch(bar, MotionEvent.ACTION_UP, 1000);
        bar.setProgress(-20);

        assertEquals(List.of("start", "seek 50 true", "stop 50", "seek -20 false"), calls);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }
}
