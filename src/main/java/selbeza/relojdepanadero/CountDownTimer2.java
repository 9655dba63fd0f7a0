package selbeza.relojdepanadero;

import android.os.CountDownTimer;

/**
 * La cuenta atrás de Android (android.os.CountDownTimer) con el nombre que usa BroadcastService.
 */
public abstract class CountDownTimer2 extends CountDownTimer {

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
