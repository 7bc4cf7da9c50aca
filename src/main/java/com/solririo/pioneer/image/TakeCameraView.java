/*
 * Shows a picture scaled to the screen width and centred vertically, with a crop box the user
 * drags over it, and reports that box as a Rect. setBitmap scales the picture and places a default
 * box through getDefaultDistrict. On each touch, onTouchEvent classifies the press with
 * getPointType, and every move passes the start, last and current points to getDynamicDistrict,
 * which moves or resizes the box; onDraw then repaints the mask, outline and handles. The box
 * lives in the shared top and bottom corner arrays, in view coordinates. setCutStyle should be
 * called before setBitmap, since the maximum and default box depend on the style.
 */
package com.solririo.pioneer.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.solririo.pioneer.R;
import com.solririo.pioneer.util.HardWare;
import com.solririo.pioneer.util.dLog;

public final class TakeCameraView extends View implements View.OnTouchListener {
	private Bitmap showBmp;
	String TAG = "TakeCameraView";

	/**
	 * Results of getPointType: Outter makes getDynamicDistrict ignore the gesture, Inner moves the
	 * box, and each corner or line type resizes from that corner or edge.
	 */
	public interface PointType {
		public static final int Outter = -1;
		public static final int Inner = 0;
		public static final int LeftTop = 1;
		public static final int RightTop = 2;
		public static final int LeftBottom = 3;
		public static final int RightBottom = 4;
		public static final int TopLine = 5;
		public static final int BottomLine = 6;
		public static final int LeftLine = 7;
		public static final int RightLine = 8;
	}

	/**
	 * Chosen by getDynamicDistrict from StartPointType on every move.
	 */
	public interface ActionMode {
		public static final int None = 0;
		public static final int Move = 1;
		public static final int Select = 2;
	}

	/**
	 * Full offers edge handles that resize freely; Square offers corner handles and keeps the
	 * baseW:baseH ratio.
	 */
	public interface CutPictureType {
		public static final int Full = 0;
		public static final int Square = 1;
	}

	Matrix matrix = new Matrix();
	Paint paintBmp = new Paint();
	Paint paintLine = new Paint();
	Paint mPaint = new Paint();
	Paint paintCir = new Paint();
	private Bitmap CameraBitmap;
	private int width;
	private int height;
	/**
	 * Height of the shown picture once its width is scaled to rw; the picture starts at (rh -
	 * new_rh) / 2 vertically.
	 */
	private int new_rh;
	/**
	 * Crop box corners as {x, y}, normally upper-left and lower-right; onDraw and getCutRect also
	 * accept them swapped.
	 */
	private int[] top = new int[2];
	private int[] bottom = new int[2];
	/**
	 * With 30 and 30 the Square ratio is 1:1, the minimum side is 300 and the default side 600.
	 */
	int baseW = 30;
	int baseH = 30;
	/**
	 * Filled by getDefaultDistrict; while still 0, every Select fails the size check in
	 * getDynamicDistrict.
	 */
	int MaxDistrictW = 0;
	int MaxDistrictH = 0;
	int MinDistrictW = baseW*10;
	int MinDistrictH = baseH*10;
	/**
	 * Bounds of the picture area, inclusive, that isOutOfBound tests against.
	 */
	int[] MaxDistrictTop = new int[2];
	int[] MaxDistrictBottom = new int[2];
	/**
	 * Touch tolerance in pixels around handles and edges.
	 */
	int MaxOffset = 30;
	int StartPointType = 0;
	/**
	 * StartPoint stays {0,0} until the first ACTION_DOWN, and onTouchEvent ignores moves while it
	 * is so.
	 */
	int[] StartPoint = new int[2];
	int[] EndPoint = new int[2];
	int[] LastPoint = new int[2];
	SurfaceHolder mHolder;
	private int action_mode = ActionMode.None;
	/**
	 * Read from the view on the first touch; RegulateDistrict clamps against viewH.
	 */
	int viewW;
	int viewH;
	int rw;
	int rh;
	private int cutStyle = CutPictureType.Full;
	private final int maskColor = getResources().getColor(
			R.color.transparent_40_black); // 蒙层颜色
	private Rect box;

	public TakeCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setColor(maskColor);
		paintLine.setAntiAlias(true);
		paintLine.setColor(Color.WHITE);
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setStrokeWidth(5);
		paintCir.setAntiAlias(true);
		paintCir.setColor(Color.WHITE);
		paintCir.setStyle(Paint.Style.FILL);
		// Reused for each mask rectangle in onDraw.
		box = new Rect();
		Rect rt = new Rect();
		this.getWindowVisibleDisplayFrame(rt);
		rw = HardWare.getScreenWidth(context);
		rh = HardWare.getScreenHeight(context);		
		// Until a bitmap is set, the box spans the whole screen from (0,0) to (rw,rh).
		bottom[0] = rw;
		bottom[1] = rh;
	}
	
	public void setCutStyle(int style){
		cutStyle = style;
	}

	protected void onDraw(Canvas canvas) {
		try {			
			// Centres the picture; for rh 1920 and new_rh 810 it is drawn from y 555.
			int ltop = (rh - new_rh) / 2;
			canvas.drawBitmap(showBmp, 0, ltop, paintBmp);
			// Each branch handles one ordering of the corners and draws a full-width band above
			// and below the box plus strips to its left and right, so the mask covers all but the
			// box; if the corners share an x or a y, no mask is drawn.
			if ((bottom[0] > top[0]) && (bottom[1] > top[1])) {
				box.set(0, 0, rw, top[1]);
				canvas.drawRect(box, mPaint);
				box.set(0, top[1], top[0], bottom[1]);
				canvas.drawRect(box, mPaint);				
				box.set(0, bottom[1], rw, rh);
				canvas.drawRect(box, mPaint);
				box.set(bottom[0], top[1], rw, bottom[1]);
				canvas.drawRect(box, mPaint);
			} else if ((bottom[0] > top[0]) && (bottom[1] < top[1])) {
				box.set(0, 0, rw, bottom[1]);
				canvas.drawRect(box, mPaint);				
				box.set(0, bottom[1], top[0], top[1]);
				canvas.drawRect(box, mPaint);
				box.set(0, top[1], rw, rh);
				canvas.drawRect(box, mPaint);				
				box.set(bottom[0], bottom[1], rw, top[1]);
				canvas.drawRect(box, mPaint);
			} else if ((bottom[0] < top[0]) && (bottom[1] > top[1])) {
				box.set(0, 0, rw, top[1]);
				canvas.drawRect(box, mPaint);
				box.set(0, top[1], bottom[0], bottom[1]);
				canvas.drawRect(box, mPaint);				
				box.set(0, bottom[1], rw, rh);
				canvas.drawRect(box, mPaint);
				box.set(top[0], top[1], rw, bottom[1]);
				canvas.drawRect(box, mPaint);
			} else if ((bottom[0] < top[0]) && (bottom[1] < top[1])) {
				box.set(0, 0, rw, bottom[1]);
				canvas.drawRect(box, mPaint);				
				box.set(0, bottom[1], bottom[0], top[1]);
				canvas.drawRect(box, mPaint);				
				box.set(0, top[1], rw, rh);
				canvas.drawRect(box, mPaint);
				box.set(top[0], bottom[1], rw, top[1]);
				canvas.drawRect(box, mPaint);
			}
			canvas.clipRect(0, 0, rw, rh);
			canvas.drawRect(top[0], top[1], bottom[0], bottom[1], paintLine);
			// Handles of radius 15 sit where getPointType looks for them: corners in Square mode,
			// edge midpoints otherwise.
			if(CutPictureType.Square == cutStyle){
			canvas.drawCircle(top[0], top[1], 15, paintCir);
			canvas.drawCircle(top[0], bottom[1], 15, paintCir);
			canvas.drawCircle(bottom[0], top[1], 15, paintCir);
			canvas.drawCircle(bottom[0], bottom[1], 15, paintCir);
			}else{
				canvas.drawCircle((bottom[0] + top[0])/2, top[1], 15, paintCir);
				canvas.drawCircle((bottom[0] + top[0])/2, bottom[1], 15, paintCir);
				canvas.drawCircle(top[0], (bottom[1] + top[1])/2, 15, paintCir);
				canvas.drawCircle(bottom[0], (bottom[1] + top[1])/2, 15, paintCir);
				
			}
			
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// The view size is unknown in the constructor, so it is read here once it is non-zero.
		if (viewW == 0 || viewH == 0) {
			viewW = this.getWidth();
			viewH = this.getHeight();
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The press fixes StartPointType for the whole gesture and resets the start, last and
			// end points to itself.
			int x = (int) event.getX();
			int y = (int) event.getY();
			int[] point = { x, y };
			StartPointType = getPointType(point);
			StartPoint[0] = x;
			LastPoint[0] = x;
			EndPoint[0] = x;
			StartPoint[1] = y;
			LastPoint[1] = y;
			EndPoint[1] = y;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (StartPoint[0] == 0 && StartPoint[1] == 0) {
				return true;
			}
			int x = (int) event.getX();
			int y = (int) event.getY();
			// LastPoint takes the previous end, so a box move shifts by the distance since the
			// last event, not since the press.
			LastPoint[0] = EndPoint[0];
			LastPoint[1] = EndPoint[1];
			EndPoint[0] = x;
			EndPoint[1] = y;
			getDynamicDistrict(StartPoint, LastPoint, EndPoint, top, bottom);
			dLog.d(TAG, " move:" + top[0] + "/" + top[1] + "/" + bottom[0]
					+ "/" + bottom[1]);
			this.invalidate();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Returns false, so when this is registered as a listener the events still reach onTouchEvent.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Orders the corners so left < right and top < bottom; if they share an x or a y, no branch
	 * matches and an empty Rect results. Values are view coordinates that include the picture's
	 * vertical offset, not source-bitmap pixels.
	 */
	public Rect getCutRect() {
		Rect rt = new Rect();
		if ((bottom[0] > top[0]) && (bottom[1] > top[1])) {
			rt.left = top[0];
			rt.top = top[1];
			rt.right = bottom[0];
			rt.bottom = bottom[1];
		} else if ((bottom[0] > top[0]) && (bottom[1] < top[1])) {
			rt.left = top[0];
			rt.top = bottom[1];
			rt.right = bottom[0];
			rt.bottom = top[1];
		} else if ((bottom[0] < top[0]) && (bottom[1] > top[1])) {
			rt.left = bottom[0];
			rt.top = top[1];
			rt.right = top[0];
			rt.bottom = bottom[1];
		} else if ((bottom[0] < top[0]) && (bottom[1] < top[1])) {
			rt.left = bottom[0];
			rt.top = bottom[1];
			rt.right = top[0];
			rt.bottom = top[1];
		}
		return rt;
	}

	/**
	 * Example: a 4000x3000 bitmap with rw 1080 gives new_rh 1080*3000/4000 = 810. Returns false
	 * for null, for running out of memory while scaling, or for any other exception, such as
	 * division by a zero width.
	 */
	public boolean setBitmap(Bitmap bmp) {
		boolean isLoaded = false;
		Bitmap tmp;
		if (bmp != null) {
			try {
				CameraBitmap = bmp;
				width = CameraBitmap.getWidth();
				height = CameraBitmap.getHeight();
				new_rh = rw * height / width;
				try {
					tmp = Bitmap.createScaledBitmap(CameraBitmap, rw, new_rh,
							true);
				} catch (OutOfMemoryError e) {
					return isLoaded;
				}
				showBmp = tmp;
				getDefaultDistrict(CameraBitmap,top, bottom);
			} catch (Exception e) {
				e.printStackTrace();
				return isLoaded;
			}
			isLoaded = true;
		}
		return isLoaded;
	}

	/**
	 * getDynamicDistrict overwrites this on every move whose press was not Outter.
	 */
	public void setAction(int mode) {
		this.action_mode = mode;
	}

	/**
	 * Writes the box into the given arrays and sets the maximum district, which depends on
	 * cutStyle.
	 */
	public void getDefaultDistrict(Bitmap bmp, int[] tops, int[] bottoms) {
			if (bmp != null) {
			CameraBitmap = bmp;
			width = CameraBitmap.getWidth();
			height = CameraBitmap.getHeight();
			new_rh = rw * height / width;
			if (CutPictureType.Square != cutStyle) {				
				MaxDistrictW = rw;
				MaxDistrictH = new_rh;
			} else {
				
				MaxDistrictH = new_rh;
				MaxDistrictW = new_rh * baseW / baseH;
			}
			// For rh 1920 and new_rh 810 the picture band runs from y 555 to 1365.
			MaxDistrictTop[1] = (rh - MaxDistrictH) / 2;
			MaxDistrictBottom[1] =  rh  - (rh - MaxDistrictH) / 2 ;
			MaxDistrictTop[0] = 0;
			MaxDistrictBottom[0] = rw;
			int DistrictH = baseH * 20;
			int DistrictW = baseW * 20;
			// A picture shorter than 600 gets a box equal to the whole maximum district.
			if (new_rh < DistrictH) {
				DistrictH = MaxDistrictH;
				DistrictW = MaxDistrictW;
			}
			// With rw 1080 and rh 1920, the 600 box spans x 240 to 840 and y 660 to 1260.
			tops[1] = (rh - DistrictH) / 2;
			bottoms[1] = tops[1] + DistrictH;
			tops[0] = (rw - DistrictW) / 2;
			bottoms[0] = tops[0] + DistrictW;
		}
	}

	/**
	 * Shifts the box back inside the picture while keeping its size; the checks run in order, so
	 * later clamps win. Example: with the band starting at 555, a 600-high box moved to top 500
	 * becomes 555 to 1155.
	 */
	public void RegulateDistrict(int[] tops, int[] bottoms) {
		int curW = bottoms[0] - tops[0];
		int curH = bottoms[1] - tops[1];
		if (tops[0] < 0 || tops[1] < (rh - new_rh) / 2
				|| bottoms[0] >= rw || bottoms[1] >= rh - (rh - new_rh) / 2) {
			// TBD,是否调整大小，如果调整的话应该和中心点
		}
		if (tops[0] < 0) {
			tops[0] = 0;
			bottoms[0] = tops[0] + curW;
		}
		if (tops[1] < (rh - new_rh) / 2) {
			tops[1] = (rh - new_rh) / 2;
			bottoms[1] = tops[1] + curH;
		}
		if (bottoms[0] > rw - 1) {
			bottoms[0] = rw - 1;
			tops[0] = bottoms[0] - curW;
		}
		if (bottoms[1] > rh - (rh - new_rh) / 2 - 1) {
			bottoms[1] = rh - (rh - new_rh) / 2 - 1;
			tops[1] = bottoms[1] - curH;
		}
		// Last come the view limits; viewH is 0 until the first touch.
		if (tops[1] <= 0){
			tops[1] = 0; 
			bottoms[1] =tops[1] + curH;
		}
		if(bottoms[1] >= viewH){
			bottoms[1] = viewH;
			tops[1] = bottoms[1] - curH;
		}

	}

	private boolean isOutOfBound(int[] point) {
		return ((point[0] < MaxDistrictTop[0])
				|| (point[1] < MaxDistrictTop[1])
				|| (point[0] > MaxDistrictBottom[0]) || (point[1] > MaxDistrictBottom[1])) ;
	}

	/**
	 * In Full mode a press within MaxOffset of an edge, and strictly between the ends of that
	 * edge, picks it, testing top, bottom, left and right in that order. Any other point, even far
	 * outside the box, is Inner and moves it. Example: with the box at (240,660)-(840,1260),
	 * (500,680) is TopLine, (200,700) is LeftLine and (100,100) is Inner.
	 */
	private int getPointType(int[] point) {
		if (CutPictureType.Square != cutStyle) {
			if ((point[1] >= top[1] - MaxOffset
					&& point[1] <= top[1] + MaxOffset && point[0] > top[0] && point[0] < bottom[0])) {
				return PointType.TopLine;
			} else if ((point[1] >= bottom[1] - MaxOffset
					&& point[1] <= bottom[1] + MaxOffset && point[0] > top[0] && point[0] < bottom[0])) {
				return PointType.BottomLine;
			} else if ((point[0] >= top[0] - MaxOffset
					&& point[0] <= top[0] + MaxOffset && point[1] > top[1] && point[1] < bottom[1])) {
				return PointType.LeftLine;
			} else if ((point[0] >= bottom[0] - MaxOffset
					&& point[0] <= bottom[0] + MaxOffset && point[1] > top[1] && point[1] < bottom[1])) {
				return PointType.RightLine;
			}else{
				return PointType.Inner;
				
			}
		} else {
			// 防抖动与防跳动区逻辑
			if ((point[0] < top[0] - MaxOffset || point[0] > bottom[0]	+ MaxOffset)
					|| (point[1] < top[1] - MaxOffset
							|| point[1] > bottom[1] + MaxOffset)) {
				// Square mode: points farther than MaxOffset from the box, or outside the picture,
				// are Outter; only the 60-pixel squares around the corners resize, and the rest is
				// Inner.
				return PointType.Outter;
			}
			if (isOutOfBound(point)) {
				return PointType.Outter;
			}
			if (point[0] >= top[0] - MaxOffset
					&& point[0] <= top[0] + MaxOffset
					&& point[1] >= top[1] - MaxOffset
					&& point[1] <= top[1] + MaxOffset) {
				return PointType.LeftTop;
			} else if (point[0] >= bottom[0] - MaxOffset
					&& point[0] <= bottom[0] + MaxOffset
					&& point[1] >= top[1] - MaxOffset
					&& point[1] <= top[1] + MaxOffset) {
				return PointType.RightTop;
			} else if (point[0] >= bottom[0] - MaxOffset
					&& point[0] <= bottom[0] + MaxOffset
					&& point[1] >= bottom[1] - MaxOffset
					&& point[1] <= bottom[1] + MaxOffset) {
				return PointType.RightBottom;
			} else if (point[0] >= top[0] - MaxOffset
					&& point[0] <= top[0] + MaxOffset
					&& point[1] >= bottom[1] - MaxOffset
					&& point[1] <= bottom[1] + MaxOffset) {
				return PointType.LeftBottom;
			} 
			else {
				return PointType.Inner;
			}

		}

	}

	/*
	 * 功能：获取截取的中心、宽度、高度坐标
	 * 
	 * 参数：startPoint表示首次点击位置， lastPoint表示上次移动到的点，
	 * endPoint表示现在要移动到的点，
	 */
	public void getDynamicDistrict(int[] startPoint, int[] lastPoint,
			int[] endPoint, int[] tops, int[] bottoms) {
		// Uses the StartPointType field, not the point arguments.
		switch (StartPointType) {			
		case PointType.Outter:
			return;// 点击区域在禁区,直接返回，不做处理
		case PointType.Inner:
			action_mode = ActionMode.Move;// 按住区域在截取区域内，意味着进行移动操作
			break; 
		default:
			action_mode = ActionMode.Select;// 按住区域在非截取区域内，意味着进行截取区域选择操作
			break;
		}
		dLog.d(TAG, "startpoint,x=" + startPoint[0] + ",y=" + startPoint[1]);
		dLog.d(TAG, "endpoint,x=" + endPoint[0] + ",y=" + endPoint[1]);
		// Edits copies, so every early return leaves the box unchanged.
		int[] mTops = {tops[0], tops[1]};
		int[] mBottoms = {bottoms[0], bottoms[1]}; 
		
		if (ActionMode.Select == action_mode) {
			// 处理选择操作			
			if (isOutOfBound(endPoint)) {
				return;
			}
			switch (StartPointType) {
			case PointType.LeftTop:
				mTops[0] = endPoint[0];
				mTops[1] = endPoint[1];
				break;
			case PointType.RightTop:
				mTops[1] = endPoint[1];
				mBottoms[0] = endPoint[0];
				break;
			case PointType.LeftBottom:
				mBottoms[1] = endPoint[1];
				mTops[0] = endPoint[0];
				break;
			case PointType.RightBottom:
				mBottoms[0] = endPoint[0];
				mBottoms[1] = endPoint[1];
				break;
			case PointType.TopLine:
				mTops[1] = endPoint[1];
				break;
			case PointType.BottomLine:
				mBottoms[1] = endPoint[1];
				break;
			case PointType.LeftLine:
				mTops[0] = endPoint[0];
				break;
			case PointType.RightLine:
				mBottoms[0] = endPoint[0];
				break;
			default:
				break;
			}
			// Dragging past the opposite side gives a negative size, which fails the minimum, so
			// corners cannot cross while resizing.
			int curW = mBottoms[0] - mTops[0];
			int curH = mBottoms[1] - mTops[1];
			
			if (curW < MinDistrictW
					|| curH < MinDistrictH
					|| curW > MaxDistrictW
					|| curH > MaxDistrictH) {
				dLog.d(TAG, "is out of shape, curW=" + curW + ", curH=" + curH);
				return;// 超出一定大小
			}
				// Trims the longer side to the baseW:baseH ratio and re-anchors on the opposite
				// corner. Example: curW 500 and curH 400 give curW 400, so RightBottom sets the
				// right edge to left + 400. Edge types fall into the default branch and keep the
				// untrimmed size.
				if (baseH * curW > baseW * curH) {
					curW = baseW * curH / baseH;
				} else {
					curH = baseH * curW / baseW;
				}
				switch (StartPointType) {
				case PointType.LeftTop:
					mTops[0] = mBottoms[0] - curW;
					mTops[1] = mBottoms[1] - curH;
					break;
				case PointType.RightTop:
					mTops[1] = mBottoms[1] - curH;
					mBottoms[0] = mTops[0] + curW;
					break;
				case PointType.LeftBottom:
					mBottoms[1] = mTops[1] + curH;
					mTops[0] = mBottoms[0] - curW;
					break;
				case PointType.RightBottom:
					mBottoms[0] = mTops[0] + curW;
					mBottoms[1] = mTops[1] + curH;
					break;
				default:
					break;
				}

		} else if (ActionMode.Move == action_mode) {
			// Shifts both corners by the change since the last event, then clamps.
			int detx = endPoint[0] - lastPoint[0];
			int dety = endPoint[1] - lastPoint[1];
			mTops[0] = mTops[0] + detx;
			mBottoms[0] = mBottoms[0] + detx;
			mTops[1] = mTops[1] + dety;
			mBottoms[1] = mBottoms[1] + dety;
			RegulateDistrict(mTops,mBottoms);
		}
		// Writes back to the caller's arrays only once every check has passed.
		tops[0] = mTops[0];
		tops[1] = mTops[1];
		bottoms[0] = mBottoms[0];
		bottoms[1] = mBottoms[1];
		dLog.d(TAG, " getDynamicDistrict, cur:"
				+ mTops[0] + "/" + mTops[1]
				+ "/" + mBottoms[0] + "/" + mBottoms[1]);
		Log.d(TAG, " getDynamicDistrict, global:"
				+ tops[0] + "/" + tops[1]
				+ "/" + bottoms[0] + "/" + bottoms[1]);
	}
}
