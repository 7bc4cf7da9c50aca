/*
 * Builds a month-by-month calendar. showMonths clears the container and appends monthCount months
 * from the first of the current month. Each month gets a year-month heading, then rows of seven
 * cells starting on Sunday, padded with blanks before day 1 and after the last day. Each day shows
 * its festival, else its lunar text, else its number. A day is enabled, with a yuan-prefixed
 * price, only when the price provider returns non-empty text for its key.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.tour.TourPriceProvider;
import com.solririo.pioneer.util.ImageUtils;
import com.solririo.pioneer.util.LunarDateUtils;
import com.solririo.pioneer.util.LunarDay;
import com.solririo.pioneer.util.StringUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 农历日历显示
 * 
 *
 */
public class LunarCalendarView extends LinearLayout {

	LinearLayout monthContainer;
	/**
	 * How many months showMonths appends.
	 */
	int monthCount = 12;
	TourPriceProvider tourPrices;
	
	public void setTour(TourPriceProvider tourPrices) {
		this.tourPrices = tourPrices;
	}

	public LunarCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_lunar_calendar, this, true);
		monthContainer = (LinearLayout) view.findViewById(R.id.month_container);
		
		// A provider parsed from null JSON is used until setTour replaces it. setTour does not
		// redraw, so showMonths must run again for new prices to show.
		tourPrices = new TourPriceProvider();
		tourPrices.parse((JSONObject) null);
	}
	
	public final void showMonths() {
		monthContainer.removeAllViews();		//清除

		Date now = new Date();
		// Date's year counts from 1900 and its month from 0, so this is the first of the current
		// month.
		Date startMonth = new Date(now.getYear(), now.getMonth(), 1);
		for (int i = 0; i < monthCount; i++) {
			addMonth(startMonth);
			// Moves to the next month's first day by adding this month's day count; the month is
			// passed 1-based, so from 1 January it adds 31 days.
			startMonth = LunarDateUtils.addDays(startMonth, LunarDateUtils.getDaysOfMonth(startMonth.getYear(), 
								startMonth.getMonth() + 1));
		}
	}

	/**
	 * 显示一个月份的日历
	 * @param monthDate		月的第一天的日期
	 */
	private void addMonth(Date monthDate) {

		// Converts Date's offset year and 0-based month to calendar values for the heading and day
		// count.
		int year = monthDate.getYear() + 1900;
		int month = monthDate.getMonth() + 1;		//月 0表示1月
		int dayMax = LunarDateUtils.getDaysOfMonth(year, month);		//这个月的天数

		TextView tvYM = new TextView(getContext());
		tvYM.setText("" + year + "年" + month + "月");
		tvYM.setTextColor(getResources().getColor(R.color.content_text));
		tvYM.setTextSize(14);
		tvYM.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 
				ImageUtils.dipToPx(getContext(), 28)));
		tvYM.setGravity(Gravity.CENTER);
		monthContainer.addView(tvYM);
		monthContainer.addView(new DividerView(getContext()));
		//开始添加日期列表, 创建第一行
		LinearLayout lineWeek = new LinearLayout(getContext());
		lineWeek.setOrientation(LinearLayout.HORIZONTAL);
		lineWeek.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ImageUtils.dipToPx(getContext(), 80)));
		//该月的第一天是周几
		int weekFirst = 0;
		if (monthDate != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(monthDate);
			// DAY_OF_WEEK runs 1 (Sunday) to 7. A month starting Wednesday (4) maps to column 3,
			// giving three blank cells.
			weekFirst = cal.get(Calendar.DAY_OF_WEEK);
			if (weekFirst == Calendar.SUNDAY) {
				weekFirst = 0;
			} else {
				weekFirst--;	//weekFirst值为2-7， 转化为1-6列
			}
		}
		//该月第一天之前的空格填充
		int viewIndex = 0;
		while (viewIndex < weekFirst) {
			TextView tv = new TextView(getContext());
			// Weight 1 gives every cell in a row an equal share of the width.
			tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
			lineWeek.addView(tv);
			viewIndex++;
		}
		
		View daysView;
		for (int i = 0; i < dayMax; i++) {
			daysView = LayoutInflater.from(getContext()).inflate(R.layout.view_milday_card, null);
			daysView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
			// Starts disabled, so a day without a price gets no clicks.
			daysView.setEnabled(false);
			
			TextView tvDay = (TextView) daysView.findViewById(R.id.tv_mday);
			TextView tvPrice = (TextView) daysView.findViewById(R.id.tv_day_price);

			// Day i of the month is the first day plus i days.
			LunarDay lnDay = new LunarDay(LunarDateUtils.addDays(monthDate, i));
			
			if (this.tourPrices != null) {
				String priceText = tourPrices.getPrice(lnDay.getDateKey());
				if (StringUtils.isNotEmpty(priceText)) {
					daysView.setEnabled(true);
					tvPrice.setText("\u00a5" + priceText);
				} else {
					daysView.setEnabled(false);
				}
			}
			if (lnDay.hasFestival()) {
				tvDay.setText(lnDay.getFestival());
			} else if (lnDay.hasLunarText()) {
				tvDay.setText(lnDay.getLunarText());
			} else {
				tvDay.setText("" + (i + 1));
			}
			daysView.setTag(lnDay);
			daysView.setOnClickListener(new DayClickListener(this, lnDay));
			
			lineWeek.addView(daysView);
			// viewIndex is the column of the cell just added; column 6 closes the row and starts a
			// new one.
			if (viewIndex == 6) {	
				//添加一行
				monthContainer.addView(lineWeek);
				monthContainer.addView(new DividerView(getContext()));
				lineWeek = new LinearLayout(getContext());		//重新创建一个新行
				lineWeek.setOrientation(LinearLayout.HORIZONTAL);
				lineWeek.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						ImageUtils.dipToPx(getContext(), 80)));
				viewIndex = 0;		//重置列索引为0
			} else {
				viewIndex++;
			}
		}
		//若最后一行不满，加空格填充，对齐
		if (viewIndex > 0 && viewIndex <= 6) {
			while (viewIndex <= 6) {
				TextView tv = new TextView(getContext());
				tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
				lineWeek.addView(tv);
				if (viewIndex == 6) {
					monthContainer.addView(lineWeek);
					monthContainer.addView(new DividerView(getContext()));
				}
				viewIndex++;
			}
		}
	}

}
