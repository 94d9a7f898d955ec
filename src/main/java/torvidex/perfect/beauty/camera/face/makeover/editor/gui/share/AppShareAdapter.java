/*
 * Fills a horizontal list with share targets, one tile per AppInfo showing its icon and name.
 * Tapping a tile calls ShareDialog.shareToApp for that entry. Any exception from that call is
 * logged and shown in a short toast. The adapter keeps a reference to the list it is given and
 * reads it by position, so the list order is the tile order on screen.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.share;

import util.log.Logger;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AppShareAdapter extends RecyclerView.Adapter<AppShareAdapter.AppViewHolder> {

    private ArrayList<AppInfo> apps;
    private Context context;

    AppShareAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppInfo appInfo = apps.get(position);
        holder.bind(appInfo);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_share, parent, false);
        return new AppViewHolder(view);
    }

    class AppViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        ImageView icon;
        TextView label;

        AppViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.app_container);
            icon = itemView.findViewById(R.id.app_icon);
            label = itemView.findViewById(R.id.app_label);
        }

        void bind(AppInfo appInfo) {
            // bind runs again each time a holder is reused. setOnClickListener replaces the
            // previous listener, so a recycled tile only shares its newest entry.
            Drawable drawable = ContextCompat.getDrawable(context, appInfo.getIconRes());
            icon.setImageDrawable(drawable);
            label.setText(appInfo.getName());
            container.setOnClickListener(v -> {
                try {
                    ShareDialog.shareToApp(context, appInfo);
                } catch (Exception e) {
                    Logger.error(e);
                    // The toast reads the entry name, a colon and the exception's localized
                    // message. If the message is null, it reads "null".
                    Toast.makeText(context, appInfo.getName() + ": " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
