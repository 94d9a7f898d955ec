/*
 * Holds a row's icon, title and dot views, which the constructor finds by id once so binding code
 * can use the fields directly. Taps on the row reach onClick, which passes them to the
 * PositionClickListener given at construction.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.PositionClickListener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class DotItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View root;
    public ImageView iconView;
    public TextView titleView;
    public View dotView;
    private PositionClickListener listener;

    public DotItemHolder(View root, PositionClickListener listener) {
        super(root);
        this.root = root;
        this.iconView = root.findViewById(R.id.icon);
        this.titleView = root.findViewById(R.id.title);
        this.dotView = root.findViewById(R.id.vw_dot);
        this.listener = listener;
        // The whole row is the click target. It reports the clicked view and getLayoutPosition() to
        // onPositionClick.
        this.root.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A null listener is allowed, and a click then has no effect.
        if (this.listener != null) {
            listener.onPositionClick(view, getLayoutPosition());
        }
    }
}
