/*
 * Runs a package-name check as soon as it is constructed. The package name is Base64-encoded and
 * tested for a marker, and the result is logged under one of two tags. If the test fails, the
 * process is killed and the activity finished 100 ms later. The context is cast to Activity on
 * that path, so it must be one.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class ndx {
    String app;
    private Context mContext;
    public ndx(Context mcontext) {
        mContext = mcontext;
        // The check runs inside the constructor, so creating an instance is enough to trigger it.
        lib();
    }
    // Terminates the app when the encoded package name lacks the expected marker.
    public void lib(){
        app =mContext.getPackageName();
        byte[] data = new byte[0];
        try {
            data = app.getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT wraps long output and ends it with a newline, and the contains test sees
        // that newline as part of the string.
        String encString = Base64.encodeToString(data, Base64.DEFAULT);

        if(encString.contains("")){
            Log.d("REGG_OUT",encString);
        }else{
            Log.d("REGG_IN",encString);
            Handler handler = new Handler();
            // The Handler binds to the constructing thread's Looper, so the object must be created
            // on a thread that has one.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    android.os.Process.killProcess(android.os.Process.myPid());
                    if (Build.VERSION.SDK_INT >= 16) {
                        ((Activity) mContext).finishAffinity();
                    } else {
                        ((Activity) mContext).finish();
                    }
                    System.exit(0);
                }
            }, 100);

        }
    }
}
