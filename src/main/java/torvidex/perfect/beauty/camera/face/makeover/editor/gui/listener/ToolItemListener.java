/*
 * Row click callbacks: ToolItemHolder calls onItemClicked, SecondaryItemHolder onItemSelected,
 * TextureHolder onItemToggled.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener;

import android.view.View;

public interface ToolItemListener {
    void onItemSelected(View view, int position);
    void onItemToggled(View view, int position);
    void onItemClicked(View view, int position);
}
