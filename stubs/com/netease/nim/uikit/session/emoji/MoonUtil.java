// Stand-in for the NetEase IM UI kit (an IM service's UI, not rebuilt): text with emoji (shown as plain text).
package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class MoonUtil {
    /**
     * Emoji tags stay plain text here; the kit draws them as pictures.
     */
    public static void identifyFaceExpressionAndTags(Context context, View textView, String value, int align, float scale) {
        ((TextView) textView).setText(value);
    }
}
