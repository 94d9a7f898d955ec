/*
 * Backs a list of settings rows from three parallel lists (labels, icons, callbacks), all read at
 * the same position. The row count follows labels alone, so icons needs at least that many
 * entries; callbacks may be shorter. Rows are reused through convertView, and each row's callback
 * is stored as the view's tag.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {
    private ArrayList<String> labels;
    private ArrayList<SettingCallback> callbacks;
    private ArrayList<Drawable> icons;
    private Context context;

    public SettingsAdapter(Context context, ArrayList<String> labels, ArrayList<Drawable> icons, ArrayList<SettingCallback> callbacks) {
        this.labels = labels;
        this.icons = icons;
        this.callbacks = callbacks;
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels == null ? 0 : labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if labels are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        // Inflates only when no recycled row is offered.
        if (convertView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.row_setting_item, parent, false);
        }

        // Positions past the end of callbacks set no tag.
        if (position < callbacks.size()) {
            itemView.setTag(callbacks.get(position));
        }

        String item = getItem(position);

        TextView title = itemView.findViewById(R.id.tv_title_setting);
        title.setText(item);

        ImageView icon = itemView.findViewById(R.id.iv_icon_setting);

        icon.setImageDrawable(icons.get(position));

        return itemView;
    }

    /**
     * Action for one row, attached to the row view through setTag.
     */
    public interface SettingCallback {
        void onClick();
    }
}
