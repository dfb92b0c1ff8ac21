/*
 * Clips the whole image drawing to a rounded rectangle whose size is measured again on every draw.
 */
package com.renrolin.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is clipped to a rectangle with rounded corners (10 dp).
 */
public class RoundRectCornerImageView extends ImageView {
	private final float radius;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundRectCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is in pixels, for example 30 at density 3.
		radius = 10 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// The clip must be set before super.onDraw, or the image would be drawn unclipped.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
