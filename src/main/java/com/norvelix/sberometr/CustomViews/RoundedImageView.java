/*
 * Image view that clips its drawing to a rounded rectangle whose corner radius is half the view's
 * width, so a square view draws as a circle.
 */
package com.norvelix.sberometr.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends androidx.appcompat.widget.AppCompatImageView {
    RectF rect;
    Path clipPath;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Integer division: a width of 101 gives a radius of 50.
        float radius = getWidth()/2;

        // The path and rectangle are built from the view's size at the first draw and reused on
        // later draws.
        if (clipPath == null) {
            // create the path and rect:
            clipPath = new Path();
            rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        }

        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
