// Stand-in for the Baidu map SDK's MapView: a plain View holding a BaiduMap; draws a blank map with its markers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	final BaiduMap map;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The blank map draws no zoom controls. */
	public void showZoomControls(boolean show) {
	}

	/** The blank map has no render thread to start again. */
	public void onResume() {
	}

	/** The blank map has no render thread to pause. */
	public void onPause() {
	}

	/** Drops the map's markers and overlays. */
	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEA, 0xF1, 0xE4));
		for (Marker marker : map.markers) {
			if (marker.position == null) {
				continue;
			}
			Point p = map.projection.toScreenLocation(marker.position);
			Bitmap icon = marker.icon == null ? null : marker.icon.bitmap(getContext());
			float left = p.x - (icon == null ? 0 : icon.getWidth() / 2f);
			float top = p.y - (icon == null ? 0 : icon.getHeight());
			// An icon is drawn only when it fits whole (a part-visible one shows as a dot).
			if (icon != null && left >= 0 && top >= 0 && left + icon.getWidth() <= canvas.getWidth()
					&& top + icon.getHeight() <= canvas.getHeight()) {
				canvas.drawBitmap(icon, left, top, paint);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y, 8, paint);
			}
		}
	}
}
