// Stand-in for the image-loading engine interface of the app's picker library (a Matisse fork, not
// served): how the picker's grid would load its pictures.
package app.ui.resources.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImageSized(Context context, int width, int height, ImageView imageView, Uri uri);

    void loadThumbnailSized(Context context, int width, int height, ImageView imageView, Uri uri);
}
