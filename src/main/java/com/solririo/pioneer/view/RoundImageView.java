/*
 * An ImageView built in code with a fixed layout size and center-crop scaling that clips its
 * drawing to a circle.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Image clipped to a circle inside its padding (title bar avatar).
 */
public class RoundImageView extends ImageView {
	private Path clipPath = new Path();

	public RoundImageView(Context context, int width, int height) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		clipPath.reset();
		// The circle is centred in the content box, with a radius of half its shorter side: 100 ×
		// 80 with no padding gives centre (50, 40) and radius 40. save and restore keep the clip
		// from reaching anything drawn later on this canvas.
		clipPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
