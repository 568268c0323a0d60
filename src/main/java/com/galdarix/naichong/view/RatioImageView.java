/*
 * Image view that can size itself to a width:height ratio, either read from its XML attribute or
 * set in code. The constructor parses the ratio once into two ints. onMeasure lets the superclass
 * measure first, then works out whichever side came out as zero from the other side.
 * setDimensionRatio replaces the ratio and asks for a new layout so the ratio is applied again.
 */
package com.galdarix.naichong.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.galdarix.naichong.R;

public class RatioImageView extends AppCompatImageView {

    /**
     * These hold the two parts of the ratio. A zero in either part turns the ratio off, which is
     * the state when no attribute was given or the value failed to parse.
     */
    private int ratioWidth;
    private int ratioHeight;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // ratio given as "width:height"
        String ratio = typedArray.getString(0);
        if (!TextUtils.isEmpty(ratio)) {
            try {
                // For "16:9" this gives 16 and 9. Any parts after the second are ignored, and a
                // value without a colon leaves the ratio at zero.
                String[] split = ratio.split(":");
                if (split.length > 1) {
                    ratioWidth = Integer.parseInt(split[0]);
                    ratioHeight = Integer.parseInt(split[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0) {
            return;
        }
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        // With a 16:9 ratio and a measured width of 320, the height becomes 320 * 9 / 16 = 180,
        // and integer division drops any remainder. After this branch runs both sides are
        // non-zero, so the next check is skipped.
        if (measuredHeight == 0 && measuredWidth != 0) {
            measuredHeight = measuredWidth * ratioHeight / ratioWidth;
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
        if (measuredWidth == 0 && measuredHeight != 0) {
            measuredWidth = measuredHeight * ratioWidth / ratioHeight;
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    public void setDimensionRatio(int ratioWidth, int ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        requestLayout();
    }
}
