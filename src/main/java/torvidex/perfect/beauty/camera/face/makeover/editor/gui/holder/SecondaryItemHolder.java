/*
 * Caches a tool row's icon and outline images and reports taps on the row to a ToolItemListener as
 * onItemSelected, with the clicked view and the row's layout position. The constructor wires this
 * by registering the holder as the row's click listener.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ToolItemListener;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class SecondaryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View root;
    public ImageView iconView;
    public ImageView outlineView;

    private ToolItemListener listener;

    public SecondaryItemHolder(ToolItemListener listener, View root) {
        super(root);
        this.listener = listener;
        this.root = root;
        iconView = root.findViewById(R.id.icon);
        outlineView = root.findViewById(R.id.iconOutline);
        this.root.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null listener the click is ignored.
        if (listener != null) {
            listener.onItemSelected(v, getLayoutPosition());
        }
    }
}
