package com.galdarix.naichong.view;

import android.content.Context;
import android.view.View;

import com.galdarix.naichong.R;

/**
 * PopupDialog with the question as a large title over an optional smaller message; same factory,
 * flags and button behaviour.
 */
public class PopupDialog2 extends PopupDialog {

    public static PopupDialog2 create(Context context, String title, String message,
                                      String confirmText, View.OnClickListener onConfirm,
                                      String cancelText, View.OnClickListener onCancel,
                                      boolean cancelable, boolean canceledOnTouchOutside, boolean showClose) {
        PopupDialog2 dialog = new PopupDialog2(context);
        // Same init as PopupDialog but with dialog_popup2, which must hold the same view ids.
        dialog.init(R.layout.dialog_popup2, title, message, confirmText, onConfirm, cancelText, onCancel,
                cancelable, canceledOnTouchOutside, showClose);
        return dialog;
    }

    /**
     * Private, so only create can build it, and init always runs before show.
     */
    private PopupDialog2(Context context) {
        super(context);
    }
}
