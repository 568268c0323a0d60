package com.galdarix.naichong.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdarix.naichong.R;

/**
 * Centred confirm dialog: optional title and message, a confirm and a cancel button. Callers keep
 * no reference to it, so each button closes the dialog itself before calling its listener.
 */
public class PopupDialog extends Dialog {

    /**
     * cancelable: back closes it; canceledOnTouchOutside: a touch outside closes it (only when
     * cancelable); showClose: shows the corner close button. An empty title or message is hidden.
     */
    public static PopupDialog create(Context context, String title, String message,
                                     String confirmText, View.OnClickListener onConfirm,
                                     String cancelText, View.OnClickListener onCancel,
                                     boolean cancelable, boolean canceledOnTouchOutside, boolean showClose) {
        PopupDialog dialog = new PopupDialog(context);
        dialog.init(R.layout.dialog_popup, title, message, confirmText, onConfirm, cancelText, onCancel,
                cancelable, canceledOnTouchOutside, showClose);
        return dialog;
    }

    /**
     * Protected so that subclasses can reuse init with their own layout. The no-title feature must
     * be requested before setContentView, which init calls.
     */
    protected PopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The layout must contain all five view ids below. A missing id gives a null view and a
     * NullPointerException.
     */
    protected void init(int layoutId, String title, String message,
                        String confirmText, final View.OnClickListener onConfirm,
                        String cancelText, final View.OnClickListener onCancel,
                        boolean cancelable, boolean canceledOnTouchOutside, boolean showClose) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_popup_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_popup_message);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_popup_confirm);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_popup_cancel);
        View ivClose = view.findViewById(R.id.iv_popup_close);

        showText(tvTitle, title);
        showText(tvMessage, message);
        // An empty button text hides that button as well.
        showText(tvConfirm, confirmText);
        showText(tvCancel, cancelText);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener runs with it already closed.
                dismiss();
                if (onConfirm != null) {
                    onConfirm.onClick(v);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCancel != null) {
                    onCancel.onClick(v);
                }
            }
        });
        ivClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button calls no listener, not even onCancel.
                dismiss();
            }
        });
        setCancelable(cancelable);
        // Dialog.setCanceledOnTouchOutside(true) would make it cancelable again, so only a
        // cancelable dialog closes on an outside touch.
        setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
    }

    private static void showText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    public void show() {
        // The width is applied again on every show.
        super.show();
        // 80% of the screen width on a transparent window, the layout draws its own card.
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // On a screen 1080 px wide this gives 864 px.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(params);
    }
}
