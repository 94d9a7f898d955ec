/*
 * Talks to the image-filter server in three ways: fetching the filter groups, uploading a bitmap
 * as JPEG, and asking for a filtered result for an image id such as the one UploadCallback
 * delivers. Each method takes the shared Retrofit instance from RetrofitClient, builds a
 * FilterService proxy and enqueues the call. Results therefore arrive only through the callback
 * interfaces, on the main thread because of the executor RetrofitClient sets. No method returns a
 * value; errors are logged, shown as toasts or passed to SetFilterCallback.onError, depending on
 * the method.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.network;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.ArtBotGroup;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.ImageId;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.ImageIdAndFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.github.johnpersano.supertoasts.library.SuperToast;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import util.log.Logger;

public class FilterApi {

    /**
     * Gets the map of group key to ArtBotGroup; called only for a 2xx response that has a body.
     */
    public interface FiltersCallback {

        void onFiltersLoaded(Map<String, ArtBotGroup> groups);
    }

    /**
     * Gets the server's ImageId after a 2xx upload with a body; not called when the upload fails
     * or the status is an error.
     */
    public interface UploadCallback {

        void onUploaded(ImageId imageId);
    }

    /**
     * onSuccess gets a body that is not JSON; onError gets the transport Throwable with its
     * message, or null with a text from the server or with the status code.
     */
    public interface SetFilterCallback {

        void onSuccess(ResponseBody body);

        void onError(Throwable th, String error);
    }

    /**
     * The request URL comes whole from the artbot_filters_url string resource, so it need not
     * share the server base URL. The error toast is prepared before enqueueing and shown only for
     * a non-2xx status. A transport failure is only logged, and a 2xx response with no body calls
     * nothing, so the callback may never fire.
     */
    public static void loadFilterGroups(Context context, FiltersCallback callback) {
        Retrofit retrofit = RetrofitClient.getRetrofit();
        FilterService service = retrofit.create(FilterService.class);
        Call<Map<String, ArtBotGroup>> call = service.getFilterGroups(
                context.getString(R.string.artbot_filters_url));
        Logger.debug("getFiltersInGroups request %s", call.request());

        SuperToast toast = SuperActivityToast.create(context, new Style(), 1);
        toast.setDuration(3500);
        toast.setFrame(2);
        toast.setColor(com.github.johnpersano.supertoasts.library.utils.PaletteUtils.getSolidColor("F44336"));
        toast.setAnimations(4);

        call.enqueue(new Callback<Map<String, ArtBotGroup>>() {
            @Override
            public void onResponse(Call<Map<String, ArtBotGroup>> call1,
                    Response<Map<String, ArtBotGroup>> response) {
                int code = response.code();
                Logger.info("HTTP status code %s", code);
                if (response.isSuccessful()) {
                    if (response.body() != null && callback != null) {
                        callback.onFiltersLoaded(response.body());
                    }
                } else {
                    String errorDescription = "Error code: " + code;
                    toast.setText(errorDescription);
                    toast.show();
                }
            }

            @Override
            public void onFailure(Call<Map<String, ArtBotGroup>> call1, Throwable t) {
                Logger.error(t, "getFiltersInGroups onFailure");
            }
        });
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 in memory and posts it as the multipart part
     * named "file". If compression throws, the array stays empty and an empty body is still
     * uploaded. A non-2xx or empty response is dropped with no callback or message; a transport
     * failure shows its text in a short toast and clears the FaceState label.
     */
    public static void uploadImage(Context context, Bitmap bitmap, UploadCallback callback) {
        Retrofit retrofit = RetrofitClient.getRetrofit();
        FilterService service = retrofit.create(FilterService.class);
        byte[] byteArray = new byte[0];
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteArray = stream.toByteArray();
        } catch (Exception e) {
            Logger.error(e);
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), byteArray);
        // MultipartBody.Part is used to send also the actual filename
        MultipartBody.Part body = MultipartBody.Part
                .createFormData("file", "filename", requestFile);
        Call<ImageId> call = service.upload(body);
        Logger.debug("uploadImage request %s", call.request());
        call.enqueue(new Callback<ImageId>() {
            @Override
            public void onResponse(Call<ImageId> call1, Response<ImageId> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Logger.debug("imageId %s", response.body().getId());
                    if (callback != null) {
                        callback.onUploaded(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageId> call1, Throwable t) {
                Logger.error(t, "uploadImage onFailure");
                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                FaceState.getInstance().setLabel("");
            }
        });
    }

    /**
     * Posts the id and filter name as JSON to /transform. A 2xx body typed application/json is
     * treated as an error, and its text goes to onError. Any other type, or no type, goes to
     * onSuccess with the body left unread for the callee. A 2xx with no body, or an IOException
     * while reading the JSON text, ends with no callback at all.
     */
    public static void setFilter(String imageId, String filter, SetFilterCallback callback) {
        Retrofit retrofit = RetrofitClient.getRetrofit();
        FilterService service = retrofit.create(FilterService.class);
        Call<ResponseBody> call = service
                .transform(new ImageIdAndFilter(imageId, filter));
        Logger.debug("setFilter request %s", call.request());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.info("response.isSuccessful() %s", response.isSuccessful());
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        MediaType contentType = body.contentType();
                        if (contentType != null) {
                            try {
                                // startsWith rather than equals lets types with parameters, such
                                // as application/json; charset=utf-8, take this branch.
                                if (contentType.toString()
                                        .startsWith("application/json")) {
                                    // a JSON body carries the server's error description
                                    if (callback != null) {
                                        callback.onError(null, body.string());
                                    }
                                    // Returning here keeps onSuccess below from also running for a
                                    // body that has already been consumed.
                                    return;
                                }
                            } catch (IOException e) {
                                Logger.error(e);
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(body);
                        }
                    }
                } else {
                    Logger.debug("response is not successful %s", response.toString());
                    // For 404 the requested URL is logged to show which path was missing; the
                    // lookup is guarded so that a logging error can't keep onError from running.
                    if (response.code() == 404) {
                        try {
                            Logger.debug("Page Not Found: %s", response.raw().request().url());
                        } catch (Exception e) {
                            Logger.error(e, "response.raw().request().url()");
                        }
                    }
                    if (callback != null) {
                        // Example: a 500 answer reaches the callee as onError(null, "response.code
                        // 500").
                        callback.onError(null, "response.code " + response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.error(t, "setFilter onFailure");
                if (callback != null) {
                    // getMessage may be null; passing the Throwable lets the callee tell a
                    // transport failure from a server answer, where it is null.
                    callback.onError(t, t.getMessage());
                }
            }
        });
    }
}
