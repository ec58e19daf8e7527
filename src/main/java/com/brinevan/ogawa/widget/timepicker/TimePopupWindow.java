/*
 * Inflates a layout holding two NumberPickers and submit and cancel buttons into a focusable
 * popup, sets the pickers to a day's range of hours and minutes, and shows their values with two
 * digits. The five-argument showAtLocation loads the pickers from a date before showing. onClick
 * serves both buttons: it builds a result only for submit and dismisses in both cases.
 */
package com.brinevan.ogawa.widget.timepicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.brinevan.ogawa.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A popup at the bottom of the screen to pick a time of day; 确定 hands the picked time (today's
 * date) to the listener, 取消 only closes.
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {
    public enum Type {
        HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final NumberPicker hour;
    private final NumberPicker minute;
    private OnTimeSelectListener timeSelectListener;

    public TimePopupWindow(Context context, Type type) {
        // Full width, height wrapping the layout, and focusable so the pickers receive input.
        super(LayoutInflater.from(context).inflate(R.layout.pw_time, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A fully transparent background drawable.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Uses the platform's input-method window animation for showing and hiding.
        setAnimationStyle(android.R.style.Animation_InputMethod);
        View root = getContentView();
        hour = (NumberPicker) root.findViewById(R.id.hour);
        minute = (NumberPicker) root.findViewById(R.id.min);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMinValue(0);
        minute.setMaxValue(59);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Example: 7 shows as 07, and 12 as 12.
                return String.format("%02d", value);
            }
        };
        hour.setFormatter(twoDigits);
        minute.setFormatter(twoDigits);
        root.findViewById(R.id.btnSubmit).setOnClickListener(this);
        root.findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    /** Shows the popup with the pickers set to the given date's time. */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar c = Calendar.getInstance();
        // Reads the fields in the default time zone; only the hour and minute are used, and the
        // date part is dropped.
        c.setTime(date);
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        minute.setValue(c.get(Calendar.MINUTE));
        // The pickers are set before the popup is shown, so it opens on the given time.
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
            // Starts from the current moment, so the result carries today's date; e.g. picking
            // 07:05 yields today at 07:05:00.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, hour.getValue());
            c.set(Calendar.MINUTE, minute.getValue());
            c.set(Calendar.SECOND, 0);
            timeSelectListener.onTimeSelect(c.getTime());
        }
        // Dismisses on both buttons, and on submit even when no listener is set.
        dismiss();
    }
}
