package com.galdarix.naichong.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on the SMS code button: disabled with the seconds left while it runs, enabled again
 * with its text when it ends.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;
    private String mFinishText;

    /**
     * finishText is shown when the countdown ends; null restores the text the button had.
     */
    public CountDownTimerUtils(TextView textView, String finishText, long millisInFuture, long countDownInterval) {
        // Both times are in milliseconds.
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        // The text is read once here, so it must be set before the countdown is created.
        mFinishText = finishText != null ? finishText : textView.getText().toString();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled again on every tick: editing the phone field enables the button.
        mTextView.setEnabled(false);
        // Rounds up, so 4001 ms left shows "5s". Without it, the first tick of a 60 s count would
        // read 59s.
        mTextView.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText(mFinishText);
        mTextView.setEnabled(true);
    }
}
