/*
 * Shows a modal progress dialog that counts itself forward. The constructor shows the content at
 * 80% of the screen width, then starts a Timer that posts a tick every 100 ms. The handler adds 1
 * to the bar and reports the new value to the listener, so a 0–100 bar fills in about 10 seconds.
 * setTheProgress or stop cancels the timer so the caller controls the value.
 */
package com.brinevan.ogawa.massagecenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.brinevan.ogawa.R;
import com.brinevan.ogawa.widget.progressbar.NumberProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class TimerDialog extends Dialog {
    View dialog;
    NumberProgressBar progressBar;
    Context context;
    Timer timer;
    private OnTimeOverListener listener;
    /**
     * setTimeOverListener must run before the first tick is handled. Calling it right after the
     * constructor on the same thread is early enough, because the tick waits in this handler's
     * queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressBar.incrementProgressBy(1);
            listener.timeChange(progressBar.getProgress());
        }
    };

    public TimerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
        start();
    }

    private void initView() {
        DisplayMetrics dis = context.getResources().getDisplayMetrics();
        dialog = LayoutInflater.from(context).inflate(R.layout.view_timerdialog, null);
        progressBar = (NumberProgressBar) dialog.findViewById(R.id.finish_program_time);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(dialog);
        this.show();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        p.width = (int) (dis.widthPixels * 0.8);
        this.getWindow().setAttributes(p);

    }

    public void start() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.obtainMessage(1).sendToTarget();
            }
        }, 0, 100);
    }

    public void setTheProgress(int progress) {
        // Stops the timer first, so no new ticks are scheduled once the caller takes over the
        // value.
        stop();
        progressBar.setProgress(progress);
    }

    public void stop() {
        timer.cancel();
    }


    public void setTimeOverListener(OnTimeOverListener listener) {
        this.listener = listener;
    }

    public interface OnTimeOverListener {
        void timeChange(int progress);
    }
}
