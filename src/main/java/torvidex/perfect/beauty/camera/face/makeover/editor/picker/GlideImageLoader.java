/*
 * Implements the picker's ImageLoader through Glide in two fill modes. loadImage and loadThumbnail
 * decode a Bitmap into a square of the given size, cropped to fill, with a placeholder while it
 * loads. loadImageSized and loadThumbnailSized request a high-priority load fitted inside a sizeX
 * by sizeY box with no placeholder. Each call starts its load straight into the ImageView.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import app.ui.resources.engine.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadImage(Context context, int resizeX, Drawable placeholder, ImageView imageView,
            Uri uri) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(uri);

        RequestOptions requestOptions = new RequestOptions();
        // override(resizeX, resizeX) asks for a square, for example 200 by 200, and centerCrop
        // then trims the longer side so the image fills it.
        requestOptions = requestOptions.override(resizeX, resizeX);

        requestBuilder.apply(requestOptions.placeholder(placeholder).centerCrop()).into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView,
            Uri uri) {
        // Same steps as loadImage, so the two differ only in the size value the caller passes.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
        requestBuilder.load(uri);

        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.override(resize, resize);

        requestBuilder.apply(requestOptions.placeholder(placeholder).centerCrop()).into(imageView);
    }

    @Override
    public void loadImageSized(Context context, int sizeX, int sizeY, ImageView imageView, Uri uri) {
        // asGif decodes the uri as an animated GIF, unlike the other three methods, which use a
        // Bitmap or a Drawable.
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(context).asGif();
        requestBuilder.load(uri);
        RequestOptions requestOptions = new RequestOptions();
        // Unlike the square methods, width and height are set separately, and fitCenter keeps the
        // whole image visible inside that box.
        requestOptions = requestOptions.override(sizeX, sizeY).priority(Priority.HIGH);
        requestBuilder.apply(requestOptions.fitCenter()).into(imageView);
    }

    @Override
    public void loadThumbnailSized(Context context, int sizeX, int sizeY, ImageView imageView, Uri uri) {
        // Loading as a Drawable lets Glide choose the decoded type from the source.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(uri);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.override(sizeX, sizeY).priority(Priority.HIGH);
        requestBuilder.apply(requestOptions.fitCenter()).into(imageView);
    }
}
