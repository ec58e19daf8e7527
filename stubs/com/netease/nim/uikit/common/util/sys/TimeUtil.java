// Stand-in for the NetEase IM UI kit (an IM service's UI, not rebuilt): time texts.
package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /** "HH:mm" for today, else the date. */
    public static String getTimeShowString(long millis, boolean abbreviate) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
        boolean today = day.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        return today ? new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis)) : day;
    }

    public static String secToTime(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
