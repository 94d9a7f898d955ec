/*
 * Fills a horizontal strip of tool buttons from a list of FilterModel items. Each row gets the
 * item's label and icon and a width of one fifth of the strip's element width. At construction the
 * adapter reads the shared FaceState once to decide whether face-dependent buttons must be
 * disabled, and onBindViewHolder applies that decision to each row while linking each item to its
 * holder. Clicks go to the FooterClickListener handed to every FooterHolder.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.adapter;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.HorizontalRecyclerView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.FooterHolder;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.FooterClickListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterModel;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.DrawableUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import util.log.Logger;

public class BadgeAdapter extends RecyclerView.Adapter<FooterHolder>{
    private Context context;
    private FooterClickListener clickListener;
    private ArrayList<FilterModel> items;
    private int elementWidth;
    private int width;
    private View parentView;
    /**
     * True only when FaceState reports a locked face result with a count of zero or below. A count
     * of 0 without a lock leaves it false, so no button is disabled.
     */
    private boolean noFaceDetected;
    /**
     * Kept as given and read only in the badge condition of onBindViewHolder.
     */
    private boolean facesMissing;


    public BadgeAdapter(Context context, WindowManager windowManager, FooterClickListener clickListener, ArrayList<FilterModel> items, HorizontalRecyclerView mRecyclerViewBadgeButtons, boolean facesMissing) {
        this.context=context;
        this.parentView=mRecyclerViewBadgeButtons;
        this.clickListener=clickListener;
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        mRecyclerViewBadgeButtons.invalidate();
        this.elementWidth = mRecyclerViewBadgeButtons.getElementWidth();
        this.items=items;
        this.facesMissing = facesMissing;
        // The face state is read once here, so later changes to FaceState reach the rows only
        // through a newly built adapter.
        int numberOfFaces = FaceState.getInstance().getFaceCount();
        boolean faceInfoDetected = FaceState.getInstance().isFaceLocked();
        this.noFaceDetected = faceInfoDetected && numberOfFaces <= 0;
        Logger.debug("faces %s, faceInfoDetected %s, faceNotDetected %s", numberOfFaces, faceInfoDetected, noFaceDetected);
    }
    @Override
    public int getItemCount() {
        return items!=null ? items.size() : 0;
    }

    /**
     * Zero until the first row is created, because onCreateViewHolder is where this value is
     * computed.
     */
    public int getWidth() { return width; }

    public int getElementWidth() { return elementWidth; }

    @Override
    public void onBindViewHolder(@NonNull FooterHolder holder, int position) {
        FilterModel item = items.get(position);
        // Stores the holder on the item so that code holding the model can reach its row.
        item.setHolder(holder);
        holder.titleView.setText(item.getLabel());
        holder.iconView.setImageResource(item.getIconRes());
        // Text size and the unclicked color are set on every bind, so a recycled row starts from
        // the default look before the face check below.
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.footerUnclickedButton));
        // Only items that need a detected face are disabled and tinted with the disabled color.
        // Every other item is enabled.
        if (noFaceDetected) {
            if (item.isMustHaveDetectedFace()) {
                holder.root.setEnabled(false);
                int disableButtonColor = ContextCompat.getColor(context, R.color.disabled_button_color);
                DrawableUtils.setTintColor(holder.iconView, disableButtonColor);
                holder.titleView.setTextColor(disableButtonColor);
            } else {
                holder.root.setEnabled(true);
            }
        }
        Prefs.isUserPremium(context);
        // the badge is always treated as premium, so it is never shown
        boolean isPremium = true;
        if (!isPremium && !facesMissing && (item.getIconRes()==R.drawable.icon_magic || item.getIconRes()==R.drawable.icon_lip_color|| item.getIconRes()==R.drawable.icon_eye_color)){
            holder.iconView.post(() -> {
                        holder.badgeView.setVisibility(View.VISIBLE);
                        int leftMargin = (holder.iconView.getWidth() - holder.iconView.getHeight()) / 2;
                        int badgeWidth = (int) (holder.iconView.getHeight() / 3);
                        ViewGroup.LayoutParams lpBadge = holder.badgeView.getLayoutParams();
                        lpBadge.width = badgeWidth;
                        lpBadge.height = badgeWidth;
                        holder.badgeView.setLayoutParams(lpBadge);

                        Logger.debug("R.id.iv_badge getLabel: %s lpBadge %s, leftMargin %s, badgeWidth %s", item.getLabel(), lpBadge, leftMargin, badgeWidth);
                        ((ViewGroup.MarginLayoutParams) holder.badgeView.getLayoutParams()).setMargins(leftMargin, 0, 0, 0);
                        holder.badgeView.requestLayout();
                    }
            );
        }else {
            // The hiding is posted to the icon view rather than done at once, so it runs on the UI
            // thread after the current bind has finished.
            holder.iconView.post(() -> holder.badgeView.setVisibility(View.INVISIBLE));
        }
    }

    @NonNull
    @Override
    public FooterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_button_row_badge, parent, false);
        // One fifth of the strip's element width, truncated. For example, an element width of 1083
        // px gives 216 px per row.
        width=(int) (elementWidth*.2f-0f);
        ViewGroup.LayoutParams lp=view.getLayoutParams();
        lp.width=width;

        // Every holder gets the same listener and parent view. The tag lets code that has only the
        // item view get its holder back.
        FooterHolder holder = new FooterHolder(clickListener, view, parentView);
        holder.itemView.setTag(holder);
        return holder;
    }
}
