/*
 * Binds a mission's price, crossed-out old price, sold count and buy button to one row. The button
 * reflects whether the mission has ended. Clicking it sends a user who is not logged in to the
 * login screen; otherwise it opens order confirmation with the whole mission object. inflateView
 * must run before setInfo, which uses the views without null checks.
 */
package com.solririo.pioneer.viewHolder;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.R;
import com.solririo.pioneer.mall.CommitOrderActivity;
import com.solririo.pioneer.mission.MissionBaseInfo;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.Validator;

public class MissionBuyHolder extends ViewHolder
{
	View priceLayout;
	TextView priceView;
	TextView oldpriceView;
	TextView buyView;
	TextView buynumsView;

	public static int layoutRes = R.layout.mission_buy_item;

	@Override
	public void setInfo(Object Info, int Position)
	{
		super.setInfo(Info, Position);

		final MissionBaseInfo mission = (MissionBaseInfo) Info;

		priceView.setText(mission.getPrice());

		if (Validator.isEffective(mission.getOldprice()))
		{
			oldpriceView.setVisibility(View.VISIBLE);
			// The old price gets a "¥" prefix here, while the current price is shown as it
			// arrives.
			oldpriceView.setText("¥" + mission.getOldprice());
		}
		else
			oldpriceView.setVisibility(View.GONE);

		// The count string is parsed: "12" shows "12人已购买"; zero, or a value that does not parse
		// above zero, clears the text.
		if (DataConverter.parseInt(mission.getSold()) > 0)
		{
			buynumsView.setText(mission.getSold() + "人已购买");
		}
		else
			buynumsView.setText("");

		if (mission.isOutTime())
		{
			// A disabled view does not deliver clicks, so an ended mission cannot reach the
			// listener below even though it is attached.
			buyView.setEnabled(false);
			buyView.setText("活动结束");
		}
		else
		{
			buyView.setEnabled(true);
			buyView.setText("立即购买");
		}

		buyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!Config.isUserLogin(v.getContext()))
				{
					Intent intent = new Intent(v.getContext(), LoginActivity.class);
					v.getContext().startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(v.getContext(), CommitOrderActivity.class);
					// The mission object itself is put into the intent, so CommitOrderActivity
					// works on the same data this row shows.
					intent.putExtra("mission", mission);
					v.getContext().startActivity(intent);
				}
			}
		});
	}

	@Override
	public void inflateView(View rootView)
	{
		if (rootView != null)
		{
			priceLayout = rootView.findViewById(R.id.price_layout);
			priceView = (TextView) rootView.findViewById(R.id.tv_price);
			oldpriceView = (TextView) rootView.findViewById(R.id.tv_oldprice);
			// Strike-through is added to the paint's flags once here, when the row is created.
			oldpriceView.getPaint().setFlags(oldpriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			buyView = (TextView) rootView.findViewById(R.id.tv_buy);
			buynumsView = (TextView) rootView.findViewById(R.id.tv_buynums);
		}
	}
}
