/*
 * Reads an OverScroller's current fling velocity only on API level 14 and above, where
 * getCurrVelocity exists; older releases get 0f instead.
 */
package com.brinevan.ogawa.widget.GraphView;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.OverScroller;

/**
 * OverScroller compat class
 * because getCurrVelocity need Android API 14
 */
public class OverScrollerCompat {
    private OverScrollerCompat() {
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static float getCurrVelocity(OverScroller scroller) {
        if (Build.VERSION.SDK_INT >= 14) {
            return scroller.getCurrVelocity();
        }
        return 0f;
    }
}
