/*
 * Runs a message loop on its own thread; handler stays null until run creates it after start.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter.looper;

import android.os.Handler;
import android.os.Looper;

public class LooperThread extends Thread {
    public Handler handler;

    @Override
    public void run() {
        Looper.prepare();
        this.handler = new Handler();
        Looper.loop();
    }
}
