/*
 * Declares the Retrofit endpoints: a multipart upload answered with an ImageId, a GET of filter
 * groups parsed into a map, and a JSON POST answered with a raw body.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.network;

import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.ArtBotGroup;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.ImageId;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.ImageIdAndFilter;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.Url;

import java.util.Map;

public interface FilterService {

    /**
     * The leading slash resolves the path against the host root of the base URL, dropping any path
     * the base URL has.
     */
    @Multipart
    @POST("/upload")
    Call<ImageId> upload(
            @Part MultipartBody.Part file
    );

    @GET
    Call<Map<String, ArtBotGroup>> getFilterGroups(
            @Url String url
    );

    @Headers({"Content-Type: application/json"})
    @POST("/transform")
    Call<ResponseBody> transform(
            @Body ImageIdAndFilter imageIdAndFilter
    );
}
