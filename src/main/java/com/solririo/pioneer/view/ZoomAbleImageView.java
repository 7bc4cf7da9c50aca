package com.solririo.pioneer.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image shown through a matrix: fitted to the view by initWidthAndHeight, then zoomed and panned by
 * ZoomAbleGallery. getScale() is the image's pixel-to-screen factor.
 */
public class ZoomAbleImageView extends ImageView {
	private Matrix matrix = new Matrix();
	private int oriWidth;
	private int oriHeight;
	private float minScale = 1f;
	private static final float MAX_ZOOM = 4f;

	public ZoomAbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Size of the bitmap about to be shown; the image is fitted and centred in the view.
	 */
	public void initWidthAndHeight(int w, int h) {
		oriWidth = w;
		oriHeight = h;
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		int vw = getWidth();
		int vh = getHeight();
		if (oriWidth <= 0 || oriHeight <= 0 || vw <= 0 || vh <= 0) {
			return;
		}
		minScale = Math.min((float) vw / oriWidth, (float) vh / oriHeight);
		matrix.reset();
		matrix.postScale(minScale, minScale);
		matrix.postTranslate((vw - oriWidth * minScale) / 2, (vh - oriHeight * minScale) / 2);
		setImageMatrix(matrix);
	}

	public float getScale() {
		float[] v = new float[9];
		matrix.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	/**
	 * Zooms around (centerX, centerY), kept between the fitted size and MAX_ZOOM times it.
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(minScale, Math.min(scale, minScale * MAX_ZOOM));
		float delta = scale / getScale();
		matrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(matrix);
	}

	public void postTranslate(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	public int getOriImageWidth() {
		return oriWidth;
	}

	public int getOriImageHeight() {
		return oriHeight;
	}
}
