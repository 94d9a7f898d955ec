/*
 * Caches a tool row's icon and outline images, found by id once in the constructor. It shares
 * ToolItemListener with the secondary and texture row holders, which report clicks through
 * onItemSelected and onItemToggled instead, so one listener can tell the three row kinds apart by
 * method.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ToolItemListener;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row view holder for a tool icon. A click on the row forwards to onItemClicked with the value of
 * getLayoutPosition().
 */
public class ToolItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View root;
    public ImageView iconView;
    public ImageView iconOutlineView;

    private ToolItemListener listener;

    public ToolItemHolder(ToolItemListener listener, View root) {
        super(root);
        this.listener = listener;
        this.root = root;
        iconView = root.findViewById(R.id.icon);
        iconOutlineView = root.findViewById(R.id.iconOutline);
        this.root.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null listener leaves clicks with no effect.
        if (listener != null) {
            listener.onItemClicked(v, getLayoutPosition());
        }
    }
}
