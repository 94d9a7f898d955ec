package com.xiaopo.flying.sticker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StickerViewTest {

    /** A sticker chosen in ToolActivity is added, dragged, and ends up where it was dragged to in the bitmap composited on Done. */
    @Test
    public void addedStickerMovesWithTheFingerAndRendersThere() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(view.getResources(), red));

        view.addSticker(sticker);   // centred: 150..250
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 320, 300);
        touch(view, MotionEvent.ACTION_UP, 320, 300);
        Bitmap out = view.createBitmap();

        assertEquals(Color.RED, out.getPixel(320, 300));
        assertEquals(Color.TRANSPARENT, out.getPixel(160, 160));
        view.remove(sticker);
        assertEquals(Color.TRANSPARENT, view.createBitmap().getPixel(320, 300));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
