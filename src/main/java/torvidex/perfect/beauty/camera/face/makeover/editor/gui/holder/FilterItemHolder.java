/*
 * Caches a filter row's title text and preview image, found by id once in the constructor; this
 * holder registers no click handler of its own.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class FilterItemHolder extends RecyclerView.ViewHolder{
    public View root;

    public TextView titleView;
    public ImageView previewView;
    public FilterItemHolder(View root) {
        super(root);
        this.root = root;
        this.titleView = root.findViewById(R.id.filter_item_title);
        this.previewView = root.findViewById(R.id.imageEffectPreview);
    }
}
