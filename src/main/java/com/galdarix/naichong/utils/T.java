package com.galdarix.naichong.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast helpers. A null context (fragment not attached) shows nothing.
 */
public class T {

    public static void showToast(Context context, String msg) {
        if (context == null)
            return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toast with an image above the text; isShort picks the short or the long duration.
     */
    public static void showImgToast(Context context, String msg, int imgRes, boolean isShort) {
        if (context == null)
            return;
        // The layout is vertical and the image is added before the text, so the picture sits above
        // the message, both centred.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(imgRes);
        TextView text = new TextView(context);
        text.setText(msg);
        layout.addView(image);
        layout.addView(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        // Zero offsets put the toast at the exact centre of the screen instead of its usual place.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.show();
    }
}
