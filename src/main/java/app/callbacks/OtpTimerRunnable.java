/*
 * Ticks once a second on the activity's handler and shows a one-minute countdown after the timer
 * title. When the countdown wraps back to a whole minute, it freezes the display at 00:00,
 * disables input and hides the keyboard.
 */
package app.callbacks;

import android.util.Log;

import hk.ralromex.client.R;
import hk.ralromex.client.activity.OtpActivity;

public class OtpTimerRunnable implements Runnable {
    public final OtpActivity activity;

    public OtpTimerRunnable(OtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Elapsed time since activity.startTime, truncated to whole seconds; timerMessage built
        // from it is only logged.
        int elapsedSeconds = (int) ((System.currentTimeMillis() - activity.startTime) / 1000L);
        int elapsedMinutes = elapsedSeconds / 60;
        elapsedSeconds = elapsedSeconds % 60;

        int hideMinute;
        // Countdown from the elapsed remainder: 0 s shows 01:00, 1 s shows 00:59 and 45 s shows
        // 00:15. Elapsed minutes are not used, so 75 s shows 00:45.
        int hideSecond = (60 - elapsedSeconds);

        if (hideSecond < 60 && elapsedSeconds > 0)
            hideMinute = 0;
        else
            hideMinute = 1;

        if (hideSecond == 60)
            hideSecond = 0;
        String timerMessage = String.format("%d:%02d", elapsedMinutes, elapsedSeconds);
        String countDownTimerMessage = String.format("%02d:%02d", hideMinute, hideSecond);
        Log.d("timer", timerMessage);
        Log.d("timer", countDownTimerMessage);
        Log.d("startTimer", String.valueOf(activity.timeoutReached));

        String langTitle = OtpActivity.instance.getResources().getString(R.string.landing_otp_verify_timer_title);
        activity.timerTitle.setText(langTitle + countDownTimerMessage);
        // Stops only on a tick whose elapsed remainder is 0 while timeoutReached is true. Every
        // tick that does not stop sets the flag and reposts itself, so the next whole-minute tick
        // ends the timer.
        if (hideMinute == 1 && hideSecond == 0 && activity.timeoutReached) {
            activity.handler.removeCallbacks(activity.timerTask);
            activity.timerTitle.setText(langTitle + "00:00");
            activity.inputEnabled = false;
            OtpActivity.hideKeyboard(activity);
        } else {
            activity.timeoutReached = true;
            activity.inputEnabled = true;
            activity.handler.postDelayed(this, 1000);
        }
    }
}
