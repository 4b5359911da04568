package com.talvonex.bc.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The SMS-code countdown: while it runs the button is disabled and shows the seconds left; at the end
 * it is enabled again with its own text back.
 */
public class TimeCountButton extends CountDownTimer {

    private Button button;
    private CharSequence text;

    public TimeCountButton(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setbutton(Button button) {
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
