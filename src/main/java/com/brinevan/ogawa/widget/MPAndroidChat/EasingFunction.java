/*
 * Declares chart easing curves as Android TimeInterpolators, mapping elapsed animation fraction to
 * eased progress.
 */
package com.brinevan.ogawa.widget.MPAndroidChat;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;

/**
 * Interface for custom easing functions
 */
@SuppressLint("NewApi")
public interface EasingFunction extends TimeInterpolator {

    @Override
    public float getInterpolation(float input);
}
