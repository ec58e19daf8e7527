/*
 * Each onDraw works out margins from the text size, fixes the content rectangle in
 * mViewPortHandler, points mTransformer at the value ranges, then paints the background, the y
 * labels and grid, the x labels and grid, any borders, each data set and finally the legend and
 * description. The steps share one Paint, so each sets the colour, style and alignment it needs
 * before drawing. animateX and drawDataSet share mPhaseX, which limits how far along the x range
 * the lines reach.
 */
package com.brinevan.ogawa.widget.MPAndroidChat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * A line chart drawn plainly on the canvas: y-axis labels and grid, x-axis labels, each data set
 * as a line through its points with a circle and the value at each point, a legend and a
 * description. Touch, drag and zoom are not handled; the settings for them are kept.
 */
public class LineChart extends View implements LineDataProvider {
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final XAxis mXAxis = new XAxis();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    /**
     * The transformer reads the content rectangle of this same handler, so restrainViewPort must
     * run before any pointValuesToPixel call in a frame.
     */
    private final Transformer mTransformer = new Transformer(mViewPortHandler);
    /**
     * A single Paint is reused by every drawing step; a step that forgets to set a colour or style
     * inherits whatever the previous step left behind.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private String mDescription = "Description";
    private boolean mDrawBorders;
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    /**
     * Fraction of the x range drawn, from 0 to 1; it stays at the last animated value, which is 1
     * once animateX finishes.
     */
    private float mPhaseX = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    public YAxis getAxis(YAxis.AxisDependency dependency) {
        // Any dependency other than LEFT, including null, returns the right axis.
        return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        // One transformer serves both axes, so right-axis data is mapped with the same y scale as
        // left-axis data.
        return mTransformer;
    }

    public void setDescription(String desc) {
        // Null is stored as the empty string so the length check in drawLegendAndDescription
        // works; an empty description is not drawn.
        mDescription = desc == null ? "" : desc;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /** Shows the whole chart again; these charts are never zoomed, so this only redraws. */
    public void fitScreen() {
        invalidate();
    }

    /** Draws the lines from left to right over the given time. */
    public void animateX(int durationMillis) {
        // Each animation frame stores the current phase and redraws; drawDataSet then stops at the
        // entries that lie past that fraction of the x range.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The y-axis range: from 0 to the largest value (at least 1). */
    public float getYChartMax() {
        // Examples: a largest value of 0.4 gives 1, a largest value of 37 gives 37, and no data
        // gives 1.
        return mData == null ? 1f : Math.max(1f, mData.getYMax());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning early here also keeps xVals.size() - 1 from being -1 in prepareMatrixValuePx.
        if (mData == null || mData.getXVals().isEmpty()) {
            return;
        }
        List<String> xVals = mData.getXVals();
        float yMax = getYChartMax();
        int labelCount = mAxisLeft.getLabelCount();
        mPaint.setTextSize(dp(10));
        float textHeight = mPaint.getTextSize();
        // The left margin fits the text of yMax, taken as the widest y label, plus 8dp; when the
        // left axis is off, only 8dp is kept.
        float left = mAxisLeft.isEnabled() ? mPaint.measureText(format(yMax)) + dp(8) : dp(8);
        boolean bottomAxis = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        boolean legend = hasLegend();
        // The bottom margin keeps a text row for bottom x labels, another for the legend, and 6dp
        // more. With textHeight 30px and a density of 3, both rows give 48 + 48 + 18 = 114px.
        float bottom = (bottomAxis ? textHeight + dp(6) : 0) + (legend ? textHeight + dp(6) : 0) + dp(6);
        // The top margin keeps a row for x labels placed on top, and one more text row is kept
        // there in every case.
        float top = (bottomAxis ? 0 : textHeight + dp(6)) + textHeight + dp(6);
        // Order matters: the size first, then the rectangle derived from it, then the value
        // ranges, x from 0 to count - 1 and y from 0 to yMax.
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(left, top, dp(12), bottom);
        mTransformer.prepareMatrixValuePx(0, xVals.size() - 1, yMax, 0);
        RectF c = mViewPortHandler.getContentRect();

        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(c, mPaint);
        }
        if (mAxisLeft.isEnabled()) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < labelCount; i++) {
                // YAxis keeps the label count at 2 or more, so this never divides by zero. With
                // six labels and a yMax of 50, the values are 0, 10, 20, 30, 40, 50.
                float value = yMax * i / (labelCount - 1);
                float[] p = {0, value};
                mTransformer.pointValuesToPixel(p);
                line(canvas, c.left, p[1], c.right, p[1], mAxisLeft.getGridColor(), dp(mAxisLeft.getGridLineWidth()));
                mPaint.setColor(mAxisLeft.getTextColor());
                // Adding a third of the text height to the baseline puts the label roughly level
                // with its grid line.
                canvas.drawText(format(value), c.left - dp(4), p[1] + textHeight / 3, mPaint);
            }
            line(canvas, c.left, c.top, c.left, c.bottom, mAxisLeft.getAxisLineColor(), dp(1));
        }
        if (mXAxis.isEnabled()) {
            float y = bottomAxis ? c.bottom + textHeight + dp(4) : c.top - dp(4);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The step is skip + 1, so a skip of 2 draws labels and grid lines at indices 0, 3, 6,
            // and so on.
            for (int i = 0; i < xVals.size(); i += mXAxis.getLabelsToSkip() + 1) {
                float[] p = {i, 0};
                mTransformer.pointValuesToPixel(p);
                line(canvas, p[0], c.top, p[0], c.bottom, mXAxis.getGridColor(), dp(mXAxis.getGridLineWidth()));
                float x = p[0];
                float half = mPaint.measureText(xVals.get(i)) / 2;
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    // Clamps the label centre so the whole text stays inside the view. With a
                    // width of 1000, a half-width of 40 and x = 990, the label is drawn at 960.
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                mPaint.setColor(mXAxis.getTextColor());
                canvas.drawText(xVals.get(i), x, y, mPaint);
            }
            float axisY = bottomAxis ? c.bottom : c.top;
            line(canvas, c.left, axisY, c.right, axisY, mXAxis.getAxisLineColor(), dp(1));
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(c, mPaint);
        }
        for (LineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set, xVals.size());
        }
        drawLegendAndDescription(canvas, textHeight);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int xCount) {
        List<Entry> entries = set.getYVals();
        // Example: with 11 x-values and a phase of 0.5, maxX is 5, so only entries with x-index 5
        // or less are drawn. The break expects entries in increasing x-index order.
        float maxX = (xCount - 1) * mPhaseX;
        float[] prev = null;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (Entry e : entries) {
            if (e.getXIndex() > maxX) {
                break;
            }
            float[] p = {e.getXIndex(), e.getVal()};
            mTransformer.pointValuesToPixel(p);
            // The first drawn point has no predecessor; each later point is joined to the one
            // before it.
            if (prev != null) {
                line(canvas, prev[0], prev[1], p[0], p[1], set.getColor(), dp(set.getLineWidth()));
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(p[0], p[1], dp(set.getCircleSize()), mPaint);
            if (mData.isDrawValuesEnabled()) {
                mPaint.setColor(mData.getValueTextColor());
                // The value text sits above the point by the circle radius plus 4dp, so it clears
                // the circle.
                canvas.drawText(format(e.getVal()), p[0], p[1] - dp(set.getCircleSize()) - dp(4), mPaint);
            }
            prev = p;
        }
    }

    private boolean hasLegend() {
        for (LineDataSet set : mData.getDataSets()) {
            // A data set whose label is null or empty gets no legend entry. This matches the check
            // in drawLegendAndDescription.
            if (set.getLabel() != null && set.getLabel().length() > 0) {
                return true;
            }
        }
        return false;
    }

    private void drawLegendAndDescription(Canvas canvas, float textHeight) {
        // Legend entries run left to right along a baseline 6dp above the view's bottom, and the
        // description is right-aligned on that same baseline.
        float y = getHeight() - dp(6);
        float x = dp(8);
        float form = dp(mLegend.getFormSize());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().length() == 0) {
                continue;
            }
            mPaint.setColor(set.getColor());
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, y - textHeight / 3, form / 2, mPaint);
            } else if (mLegend.getForm() == Legend.LegendForm.LINE) {
                line(canvas, x, y - textHeight / 3, x + form, y - textHeight / 3, set.getColor(), dp(1));
            } else {
                canvas.drawRect(x, y - textHeight / 3 - form / 2, x + form, y - textHeight / 3 + form / 2, mPaint);
            }
            // Moves past the form, adding a 4dp gap only when the form has a size.
            x += form + (form > 0 ? dp(4) : 0);
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(set.getLabel(), x, y, mPaint);
            // Leaves 10dp after each label before the next entry starts.
            x += mPaint.measureText(set.getLabel()) + dp(10);
        }
        if (mDescription.length() > 0) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - dp(8), y, mPaint);
        }
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2, int color, float width) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        canvas.drawLine(x1, y1, x2, y2, mPaint);
        // The style goes back to FILL so later fill drawing needs no reset; the stroke width is
        // left as set here.
        mPaint.setStyle(Paint.Style.FILL);
    }

    private static String format(float value) {
        // Whole values print without decimals and others with one: 40.0 becomes "40", and 12.34
        // becomes "12.3".
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }
}
