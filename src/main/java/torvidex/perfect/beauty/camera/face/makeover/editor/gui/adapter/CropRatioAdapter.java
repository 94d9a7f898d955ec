/*
 * Shows a row of crop choices in which each item is either an aspect ratio or, when its ratio is
 * null, a rotate or mirror action. Clicking a ratio item repaints it in the accent color and asks
 * the adapter to rebind the previously selected row so it is drawn unselected. The click then
 * passes the matching CropImageView.CropRatio and the ratio text to the hosting CropActivity.
 * Action items are told apart by comparing their label with string resources, and they call rotate
 * or flip on the activity. The context given to the constructor has to be that CropActivity,
 * because every click casts it.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.activities.CropActivity;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview.CropImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.CropRatioItem;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.DrawableUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import util.log.Logger;

public class CropRatioAdapter extends RecyclerView.Adapter<CropRatioAdapter.CropViewHolder> {
    private Context context;
    private ArrayList<CropRatioItem> ratios;
    /**
     * Index of the highlighted ratio row. Starting at 0 highlights the first row on its first bind
     * if it carries a ratio. A value of -1 makes bind skip all coloring.
     */
    private int selectedPosition = 0;

    /**
     * Holds one row's container, icon and label views. bind both paints the row and installs its
     * click handler.
     */
    class CropViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView icon;
        ConstraintLayout container;

        CropViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.crop_container);
            icon = itemView.findViewById(R.id.crop_icon);
            label = itemView.findViewById(R.id.crop_label);
        }

        void bind(CropRatioItem ratioItem) {
            // Inside bind, label names this String while this.label is the TextView. The click
            // handler below compares the String.
            String label = ratioItem.getLabel();
            this.label.setText(label);
            String ratio = ratioItem.getRatio();
            // The position is captured at bind time, and the click handler uses this captured
            // value rather than the holder's position at click time.
            int adapterPosition = getAdapterPosition();
            //here we get accent color first
            int colorAccent = ContextCompat.getColor(context, R.color.colorAccent);
            Logger.debug("currentPosition %s, adapterPosition %s", selectedPosition, adapterPosition);
            // When selectedPosition is -1, the row keeps whatever colors it already had. Otherwise
            // a row is highlighted only if it is at the selected position and carries a ratio, so
            // null-ratio action rows never are.
            if (selectedPosition == -1) {
                Logger.debug("none selected in crop sizes");
            } else {
                //here we mark as selected if this position was saved as selected
                if (selectedPosition == adapterPosition && ratio != null) {
                    this.label.setTextColor(colorAccent);
                    //setting a background like tinted drawable
                    Drawable tintedBackground = DrawableUtils.getTintedDrawable(context, ratioItem.getIconRes(), colorAccent);
                    icon.setBackground(tintedBackground);
                } else {
                    int textColor = ContextCompat.getColor(context, R.color.tool_text_color);
                    this.label.setTextColor(textColor);
                    textColor = ContextCompat.getColor(context, R.color.unselected_crop);
                    Drawable tintedBackground = DrawableUtils.getTintedDrawable(context, ratioItem.getIconRes(), textColor);
                    icon.setBackground(tintedBackground);
                }
            }

            // A click on the row that is already selected does nothing, because neither branch
            // below matches it.
            container.setOnClickListener(v -> {
                //if ratio null there was clicked rotate or mirror
                if (ratio == null) {
                    // Matching goes by the displayed text against string resources, so a label
                    // that matches none of the four does nothing.
                    if (label.equals(context.getString(R.string.left))) {
                        Logger.debug("RotateLeft");
                        // The cast throws if the context is not a CropActivity. In both rotate
                        // branches that exception is caught and logged.
                        try {
                            ((CropActivity) context).rotate(CropActivity.RotateDirection.LEFT.value);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    } else if (label.equals(context.getString(R.string.right))) {
                        Logger.debug("RotateRight");
                        try {
                            ((CropActivity) context).rotate(CropActivity.RotateDirection.RIGHT.value);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    } else if (label.equals(context.getString(R.string.mirror_vertically))) {
                        ((CropActivity) context).flip(CropActivity.MirrorDirection.VERTICALLY);
                    }else if (label.equals(context.getString(R.string.mirror_horizontally))) {
                        ((CropActivity) context).flip(CropActivity.MirrorDirection.HORIZONTALLY);
                    }
                } else if (selectedPosition != adapterPosition) {
                    //here the actions for each ratio was called
                    try {
                        // This row is repainted at once. The previously selected row is only
                        // marked changed, and RecyclerView rebinds it in a later layout pass, by
                        // which time selectedPosition already points here, so it is drawn
                        // unselected.
                        this.label.setTextColor(colorAccent);
                        Drawable tintedBackground = DrawableUtils.getTintedDrawable(context, ratioItem.getIconRes(), colorAccent);
                        icon.setBackground(tintedBackground);
                        notifyItemChanged(selectedPosition);
                        selectedPosition = adapterPosition;
                        CropImageView.CropRatio cropRatio = null;
                        int ratioSign = -1;
                        // The ratio text is mapped first to an index and then to a CropRatio. For
                        // example, "16:9" gives 4 and then RATIO_16_9. A ratio string not listed
                        // keeps -1, leaves cropRatio null and skips setCropRatio, though the
                        // highlight has already moved.
                        switch (ratio) {
                            case "1:1":
                                ratioSign = 0;
                                break;
                            case "2:3":
                                ratioSign = 1;
                                break;
                            case "3:2":
                                ratioSign = 2;
                                break;
                            case "4:3":
                                ratioSign = 3;
                                break;
                            case "16:9":
                                ratioSign = 4;
                                break;
                            case "9:16":
                                ratioSign = 5;
                                break;
                            case "3:4":
                                ratioSign = 6;
                                break;
                            case "4:5":
                                ratioSign = 7;
                                break;
                            case "5:4":
                                ratioSign = 8;
                                break;
                            case "1200:630":
                                ratioSign = 9;
                                break;
                            case "853:1280":
                                ratioSign = 10;
                                break;
                            case "1024:512":
                                ratioSign = 11;
                                break;
                        }
                        switch (ratioSign) {
                            case 0:
                                cropRatio = CropImageView.CropRatio.RATIO_1_1;
                                break;
                            case 1:
                                cropRatio = CropImageView.CropRatio.RATIO_2_3;
                                break;
                            case 2:
                                cropRatio = CropImageView.CropRatio.RATIO_3_2;
                                break;
                            case 3:
                                cropRatio = CropImageView.CropRatio.RATIO_4_3;
                                break;
                            case 4:
                                cropRatio = CropImageView.CropRatio.RATIO_16_9;
                                break;
                            case 5:
                                cropRatio = CropImageView.CropRatio.RATIO_9_16;
                                break;
                            case 6:
                                cropRatio = CropImageView.CropRatio.RATIO_3_4;
                                break;
                            case 7:
                                cropRatio = CropImageView.CropRatio.RATIO_4_5;
                                break;
                            case 8:
                                cropRatio = CropImageView.CropRatio.RATIO_5_4;
                                break;
                            case 9:
                                cropRatio = CropImageView.CropRatio.RATIO_1200_630;
                                break;
                            case 10:
                                cropRatio = CropImageView.CropRatio.RATIO_853_1280;
                                break;
                            case 11:
                                cropRatio = CropImageView.CropRatio.RATIO_1024_512;
                                break;
                        }
                        // The activity receives both the enum and the raw ratio text.
                        if (cropRatio != null) {
                            //finally there crop ratio will be set depending on clicked position
                            ((CropActivity) context).setCropRatio(cropRatio, ratio);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
        }
    }

    public CropRatioAdapter(Context context, ArrayList<CropRatioItem> data) {
        this.context = context;
        this.ratios = data;
    }

    @NonNull
    @Override
    public CropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View viewItem = LayoutInflater.from(context).inflate(R.layout.item_crop_container, parent, false);
        CropViewHolder viewHolder = new CropViewHolder(viewItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CropViewHolder holder, int position) {
        CropRatioItem ratioItem = ratios.get(position);
        holder.bind(ratioItem);
    }

    @Override
    public int getItemCount() {
        // ratios must be non-null, because there is no null check here.
        return ratios.size();
    }


}
