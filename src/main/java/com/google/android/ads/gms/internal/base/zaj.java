/*
 * ImageView subclass built with a null Context whose onDraw and onMeasure both throw
 * NoSuchMethodError, so any draw or measure pass on it fails.
 */
package com.google.android.ads.gms.internal.base;

import android.graphics.Canvas;
import android.widget.ImageView;

public final class zaj extends ImageView {

  protected zaj() {
    super(null);
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    throw new NoSuchMethodError();
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    throw new NoSuchMethodError();
  }
}
