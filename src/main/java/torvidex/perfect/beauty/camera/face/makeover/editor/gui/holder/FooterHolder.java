package torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder;

import util.log.Logger;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.FooterClickListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Footer row holder. A click passes the extra view given at construction through to the listener,
 * along with the clicked view and getLayoutPosition().
 */
public class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View root;
    public TextView titleView;
    public ImageView iconView;
    public ImageView badgeView;
    private View extraView;

    private FooterClickListener listener;

    public FooterHolder(FooterClickListener listener, View root, View extraView) {
        super(root);
        this.listener = listener;
        this.root = root;
        titleView = root.findViewById(R.id.title);
        iconView = root.findViewById(R.id.icon);
        badgeView = root.findViewById(R.id.iv_badge);
        this.extraView = extraView;
        // The result of this call is discarded, so the premium state has no effect on the badge
        // here.
        Prefs.isUserPremium(root.getContext());
        // The badge is hidden regardless of the premium state.
        badgeView.setVisibility(View.INVISIBLE);
        // The badge visibility is set before the click listener is attached. A bound holder
        // therefore always starts with its badge hidden.
        this.root.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // This logs the title TextView object itself, not its text.
        Logger.debug("onFooterItemClicked title %s: view %s", titleView, v);
        // A null listener is allowed. The click is still logged, but nothing else happens.
        if (listener != null) {
            listener.onFooterClicked(v, getLayoutPosition(), extraView);
        }
    }
}
