/*
 * Caches a texture row's icon, outline and text views and reports taps on the row to a
 * ToolItemListener through onItemToggled, passing the clicked view and the row's layout position.
 * Registering the holder as the row's click listener in the constructor sets up that path.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.ToolItemListener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TextureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View root;
    public ImageView iconView;
    public ImageView outlineView;
    public TextView textureView;

    private ToolItemListener listener;

    public TextureHolder(ToolItemListener listener, View root) {
        super(root);
        this.listener = listener;
        this.root = root;
        iconView = root.findViewById(R.id.icon);
        outlineView = root.findViewById(R.id.iconOutline);
        textureView = root.findViewById(R.id.tv_texture);
        this.root.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // getLayoutPosition is the position as currently laid out, which can differ from the
            // adapter position while adapter changes are pending.
            listener.onItemToggled(v, getLayoutPosition());
        }
    }
}
