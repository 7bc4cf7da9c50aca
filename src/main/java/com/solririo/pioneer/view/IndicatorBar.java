/*
 * Draws a row of page dots and highlights the one matching the current page. setSize rebuilds the
 * children and must run before updateViews, which maps a page index onto a dot slot. When the page
 * count exceeds MaxSize (11), the middle slot holds a placeholder drawable, and the highlight is
 * steered around it using the last scroll direction.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solririo.pioneer.R;

public class IndicatorBar extends LinearLayout {
	private Drawable selected;
	private Drawable unselected;
	private Drawable IndicatorNull;
	private Context mContext;
	private int IndicatorSize;
	private int ActualSize;// 指示器实际大小
	private String Tag = "IndicatorBar";
	
	private boolean orientationToRight = true;
	private int MaxSize = 11;// 指示最大数,可改
	private int EachSideSize = MaxSize / 2;
	private int MidPos = MaxSize / 2;  // 居中
	private int MaxLeftPos = MidPos-1; //居中前位置
	private int LastSelectPos = 0;
	private int space = -1;

	public IndicatorBar(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		selected = getResources().getDrawable(R.drawable.indicator_sel);
		unselected = getResources().getDrawable(R.drawable.indicator_nor);
		IndicatorNull = getResources().getDrawable(R.drawable.indicatornull);
	}
	
	public void setDrawableResource(int ResSelected ,int ResUnselected){
		selected = getResources().getDrawable(ResSelected);
		unselected = getResources().getDrawable(ResUnselected);
	}

	public void setSize(int size) {
		this.removeAllViews();
		
		// 获取滚动器指示个数
		ActualSize = size;
		// Caps the dot count: 20 pages give 11 dots, while ActualSize keeps 20 for the position
		// maths in updateViews.
		size = ActualSize > MaxSize ? MaxSize : ActualSize;
		IndicatorSize = size;

		if (MaxSize < ActualSize) {
			for (int i = 0; i < MidPos; i++) {
				ImageView indicator = new ImageView(mContext);
				indicator.setImageDrawable(unselected);
				addView(indicator);
			}
			
			ImageView indicator = new ImageView(mContext);
			indicator.setImageDrawable(IndicatorNull);
			addView(indicator);
			
			for (int i = MidPos + 1; i < MaxSize; i++) {
				ImageView indicator2 = new ImageView(mContext);
				indicator2.setImageDrawable(unselected);
				addView(indicator2);
			}
		} else {
			for (int i = 0; i < IndicatorSize; i++) {
				ImageView gallery_indicator = new ImageView(mContext);

				gallery_indicator.setImageDrawable(unselected);
				// Padding from setSpace applies only in this branch, and only to dots built after
				// it was set.
				if(space != -1){
					gallery_indicator.setPadding(space, 0, space, 0);
				}
				addView(gallery_indicator);
			}
		}

		// Zero or one dot hides the whole bar.
		if (size <= 1) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
		}
	}

	public void updateViews(int selectPos) {
		if (ActualSize > 0) {
			if(LastSelectPos > selectPos){
				this.orientationToRight = false;
			}else{
				this.orientationToRight = true;
			}
			LastSelectPos = selectPos;
			int RemainNum = ActualSize - selectPos;
			// With 11 slots (EachSideSize 5, MaxLeftPos 4) and 20 pages: page 17 leaves 3 pages,
			// so it maps to slot 11-3=8; page 3 maps straight to slot 3; page 10 maps to the
			// middle slot 5.
			int pos = RemainNum <= EachSideSize ? IndicatorSize - RemainNum : (selectPos <= MaxLeftPos ? selectPos : MidPos);
			HighLightIndicator(pos, selectPos);
		}
	}

	private void HighLightIndicator(int indicatorPos, int selectPos) {
		try {
			int pos = indicatorPos;
			for (int i = 0; i < MidPos && i<IndicatorSize; i++) {
				((ImageView) this.getChildAt(i)).setImageDrawable(unselected);
			}
			for (int i = MidPos + 1; i < IndicatorSize; i++) {
				((ImageView) this.getChildAt(i)).setImageDrawable(unselected);
			}
			// The middle slot is reset only when there is no overflow; otherwise it keeps the
			// placeholder drawable set in setSize.
			if(MaxSize >= ActualSize && MidPos < IndicatorSize)
				((ImageView) this.getChildAt(MidPos)).setImageDrawable(unselected);
			
			// The placeholder slot is never highlighted: moving right shows slot 4, moving left
			// shows slot 6.
			if (MaxSize < ActualSize && pos == MidPos) {
				if(orientationToRight){
					pos = MidPos - 1;
				}else{
					pos = MidPos + 1;
				}
			}

			((ImageView) this.getChildAt(pos)).setImageDrawable(selected);
		} catch (Exception ex) {
			// Errors such as a missing child, when updateViews runs before setSize has built
			// enough dots, are printed and skipped.
			ex.printStackTrace();
		}
	}
	
	public void setSpace(int space){
		this.space = space;
	}
}
