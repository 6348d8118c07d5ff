/*
 * A Drawable that paints one string twice at the centre of its bounds, first filled and then
 * stroked. The text size comes from the bounds' height on every draw, and alpha and the colour
 * filter apply to both paints alike.
 */
package com.vallenex.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Draws a text (e.g. an icon-font glyph) centred in its bounds, filled and outlined. */
public class TextDrawable extends Drawable {
    private final String text;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawable(Context context, String text, int textColorRes, int outlineColorRes) {
        this.text = text;
        fill.setColor(ContextCompat.getColor(context, textColorRes));
        outline.setColor(ContextCompat.getColor(context, outlineColorRes));
        // Only the outline paint strokes; the fill paint keeps the default fill style.
        outline.setStyle(Paint.Style.STROKE);
        // Centre alignment makes the x given to drawText the horizontal middle of the text.
        fill.setTextAlign(Paint.Align.CENTER);
        outline.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Recomputed on every draw so that a bounds change takes effect; for example, a height of
        // 100 px gives 80 px text.
        fill.setTextSize(bounds.height() * 0.8f);
        outline.setTextSize(fill.getTextSize());
        // Ascent is negative and descent positive, so their mean is the text's vertical middle
        // relative to the baseline; for example, ascent -60 and descent 20 put the baseline 20 px
        // below the centre.
        float y = bounds.exactCenterY() - (fill.descent() + fill.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), y, fill);
        // Drawn second so the outline sits on top of the fill.
        canvas.drawText(text, bounds.exactCenterX(), y, outline);
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        outline.setAlpha(alpha);
        // Requests a redraw so the new alpha shows.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
        outline.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area around the glyph is left untouched and alpha
        // can be lowered.
        return PixelFormat.TRANSLUCENT;
    }
}
