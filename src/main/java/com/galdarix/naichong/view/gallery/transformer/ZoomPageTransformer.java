/*
 * ViewPager page transformer that shrinks pages toward 85% as they move from the center and fades
 * them toward MIN_ALPHA. Pages fully off screen on either side are held at the minimum scale and
 * alpha.
 */
package com.galdarix.naichong.view.gallery.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

//轮播视图缩放效果
public class ZoomPageTransformer implements ViewPager.PageTransformer{
    private static final float MIN_SCALE = 0.85f;
    private static final float MAX_SCALE = 1.0f;
    private float MIN_ALPHA = 1.0f;       //透明取于0-1

    public ZoomPageTransformer() {
    }

    //透明度可以调整
    public ZoomPageTransformer(float alpha) {
        MIN_ALPHA = alpha;
    }

    @Override
    public void transformPage(View view, float position) {
        // position is the page's offset from center in page widths; below -1 the page is fully off
        // to the left.
        if (position < -1) {
            //左侧离开屏幕
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        } else if (position < 1) {
            //视图移动中
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            // Example: position 0.5 gives scale 0.85 + 0.15 * 0.5 = 0.925 and, with MIN_ALPHA 0.5,
            // alpha 0.75; at exactly 0 neither branch runs, so translation is left as it was.
            if (position > 0) {
                //如果是 页面往右滑动
                view.setTranslationX(-scaleFactor);
            } else if (position < 0) {
                //如果是 页面往左滑动
                view.setTranslationX(scaleFactor);
            }
            //缩放处理
            view.setScaleY(scaleFactor);
            view.setScaleX(scaleFactor);
            //透明度处理
            view.setAlpha(MIN_ALPHA + (1.0f - MIN_ALPHA) * (1 - Math.abs(position)));
        } else { // [1,+Infinity)
            // 右侧离开屏幕
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            //透明度处理
            view.setAlpha(MIN_ALPHA);

        }
    }
}
