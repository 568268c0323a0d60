package com.galdarix.naichong.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Amount text: callers pass the bare number (CurrencyUtils.format2) and the view puts a smaller
 * "¥" in front of it.
 */
public class MoneyView extends TextView {

    public MoneyView(Context context) {
        super(context);
    }

    public MoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMoneyText(String money) {
        // A null amount shows the sign alone.
        SpannableString text = new SpannableString("¥" + (money == null ? "" : money));
        // The span covers index 0, the sign only, at 75% size. With 16sp text the sign draws at
        // 12sp.
        text.setSpan(new RelativeSizeSpan(0.75f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
