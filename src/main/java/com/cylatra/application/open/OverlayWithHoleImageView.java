/*
 * Draws its image, covers it with an accent-colored layer that is about 90% opaque, then clears a
 * rounded rectangle to transparent, so whatever lies behind the view shows through there. setHole
 * stores the rectangle and radius and redraws. Until setHole is called, only the image is drawn.
 */
package com.cylatra.application.open;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.cylatra.overlay.R;

public class OverlayWithHoleImageView extends AppCompatImageView {
    private RectF holeRect;
    private float holeRadius;
    private Paint overlayPaint;
    private Paint holePaint;
    private PorterDuffXfermode clearMode;

    public OverlayWithHoleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // A software layer makes the CLEAR draw turn this view's own pixels transparent.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setHole(RectF rect, float radius) {
        this.holeRect = rect;
        this.holeRadius = radius;
        // postInvalidate lets setHole be called from any thread. The rect is kept as passed.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.holeRect != null) {
            // The accent color at alpha 230 of 255, roughly 90% opaque.
            int darkColor = Color.argb(230, Color.red(getResources().getColor(R.color.colorAccent)), 
                Color.green(getResources().getColor(R.color.colorAccent)), 
                Color.blue(getResources().getColor(R.color.colorAccent)));
            this.overlayPaint.setColor(darkColor);
            this.overlayPaint.setStyle(Paint.Style.FILL);
            canvas.drawPaint(this.overlayPaint);
            this.holePaint.setXfermode(this.clearMode);
            // CLEAR wipes both the overlay and the image inside the rect, using holeRadius for
            // both corner axes.
            canvas.drawRoundRect(this.holeRect, this.holeRadius, this.holeRadius, this.holePaint);
        }
    }
}
