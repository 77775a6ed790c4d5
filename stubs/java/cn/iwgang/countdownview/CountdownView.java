/*
 * Stand-in for the countdown view library (cn.iwgang.countdownview), which no registry here serves.
 * Only what SingleItemActivity calls: start(millis) counts down once a second, showing the time
 * left as [days:]hh:mm:ss, and calls the OnCountdownEndListener when it reaches zero.
 */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountdownEndListener listener;
    private long end;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, end - SystemClock.uptimeMillis());
            long seconds = (left + 999) / 1000;
            long days = seconds / 86400, hours = seconds / 3600 % 24, minutes = seconds / 60 % 60;
            setText((days > 0 ? days + ":" : "") + String.format("%02d:%02d:%02d", hours, minutes, seconds % 60));
            if (left > 0) {
                handler.postDelayed(this, Math.min(left, 1000));
            } else if (listener != null) {
                listener.onEnd(CountdownView.this);
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        handler.removeCallbacks(tick);
        end = SystemClock.uptimeMillis() + millis;
        tick.run();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }
}
