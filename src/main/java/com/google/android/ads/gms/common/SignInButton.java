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

/**
 * Wraps a generated sign-in view; rebuilding the style replaces the child view entirely.
 */
public final class SignInButton extends FrameLayout implements View.OnClickListener {
    private int a;
    private View c;
    private int b_4;
    private View.OnClickListener d;

    public SignInButton(Context context) {
        this(context, (AttributeSet) null);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        View.OnClickListener onClickListener;
        // Only clicks from the current child are forwarded, and the wrapper itself is reported as
        // the source.
        if (this.d == null || view != this.c || (onClickListener = this.d) == null) {
            return;
        }
        onClickListener.onClick(this);
    }

    public final void setColorScheme(int colorScheme) {
        setStyle(this.a, colorScheme);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Assumes setStyle has already run; the constructor guarantees a child exists.
        this.c.setEnabled(enabled);
    }

    @Override
    public final void setOnClickListener(View.OnClickListener onClickListener) {
        this.d = onClickListener;
        View view = this.c;
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Deprecated
    public final void setScopes(Scope[] scopes) {
        // Scopes are ignored; this only re-applies the current size and color scheme.
        setStyle(this.a, this.b_4);
    }

    public final void setSize(int buttonSize) {
        setStyle(buttonSize, this.b_4);
    }

    public final void setStyle(int buttonSize, int colorScheme) {
        this.a = buttonSize;
        this.b_4 = colorScheme;
        Context context = getContext();
        if (this.c != null) {
            // Removes the old child so repeated style changes don't stack views.
            removeView(this.c);
        }
        try {
            this.c = SignInButtonCreator.createView(context, this.a, this.b_4);
        } catch (RemoteCreator.RemoteCreatorException e) {
            Log.w("SignInButton", "Sign in button not found, using placeholder instead");
            int size = this.a;
            int scheme = this.b_4;
            SignInButtonImpl signInButtonImpl = new SignInButtonImpl(context);
            signInButtonImpl.configure(context.getResources(), size, scheme);
            this.c = signInButtonImpl;
        }
        addView(this.c);
        // The new child copies the enabled state and click routing, since it replaced the previous
        // child.
        this.c.setEnabled(isEnabled());
        this.c.setOnClickListener(this);
    }

    public SignInButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SignInButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.d = null;
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.SignInButton, 0, 0);
        try {
            this.a = attributes.getInt(R.styleable.SignInButton_buttonSize, 0);
            // Defaults when unset in XML: size 0, color scheme 2.
            this.b_4 = attributes.getInt(R.styleable.SignInButton_colorScheme, 2);
        } finally {
            // TypedArray must be recycled even if reading throws.
            attributes.recycle();
        }
        setStyle(this.a, this.b_4);
    }

    @Deprecated
    public final void setStyle(int buttonSize, int colorScheme, Scope[] scopes) {
        setStyle(buttonSize, colorScheme);
    }
}
