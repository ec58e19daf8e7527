/*
 * Draws a horizontal progress bar with a percentage label, keeping progress within 0..max and max
 * above zero. The setters store state and invalidate, and onDraw works out the bar lengths and the
 * label from progress and max.
 */
package com.brinevan.ogawa.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with its percentage written at the end of the reached part. setProgress ignores
 * values outside 0..max; incrementProgressBy tells the listener the new progress.
 */
public class NumberProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * max starts at 100 and setMax never lets it reach zero, so the divisions in onDraw stay
	 * defined.
	 */
	private int progress, max = 100;
	private OnProgressBarListener listener;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public int getProgress() {
		return progress;
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public void setProgress(int progress) {
		if (progress >= 0 && progress <= max) {
			this.progress = progress;
			invalidate();
		}
	}

	/**
	 * Non-positive steps are skipped, and setProgress drops any result past max; the listener is
	 * still told the current values either way.
	 */
	public void incrementProgressBy(int by) {
		if (by > 0)
			setProgress(progress + by);
		if (listener != null)
			listener.onProgressChange(progress, max);
	}

	public void setOnProgressBarListener(OnProgressBarListener l) {
		listener = l;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Height is 1.5 times the text size so the label fits.
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize((int) (paint.getTextSize() * 1.5f), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer division, e.g. 37 of 200 gives 3700 / 200 = 18%.
		String text = progress * 100 / max + "%";
		float textWidth = paint.measureText(text), cy = getHeight() / 2f;
		// The label's width is left out of the scale so the label still fits at full progress;
		// e.g. width 300, label 40 and progress 50 of 100 give 130.
		float reached = (getWidth() - textWidth) * progress / max;
		// Line thickness is a third of half the height.
		paint.setStrokeWidth(cy / 3);
		paint.setColor(0xFFFF3D7F);
		canvas.drawLine(0, cy, reached, cy, paint);
		// Shifting the baseline by half of descent plus ascent centres the text on the line.
		canvas.drawText(text, reached, cy - (paint.descent() + paint.ascent()) / 2, paint);
		paint.setColor(Color.LTGRAY);
		// The gray remainder starts just after the label.
		canvas.drawLine(reached + textWidth, cy, getWidth(), cy, paint);
	}
}
