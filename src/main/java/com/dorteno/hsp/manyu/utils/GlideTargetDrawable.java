/*
 * Wraps a solid black drawable as the placeholder and redraws itself whenever a different drawable
 * is swapped in, so new content shows at once.
 */
package com.dorteno.hsp.manyu.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class GlideTargetDrawable extends DrawableWrapper {
    public GlideTargetDrawable() {
        super(new ColorDrawable(Color.BLACK));
    }

    @Override
    public void setWrappedDrawable(Drawable drawable) {
        super.setWrappedDrawable(drawable);
        invalidateSelf();
    }
}
