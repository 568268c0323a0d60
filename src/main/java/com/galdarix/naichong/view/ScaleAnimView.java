/*
 * Frame layout showing a toggle icon, with an optional background image beneath it. The icon swaps
 * between a selected and an unselected drawable and can play a short pop effect when it changes.
 * initView reads the drawables and the initial checked state from attributes, falls back to
 * built-in drawables, adds the child image views and builds three scale animations.
 * setSelected(selected, true) starts the first animation, and a shared listener starts the next
 * one as each ends: shrink to 0.8, grow from 0.8 to 1.3, then return to 1. Each stage lasts
 * DURATION ms, about 300 ms in all.
 */
package com.galdarix.naichong.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galdarix.naichong.R;

@SuppressLint("AppCompatCustomView")
public class ScaleAnimView extends FrameLayout {
    /**
     * Length in milliseconds of each of the three pop stages.
     */
    private static final int DURATION = 100;


    private ImageView ivImage, ivBackGround;
    private Drawable drawableSelected;
    private Drawable drawableUnSelected;
    private Drawable drawableBackGround;

    private ScaleAnimation smallScaleAnimation;
    private ScaleAnimation bigScaleAnimation;
    private ScaleAnimation originalScaleAnimation;
    private MyAnimationListener myAnimationListener = new MyAnimationListener();
    /**
     * This is only read in initView to pick the first drawable. setSelected does not update it.
     */
    private boolean isChecked = false;

    public ScaleAnimView(Context context) {
        this(context, null);
    }

    public ScaleAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
        if (isInEditMode()) {
            return;
        }
    }

    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CollectHeartImageButton);
            // Only attributes actually set in XML are visited. Indices 0 to 3 are read as the
            // checked state, the background, the selected drawable and the unselected drawable.
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int index = typedArray.getIndex(i);
                if (index == 2) {
                    drawableSelected = typedArray.getDrawable(index);
                } else if (index == 3) {
                    drawableUnSelected = typedArray.getDrawable(index);
                }else if (index == 0) {
                    isChecked = typedArray.getBoolean(index, false);
                }else if (index == 1) {
                    drawableBackGround = typedArray.getDrawable(index);
                }
            }
            typedArray.recycle();
        }
        // These defaults keep both drawables non-null, so setSelected always has an image to show.
        if (drawableSelected == null) {
            drawableSelected = getResources().getDrawable(R.drawable.yishoucang_new_tb);
        }
        if (drawableUnSelected == null) {
            drawableUnSelected = getResources().getDrawable(R.drawable.shoucang_new_tb);
        }
        // The background view is added first so it is drawn under the icon. Without a background
        // attribute, the icon is the only child.
        if (drawableBackGround != null) {
            ivBackGround = new ImageView(getContext());
            addView(ivBackGround, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ivBackGround.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivBackGround.setImageDrawable(drawableBackGround);
        }
        ivImage = new ImageView(getContext());
        addView(ivImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivImage.setImageDrawable(isChecked ? drawableSelected : drawableUnSelected);

        // Every stage pivots at the icon's centre (0.5 of its own size), so it grows and shrinks
        // in place. Each stage starts at the scale the previous one ended on; the first starts at
        // 1.
        smallScaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        smallScaleAnimation.setDuration(DURATION);
        smallScaleAnimation.setAnimationListener(myAnimationListener);
        bigScaleAnimation = new ScaleAnimation(0.8f, 1.3f, 0.8f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        bigScaleAnimation.setDuration(DURATION);
        bigScaleAnimation.setAnimationListener(myAnimationListener);
        originalScaleAnimation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        originalScaleAnimation.setDuration(DURATION);
        originalScaleAnimation.setAnimationListener(myAnimationListener);
    }

    private class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // All three animations share this listener, so the stage that ended is found by
            // reference and the next stage is started on the icon. After the last stage the
            // animation is cleared, leaving the icon at normal size.
            if (animation == smallScaleAnimation) {
                ivImage.startAnimation(bigScaleAnimation);
            } else if (animation == bigScaleAnimation) {
                ivImage.startAnimation(originalScaleAnimation);
            } else if (animation == originalScaleAnimation) {
                ivImage.clearAnimation();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            ivImage.setImageDrawable(drawableSelected);
        } else {
            ivImage.setImageDrawable(drawableUnSelected);
        }
    }

    /**
     * The drawable is swapped at once, before the pop starts playing over it.
     */
    public void setSelected(boolean selected, boolean animation) {
        setSelected(selected);
        if (animation) {
            ivImage.startAnimation(smallScaleAnimation);
        }
    }


}
