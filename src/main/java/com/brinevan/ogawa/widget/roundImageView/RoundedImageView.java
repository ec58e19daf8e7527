/*
 * Draws the image through a clip path rebuilt from the view's size on every draw, then strokes a
 * border of the same shape on top. The setters only store the shape settings and invalidate.
 */
package com.brinevan.ogawa.widget.roundImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView clipped to an oval (the default) or to a rounded rectangle, with a thin border. */
public class RoundedImageView extends ImageView {
	private final Path clip = new Path();
	private final RectF bounds = new RectF();
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Used only when oval is false.
	 */
	private float cornerRadius;
	private boolean oval = true;

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2);
		// Transparent until setBorderColor is called, so no border shows by default.
		border.setColor(Color.TRANSPARENT);
	}

	public void setBorderColor(int color) {
		border.setColor(color);
		invalidate();
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
		invalidate();
	}

	public void setOval(boolean oval) {
		this.oval = oval;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		if (oval)
			clip.addOval(bounds, Path.Direction.CW);
		else
			clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		// Saving and restoring limits the clip to the image, so the border drawn below is not
		// clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		// Pulls the outline in by half of the 2-pixel stroke so the whole stroke lands inside the
		// view.
		bounds.inset(1, 1);
		if (oval)
			canvas.drawOval(bounds, border);
		else
			canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, border);
	}
}
