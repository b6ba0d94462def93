/*
 * Shows elapsed or remaining time as mm:ss in a TextView, using Runnables that repost themselves
 * on one Handler once per delay. The count-up runnable adds a second per tick and carries into
 * minutes, while the countdown runnable subtracts a second, reports the remaining seconds to the
 * LimitTimerListener and signals onTimeOver at zero. Both share min, sec and msec and are gated by
 * isRunning; pauseTimer removes both pending ticks, and stopTimer also zeroes the fields.
 */
package com.symetra.wordmatch.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetra.wordmatch.R;

public class TimerHelper {

    private long delay = 1000;
    private int min, sec, msec;
    private Handler handler;
    /**
     * Checked before each repost; clearing it lets the current tick finish but schedules no next
     * one.
     */
    public boolean isRunning = false;

    private Runnable runnableIncrementalTime;

    private Runnable runnableDecrementalTime;

    private LimitTimerListener limitTimerListener;
    public void setLimitTimerListener(LimitTimerListener limitTimerListener) {
        this.limitTimerListener = limitTimerListener;
    }

    private TextView tvTimer;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public int getMsec() {
        return msec;
    }

    public void setMsec(int msec) {
        this.msec = msec;
    }

    private void resetTimer() {
        min = sec = msec = 0;
    }

    public TimerHelper(final TextView tvTimer) {
        this.tvTimer = tvTimer;
        handler = new Handler();
        runnableIncrementalTime = new Runnable() {

            @Override
            public void run() {
                if (delay == 1) {
                    msec++;

                    if (msec == 100) {
                        sec++;
                        msec = 0;
                    }
                } else
                    sec++;

                // Carries seconds into minutes: one tick after 00:59 shows 01:00.
                if (sec == 60) {
                    min++;
                    sec = 0;
                }

                updateTimer();

                if (isRunning)
                    handler.postDelayed(this, delay);
            }
        };

        runnableDecrementalTime = new Runnable() {

            @Override
            public void run() {

                // The whole limit is kept in sec and min is not changed here, so a 90-second limit
                // counts down from 89, shown as 00:89.
                sec--;

                updateTimer();

                // Starting from 30, the first tick shows 00:29 and reports 29; the tick that
                // reaches 0 shows 00:00, calls onTimeOver and posts nothing more.
                if (sec > 0) {
                    if (limitTimerListener != null)
                        limitTimerListener.onTimeChange(sec);
                    if (isRunning)
                        handler.postDelayed(this, delay);
                } else {
                    if (limitTimerListener != null)
                        limitTimerListener.onTimeOver();
                }
            }
        };
    }

    public void startLimitTimer(int timeLimitInSec) {
        // A non-zero sec is taken as the time left from a pause, so the countdown resumes there
        // instead of restarting at the limit.
        if (sec == 0)
            sec = timeLimitInSec;
        isRunning = true;
        // pauseTimer removes the countdown's next tick, so a stopped countdown posts no more.
        handler.postDelayed(runnableDecrementalTime, delay);
    }

    public void startTimer() {
        isRunning = true;
        handler.postDelayed(runnableIncrementalTime, delay);
    }

    public void pauseTimer() {
        isRunning = false;
        handler.removeCallbacks(runnableIncrementalTime);
        handler.removeCallbacks(runnableDecrementalTime);
    }

    public void stopTimer() {
        pauseTimer();
        resetTimer();
    }

    public void updateTimer() {
        // Only minutes and seconds are shown, each padded to two digits: min 1 and sec 5 give
        // "01:05".
        String time = String.format("%02d", min) + ":" + String.format("%02d", sec);
        tvTimer.setText(time);
    }

    /**
     * The message dialog cannot be cancelled, so the countdown starts only when Yes is tapped, and
     * only if no timer is running, so a second chain of ticks is never posted.
     */
    public void showMessageAndStartTimer(Context context, String msg, final int timer) {
        final Dialog di = new Dialog(context);
        di.setContentView(R.layout.layout_message);
        di.setCancelable(false);

        TextView tv = di.findViewById(R.id.textMessage);
        tv.setText(msg);

        Button btYes = di.findViewById(R.id.btYes);
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                di.dismiss();
                if (isRunning == false)
                    startLimitTimer(timer);
            }
        });

        di.show();
    }

    public interface LimitTimerListener {
        void onTimeChange(int timerInSec);

        void onTimeOver();
    }

}
