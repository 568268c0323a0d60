/*
 * Span that replaces a run of text with the same text drawn on a rounded rectangle. getSize
 * reports the text width plus a dp spacing, so layout reserves room for the background. draw uses
 * the same width to paint the background, then an optional inner fill inset by strokeWidth (white
 * when hollow, or insideBgColor), then the text in textColor. Spacing, radius and paddings are
 * kept in dp and converted on every draw, while strokeWidth and textSizeSp hold pixels.
 */
package com.galdarix.naichong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

import com.galdarix.naichong.utils.DensityUtils;

public class RoundBackgroundColorSpan extends ReplacementSpan {
    private int bgColor;
    private int textColor;
    private int spacing;
    /**
     * -1 means no override, and the paint keeps its own size. setTextSizeSp stores the pixel value
     * from sp2px here. Both getSize and draw apply it, so the reserved width and the drawn width
     * agree.
     */
    private float textSizeSp = -1;
    private int radius = 2;
    /**
     * These are dp offsets between the line's top and bottom and the background. The default of 1
     * pulls the background in by 1dp at each edge.
     */
    private int paddingTop = 1, paddingBottom = 1;
    private boolean isHollow;
    private int strokeWidth = 0;
    /**
     * -1 means no inner fill is drawn.
     */
    private int insideBgColor = -1;

    private Context context;

    public RoundBackgroundColorSpan(Context context, int bgColor, int insideColor,int textColor, int spacing, int radius) {
        super();
        this.context = context;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.spacing = spacing;
        insideBgColor = insideColor;
        this.radius = radius;
        strokeWidth = DensityUtils.dp2px(context, 1f);
    }

    public RoundBackgroundColorSpan(Context context, int bgColor,int insideColor, int textColor, int spacing, int radius,int stroke) {
        super();
        this.context = context;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.spacing = spacing;
        insideBgColor = insideColor;
        this.radius = radius;
        strokeWidth = stroke;
    }

    public RoundBackgroundColorSpan(Context context, int bgColor, int textColor, int spacing, int radius, boolean hollow) {
        super();
        this.context = context;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.spacing = spacing;
        isHollow = hollow;
        this.radius = radius;
        strokeWidth = DensityUtils.dp2px(context, 1f);
    }

    /**
     * radius keeps its default of 2dp here.
     */
    public RoundBackgroundColorSpan(Context context, int bgColor, int textColor, int spacing, boolean hollow) {
        super();
        this.context = context;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.spacing = spacing;
        isHollow = hollow;
        strokeWidth = DensityUtils.dp2px(context, 1f);
    }

    public void setPadding(int paddingTop, int paddingBottom) {
        // The values are stored negated. A positive argument therefore pushes the background's
        // edges outward past the line's top and bottom by that many dp, instead of pulling them
        // inward.
        this.paddingTop = -paddingTop;
        this.paddingBottom = -paddingBottom;
    }

    public void setTextSizeSp(int sp){
        textSizeSp = DensityUtils.sp2px(context,sp);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        if (textSizeSp!=-1){
            paint.setTextSize(textSizeSp);
        }
        // Example: text 40px wide with spacing 8dp at density 2 reserves 40 + 16 = 56px. The font
        // metrics are left untouched, so the line height does not change.
        return (int) paint.measureText(text, start, end) + DensityUtils.dp2px(context, spacing);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The paint is shared with the rest of the text, so its colour is saved here and put back
        // after the text is drawn.
        int color = paint.getColor();
        paint.setColor(bgColor);
        if (textSizeSp!=-1){
            paint.setTextSize(textSizeSp);
        }
        // The right edge uses the same width formula as getSize, so the background fills exactly
        // the space that was reserved.
        RectF rect = new RectF(x, top + DensityUtils.dp2px(context, paddingTop),
                (int) paint.measureText(text, start, end) + DensityUtils.dp2px(context, spacing) + x,
                bottom - DensityUtils.dp2px(context, paddingBottom));
        canvas.drawRoundRect(rect, DensityUtils.dp2px(context, radius), DensityUtils.dp2px(context, radius), paint);
        // A white rectangle inset by strokeWidth on every side is drawn over the coloured one.
        // Only a border of bgColor, strokeWidth wide, stays visible.
        if (isHollow) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#ffffff"));
            rect = new RectF(strokeWidth + x, top + DensityUtils.dp2px(context, paddingTop) + strokeWidth,
                    (int) paint.measureText(text, start, end) + (DensityUtils.dp2px(context, spacing) - strokeWidth) + x,
                    bottom - (DensityUtils.dp2px(context, paddingBottom) + strokeWidth));
            canvas.drawRoundRect(rect, DensityUtils.dp2px(context, radius), DensityUtils.dp2px(context, radius), paint);
        }
        // This uses the same inset as the hollow case but fills with insideBgColor. If both are
        // set, this fill is painted over the white one.
        if (insideBgColor!=-1){
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(insideBgColor);
            rect = new RectF(strokeWidth + x, top + DensityUtils.dp2px(context, paddingTop) + strokeWidth,
                    (int) paint.measureText(text, start, end) + (DensityUtils.dp2px(context, spacing) - strokeWidth) + x,
                    bottom - (DensityUtils.dp2px(context, paddingBottom) + strokeWidth));
            canvas.drawRoundRect(rect, DensityUtils.dp2px(context, radius), DensityUtils.dp2px(context, radius), paint);
        }
        paint.setColor(textColor);
        // spacing / 2 is integer division. With spacing 8 the text starts 4dp in, which centres it
        // in the added room. The baseline is raised by 1dp.
        canvas.drawText(text, start, end, x + DensityUtils.dp2px(context, spacing / 2), y - DensityUtils.dp2px(context, 1), paint);
        paint.setColor(color);
    }
}
