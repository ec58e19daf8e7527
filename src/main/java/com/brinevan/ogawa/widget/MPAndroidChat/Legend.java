package com.brinevan.ogawa.widget.MPAndroidChat;

import android.graphics.Color;

/**
 * The legend: one form and label for each data set that has a label (form size in dp).
 */
public class Legend {
    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    private LegendForm mShape = LegendForm.SQUARE;
    /**
     * In dp; LineChart converts it when drawing, and a size of 0 also drops the gap before the
     * label.
     */
    private float mFormSize = 8f;
    private int mTextColor = Color.BLACK;

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public LegendForm getForm() {
        return mShape;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
