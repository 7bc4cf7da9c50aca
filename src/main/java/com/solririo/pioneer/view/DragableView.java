/*
 * A LinearLayout that can be dragged across the screen by a finger. onTouchEvent records the press
 * point, then on each move shifts the view by that step's raw-coordinate delta. It clamps the view
 * to the screen horizontally and vertically by the chosen bound mode. On release it can snap the
 * view to the nearer side edge. A release that moved under 10 pixels each way in fewer than 60
 * moves goes to the superclass, so it can still count as a click. Longer drags are consumed.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.solririo.pioneer.util.HardWare;

/**
 * 可拖动的视图
 * 
 */
public class DragableView extends LinearLayout {
	private String TAG = "DragableView";

	/**
	 * 上次移动时及按下时的屏幕坐标
	 */
	private int lastRawX, lastRawY, downX, downY;
	/**
	 * Reset on each press; with the 10-pixel test, it tells a tap from a drag.
	 */
	private int moveCount = 0; // 在触摸移动中在重新绘制控件位置的中移动次数

	/**
	 * Captured on the very first press only, so bound modes 1 and 2 always measure against the
	 * starting position.
	 */
	private int origLeft = 0, origRight = 0, origTop = 0, origBottom = 0;
	private int left = 0, right = 0, top = 0, bottom = 0;
	private int width = 0;

	private boolean firstTouch = true;
	private boolean snapEnabled = true;	//松手时是否自动对齐左右边界
	private int screenWidth, screenHeight; // 屏幕宽高

	public DragableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);		//可以点击
		screenHeight = HardWare.getScreenHeight(context);
		screenWidth = HardWare.getScreenWidth(context);
		// Vertical drag range defaults to the whole screen: maxBottom is the screen height and
		// minTop starts at 0.
		maxBottom = screenHeight;
	}

	private int minTop;
	private int maxBottom;

	private int defaultPosType = 3; // pos type: 1，不能高于初始位置，2，不能低于初始位置，其他，在minTop与maxBottom之间拖动

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();
			moveCount = 0;
			if (firstTouch) {
				firstTouch = false;
				origLeft = this.getLeft();
				origRight = this.getRight();
				origTop = this.getTop();
				origBottom = this.getBottom();
			}
			// Width is cached at press so the snap on release keeps the same width.
			width = getWidth();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			left = getLeft();
			right = getRight();
			top = getTop();
			bottom = getBottom();
			if (snapEnabled) {
				// Snap example: screenWidth 1080, width 200, left 300 gives centre 400 < 540, so
				// the view moves to 0..200; left 500 gives 600 and moves to 880..1080.
				if (left + (width / 2) < (screenWidth / 2)) {
					this.layout(0, top, width, bottom);
				} else {
					this.layout((screenWidth - width), top, screenWidth,
							bottom);
				}
			}

			int newX = (int) event.getRawX();
			int newY = (int) event.getRawY();
			if (Math.abs(newX - downX) < 10 && Math.abs(newY - downY) < 10
					&& moveCount < 60) {
				return super.onTouchEvent(event);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Deltas are taken from the previous move event, not the press, so each event adds
			// only its own step.
			int offsetX = (int) event.getRawX() - lastRawX;
			int offsetY = (int) event.getRawY() - lastRawY;

			int l = getLeft() + offsetX;
			int t = getTop() + offsetY;
			int r = getRight() + offsetX;
			int b = getBottom() + offsetY;
			// 左右不能超出屏幕边界
			if (l < 0) {
				l = 0;
				r = l + getWidth();
			}
			if (r > screenWidth) {
				r = screenWidth;
				l = r - getWidth();
			}

			// Example for mode 1 with origTop 100: a drag to t = 60 is held at t = 100, and the
			// bottom follows at 100 + height.
			switch (defaultPosType) {
			case 1:
				if (t < origTop) {
					t = origTop;
					b = t + getHeight();
				}
				if (b > maxBottom) {
					b = maxBottom;
					t = b - getHeight();
				}
				break;
			case 2:
				if (t < minTop) {
					t = minTop;
					b = t + getHeight();
				}
				if (b > origBottom) {
					b = origBottom;
					t = b - getHeight();
				}
				break;
			default:
				if (t < minTop) {
					t = minTop;
					b = t + getHeight();
				}
				if (b > maxBottom) {
					b = maxBottom;
					t = b - getHeight();
				}
				break;
			}

			this.layout(l, t, r, b);
			// Stored after layout so the next move measures from this point.
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			moveCount++;
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置拖动时上下边界的限制方式
	 * 
	 * @param type
	 *            1,不能高于初始位置，2，不能低于初始位置，其他，在minTop与maxBottom之间
	 */
	public void setDefaultPosType(int type) {
		// Changing the mode also turns snapping back on.
		snapEnabled = true;
		defaultPosType = type;
	}

	/**
	 * 上下滑动控件时的最下边的界限
	 */
	public void setMaxBottom(int maxBottom2) {
		maxBottom = maxBottom2;
	}

	/**
	 * 上下滑动控件时的最上边的界限
	 */
	public void setMinTop(int minTop2) {
		minTop = minTop2;
	}

}
