/*
 * Caches a sticker row's icon image, found by id once in the constructor so binding code can set
 * the image directly.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder;

import util.log.Logger;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ImageLoadListener;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class StickerHolder extends RecyclerView.ViewHolder {
    public View root;
    public ImageView iconView;

    public StickerHolder(View root, ImageLoadListener imageLoadListener) {
        super(root);
        Logger.debug("what's the purpose of stickerOnClickListener? %s", imageLoadListener);
        this.root = root;
        // findViewById returns null if the inflated layout has no view with this id, and iconView
        // then holds that null.
        this.iconView = root.findViewById(R.id.icon);
    }
}
