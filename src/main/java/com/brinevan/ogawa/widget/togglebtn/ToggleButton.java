/*
 * Draws a pill-shaped switch whose colour and knob position come from the single on flag. set()
 * changes the flag and redraws, and toggle() does the same and then calls the listener. Clicks go
 * through toggle with the opposite state, so every tap notifies.
 */
package com.brinevan.ogawa.widget.togglebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A click flips it and tells the listener; setToggleOn/Off set it quietly;
 * toggle(on) sets the given state and tells the listener.
 */
public class ToggleButton extends View {
	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean on;
	private OnToggleChanged listener;

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the state and notifies, as a user change should.
				toggle(!on);
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged l) {
		listener = l;
	}

	public void toggle(boolean on) {
		set(on);
		// Fires even when the new state equals the old one.
		if (listener != null)
			listener.onToggle(on);
	}

	public void setToggleOn() {
		set(true);
	}

	public void setToggleOff() {
		set(false);
	}

	private void set(boolean on) {
		this.on = on;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Default size is 50 × 30 dp, e.g. 100 × 60 px at density 2.
		setMeasuredDimension(resolveSize((int) (50 * d), widthSpec), resolveSize((int) (30 * d), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Using half the height as the corner radius makes both ends full semicircles.
		float h = getHeight(), r = h / 2;
		rect.set(0, 0, getWidth(), h);
		paint.setColor(on ? 0xFF4EBA6F : 0xFFDDDDDD);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob is 3 px smaller than the end radius and is centred in the right end when on and
		// the left end when off; at height 60 its radius is 27, at x = width − 30 or x = 30.
		canvas.drawCircle(on ? getWidth() - r : r, r, r - 3, paint);
	}
}
