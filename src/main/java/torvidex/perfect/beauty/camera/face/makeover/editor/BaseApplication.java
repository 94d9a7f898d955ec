package torvidex.perfect.beauty.camera.face.makeover.editor;

import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether any of the app's activities is on screen, so delayed dialogs and tutorials are
 * only shown while the app is in the foreground.
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * This counts started activities minus stopped ones. A rotation stops and restarts the
     * activity, so the count passes back through its value.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // It is registered in onCreate, before any activity starts, so the first start is counted.
        registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppVisible() {
        // True from the first onActivityStarted until the matching onActivityStopped brings the
        // count back to 0.
        return startedActivities > 0;
    }

    /**
     * Changing the face is held back during the first-edit tutorial, like the other footer actions.
     */
    public boolean isChangeFaceEnabled() {
        return !Prefs.isFirstEditImage(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
