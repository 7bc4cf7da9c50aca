/*
 * Shows a lunar calendar screen titled for picking a departure date. onCreate inflates the layout,
 * binds the title bar to this activity and has the calendar view build its months. The data-load
 * callbacks do nothing.
 */
package com.solririo.pioneer.tour;

import android.os.Bundle;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.data.DataLoadCallback;
import com.solririo.pioneer.view.LunarCalendarView;
import com.solririo.pioneer.view.TitleBar;

public class CalendarActivity extends BaseActivity implements DataLoadCallback {

	TitleBar titleBar;
	LunarCalendarView calendarView;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_nongli_calendar);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setCurActivity(this);
		titleBar.setTitle("出发日期");
		calendarView = (LunarCalendarView) findViewById(R.id.calendar);
		// Must run after the view is found; it rebuilds every month, starting from the current
		// one.
		calendarView.showMonths();
	}
	
	@Override
	public void onDataLoading(int reqID) {
		
	}

	@Override
	public void onDataLoadSucess(int reqID, Object obj, Object param) {

	}

	@Override
	public void onDataLoadFailure(int reqID) {

	}

}
