/*
 * Sets up, when the process starts, crash reporting, OpenCV, the face detection and makeup
 * engines, Facebook and AppMetrica analytics, a premium expiry check and a process-wide Picasso
 * loader. The two native engines are lazy static singletons that are first created once OpenCV
 * reports success. That happens at once when the library loads in-process, or later through the
 * async loader callback. onTerminate releases both engines, and getInstance returns the
 * application stored in onCreate.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor;

import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.talmenia.FaceDetectEngine.FaceDetector;
import com.talmenia.MakeupEngine.MakeupProcessor;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import util.log.Logger;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class TalmeniaApp extends BaseApplication {

    private AppEventsLogger appEventsLogger;

    /**
     * Both engines are created only on success; any other status goes to the base callback.
     */
    private BaseLoaderCallback openCvCallback = new BaseLoaderCallback(this) {
        @Override public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    Logger.info("onManagerConnected SUCCESS");
                    getFaceDetectEngine(getApplicationContext());
                    getMakeupEngine();
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    static {
        // Runs when the class loads, before any instance or activity exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static TalmeniaApp instance;
    public static FaceDetector faceDetectEngine;
    public static MakeupProcessor makeupEngine;

    /**
     * Creates the detector and loads its models on the first call only. Later calls return the
     * same object and ignore their context.
     */
    public static FaceDetector getFaceDetectEngine(Context context) {
        if(faceDetectEngine==null){
            faceDetectEngine=new FaceDetector();
            faceDetectEngine.loadModels(context);
        }
        return faceDetectEngine;
    }

    public static TalmeniaApp getInstance() {
        return instance;
    }
    /**
     * Same lazy pattern as the detector: createEngine runs once, on the first call.
     */
    public static MakeupProcessor getMakeupEngine() {
        if(makeupEngine==null){
            makeupEngine=new MakeupProcessor();
            makeupEngine.createEngine();
        }
        return makeupEngine;
    }
    private void initYandexMetrica(){
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getString(R.string.APPMETRICA_API_KEY)).build();

        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), config);

        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed here rather than in onCreate so that classes in secondary dex files can be
        // found before onCreate runs.
        androidx.multidex.MultiDex.install(this);
    }

    public AppEventsLogger getAppEventsLogger() {
        return appEventsLogger;
    }

    @Override public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance and the AppEventsLogger calls below see this
        // application.
        instance = this;
        CrashlyticsNdk crashlyticsNdk=new CrashlyticsNdk();
        Fabric.with(this, new Kit[]{ new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build(),crashlyticsNdk });

        Logger.debug("CrashlyticsNdk.getVersion(): %s ", crashlyticsNdk.getVersion());

        // initDebug tries to load an OpenCV library bundled with the app. Only if that fails does
        // the code fall back to initAsync, which reports through openCvCallback.
        boolean openCVLibLoaded = OpenCVLoader.initDebug();
        if (!openCVLibLoaded) {
            try {
                OpenCVLoader.initAsync("", getApplicationContext(), openCvCallback);
            } catch (Exception e) {
                Logger.error(e);
                Logger.info("maybe device has not OpenCV");
            }
        } else { //already has this libs on device
            // Calling the callback directly with SUCCESS sends the in-process case through the
            // same engine creation path as the async case.
            openCvCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        FacebookSdk.sdkInitialize(getApplicationContext());

        AppEventsLogger.activateApp(TalmeniaApp.instance);
        appEventsLogger = AppEventsLogger.newLogger(TalmeniaApp.instance);

        initYandexMetrica();

        Prefs.checkPremiumExpiry(this);

        // Sets a disk cache in the app cache directory, capped at 250,000,000 bytes. Picasso
        // accepts a singleton only once, so this runs once per process.
        Picasso.Builder builder = new Picasso.Builder(this).downloader(new OkHttp3Downloader(getCacheDir(),250000000));
        Picasso.setSingletonInstance(builder.build());

    }
    @Override
    public void onTerminate() {
        // Null checks are needed because the engines exist only after OpenCV has reported success.
        if (faceDetectEngine != null)  faceDetectEngine.release();
        if (makeupEngine != null)  makeupEngine.destroyEngine();

        super.onTerminate();
    }


}
