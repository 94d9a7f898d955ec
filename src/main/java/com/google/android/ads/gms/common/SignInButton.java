/*
 * Frame layout that holds one inner sign-in view and rebuilds it whenever the size or color scheme
 * changes. The constructors read both values from XML attributes and call setStyle. setStyle swaps
 * in a view from SignInButtonCreator, or a locally configured SignInButtonImpl if that fails.
 * Clicks on the inner view come to onClick, which passes them to the stored listener with this
 * layout as the source. The enabled state is copied onto each inner view.
 */
package com.google.android.ads.gms.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.SignInButtonImpl;
import com.google.android.gms.common.internal.SignInButtonCreator;

import com.google.android.gms.dynamic.RemoteCreator;
import com.google.android.gms.base.R;

public final class SignInButton extends FrameLayout implements View.OnClickListener {
    private int buttonSize;
    private View signInView;
    private int colorScheme;
    private View.OnClickListener clickListener;

    public SignInButton(Context context) {
        this(context, null);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        View.OnClickListener onClickListener;
        // Only clicks from the current inner view are forwarded, so a view already replaced by
        // setStyle is ignored, as is a click when no listener is set.
        if (this.clickListener == null || view != this.signInView || (onClickListener = this.clickListener) == null) {
            return;
        }
        // Passes this rather than the inner view, so listeners see the SignInButton as the clicked
        // view.
        onClickListener.onClick(this);
    }

    public final void setColorScheme(int colorScheme) {
        setStyle(this.buttonSize, colorScheme);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.signInView.setEnabled(enabled);
    }

    @Override
    public final void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        View view = this.signInView;
        if (view != null) {
            // The inner view always reports to this class; the outside listener is kept in a field
            // and called from onClick, so it survives later setStyle calls.
            view.setOnClickListener(this);
        }
    }

    @Deprecated
    public final void setScopes(Scope[] scopes) {
        // The scopes are ignored; the call only rebuilds the view with the current size and
        // scheme.
        setStyle(this.buttonSize, this.colorScheme);
    }

    public final void setSize(int buttonSize) {
        setStyle(buttonSize, this.colorScheme);
    }

    public final void setStyle(int buttonSize, int colorScheme) {
        this.buttonSize = buttonSize;
        this.colorScheme = colorScheme;
        Context context = getContext();
        // The old view is removed first, so the layout never holds two sign-in views at once.
        if (this.signInView != null) {
            removeView(this.signInView);
        }
        try {
            this.signInView = SignInButtonCreator.createView(context, this.buttonSize, this.colorScheme);
        } catch (RemoteCreator.RemoteCreatorException e) {
            Log.w("SignInButton", "Sign in button not found, using placeholder instead");
            SignInButtonImpl signInButtonImpl = new SignInButtonImpl(context);
            signInButtonImpl.configure(context.getResources(), this.buttonSize, this.colorScheme);
            this.signInView = signInButtonImpl;
        }
        addView(this.signInView);
        // A freshly created view does not know the layout's state, so the enabled flag and click
        // routing are applied again on each rebuild.
        this.signInView.setEnabled(isEnabled());
        this.signInView.setOnClickListener(this);
    }

    public SignInButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SignInButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.clickListener = null;
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.SignInButton, 0, 0);
        try {
            this.buttonSize = attributes.getInt(R.styleable.SignInButton_buttonSize, 0);
            // Without attributes, the size defaults to 0 and the color scheme to 2.
            this.colorScheme = attributes.getInt(R.styleable.SignInButton_colorScheme, 2);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            attributes.recycle();
        }
        setStyle(this.buttonSize, this.colorScheme);
    }

    @Deprecated
    public final void setStyle(int buttonSize, int colorScheme, Scope[] scopes) {
        // Scopes are dropped; only size and color scheme reach the two-argument setStyle.
        setStyle(buttonSize, colorScheme);
    }
}
