// Stand-in for com.github.johnpersano.supertoasts.library.SuperToast of SuperToasts 2 (not served):
// a coloured text bar shown at the bottom of an activity for a while; a tap dismisses it early.
package com.github.johnpersano.supertoasts.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SuperToast {

    public interface OnDismissListener {
        void onDismiss(View view, Parcelable token);
    }

    protected final Context context;
    protected final Style style;
    private OnDismissListener dismissListener;
    private TextView view;

    protected SuperToast(Context context, Style style) {
        this.context = context;
        this.style = style;
    }

    public SuperToast setText(String text) {
        style.message = text;
        return this;
    }

    public SuperToast setDuration(int duration) {
        style.duration = duration;
        return this;
    }

    /** FRAME_STANDARD gives square corners, any other frame rounded ones. */
    public SuperToast setFrame(int frame) {
        style.frame = frame;
        return this;
    }

    public SuperToast setColor(int color) {
        style.color = color;
        return this;
    }

    /** 0 shows and hides the toast at once; any other value fades it in and out. */
    public SuperToast setAnimations(int animations) {
        style.animations = animations;
        return this;
    }

    public SuperToast setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    private boolean isShowing() {
        return view != null && view.getParent() != null;
    }

    /**
     * Each call adds its view at once, so toasts can overlap; the library's show queues toasts and
     * displays them one at a time.
     */
    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        view = new TextView(context);
        view.setText(style.message);
        view.setTextColor(0xFFFFFFFF);
        int pad = (int) (12 * density);
        view.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.color);
        background.setCornerRadius(style.frame == Style.FRAME_STANDARD ? 0 : 8 * density);
        view.setBackground(background);
        view.setOnClickListener(v -> dismiss());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (64 * density);
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(view, params);
        if (style.animations != 0) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(250);
        }
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, style.duration);
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        View shown = view;
        ((ViewGroup) shown.getParent()).removeView(shown);
        if (dismissListener != null) {
            dismissListener.onDismiss(shown, null);
        }
    }
}
