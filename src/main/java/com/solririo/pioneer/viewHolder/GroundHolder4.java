/*
 * Binds a ground's name, address and rating to a compact card and makes its "more" view open the
 * ground's detail screen. inflateView must run before setInfo, which uses the title and location
 * views without null checks.
 */
package com.solririo.pioneer.viewHolder;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.ground.BaseGroundInfo;
import com.solririo.pioneer.ground.GroundDetailActivity;
import com.solririo.pioneer.util.DataConverter;

public class GroundHolder4 extends ViewHolder
{
	public TextView titleView;
	public TextView locationView;
	public View moreView;
	public View addView;
	TextView distanceView;
	RatingBar ratingbar;

	/**
	 * The ground bound by the latest setInfo call; the click listener reads it when clicked, so it
	 * always opens the current row's ground.
	 */
	public BaseGroundInfo ground;
	public static int layoutRes = R.layout.groundcard4;

	@Override
	public void setInfo(Object Info, int Position)
	{
		super.setInfo(Info, Position, R.drawable.default_card);
		ground = (BaseGroundInfo) Info;

		titleView.setText(ground.getName());

		locationView.setText(ground.getAddress());

		if (ratingbar != null)
			ratingbar.setRating(DataConverter.parseFloat(ground.getLevel()));

		if (moreView != null)
		{
			moreView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(v.getContext(), GroundDetailActivity.class);
					// The detail screen receives the ground's id under the "ID" key.
					intent.putExtra("ID", ground.getId());
					v.getContext().startActivity(intent);
				}
			});
		}
	}

	@Override
	public void inflateView(View rootView)
	{
		if (rootView != null)
		{
			this.rootView = rootView;
			titleView = (TextView) rootView.findViewById(R.id.tv_title);
			// moreView and addView are looked up here; only moreView gets a listener in setInfo.
			moreView = (TextView) rootView.findViewById(R.id.tv_more);
			addView = (TextView) rootView.findViewById(R.id.tv_add);
			locationView = (TextView) rootView.findViewById(R.id.tv_location);
			distanceView = (TextView) rootView.findViewById(R.id.tv_distance);
			ratingbar = (RatingBar) rootView.findViewById(R.id.ratingbar);
		}
	}
}
