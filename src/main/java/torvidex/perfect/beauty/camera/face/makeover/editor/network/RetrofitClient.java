/*
 * Builds one Retrofit instance on the first call and hands the same one to every later caller. It
 * uses an OkHttp client with basic request logging, the server URL from the artbot_server_url
 * string resource, a Gson converter for bodies, and a callback executor that posts to the main
 * looper.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.network;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import util.log.Logger;

public class RetrofitClient {

    /**
     * Null until the first getRetrofit call; the built instance then lives for the process, so a
     * later change to the URL resource has no effect on it.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            try {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
                // A failure here is only logged, and the client is still built without the logging
                // interceptor.
                clientBuilder.addInterceptor(logging);
            } catch (Exception e) {
                Logger.error(e);
            }

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(TalmeniaApp.getInstance().getString(R.string.artbot_server_url));
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
            builder.client(clientBuilder.build());
            // Callbacks run on the main thread, as Retrofit does by itself only on a device.
            builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);

            retrofit = builder.build();
        }
        return retrofit;
    }
}
