/*
 * Runnable that, when run, maps its stored x-index and y-value through the transformer into pixel
 * coordinates and asks the viewport handler to center the given view on that pixel point.
 */
package com.brinevan.ogawa.widget.MPAndroidChat;

import android.view.View;

/**
 * Runnable that centers the chart's viewport on a given value.
 * 
 */
public class MoveViewJob implements Runnable {

    protected ViewPortHandler mViewPortHandler;
    
    protected float xIndex = 0f;
    protected float yValue = 0f;
    
    protected Transformer mTrans;
    
    protected View view;
    
    public MoveViewJob(ViewPortHandler viewPortHandler, float xIndex, float yValue, Transformer trans, View v) {
    	
        mViewPortHandler = viewPortHandler;
        this.xIndex = xIndex;
        this.yValue = yValue;
        mTrans = trans;
        this.view = v;
    }

    @Override
    public void run() {

        float[] pts = new float[] {xIndex, yValue};
        
        // The array is converted in place, so pts holds pixel coordinates when it is passed on
        // below.
        mTrans.pointValuesToPixel(pts);
        
        mViewPortHandler.centerViewPort(pts, view);
    }
}
