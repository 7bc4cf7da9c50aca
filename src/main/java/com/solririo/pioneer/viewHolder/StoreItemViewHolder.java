/*
 * Binds a MallStore into a store list row showing name, sold count, praise text, a contact view
 * for chat, and a star rating bar chosen by rating level. The rating bar is not looked up at
 * inflation. Instead, setInfo picks one of four bar layouts by level, then reuses or inflates a
 * matching child of the R.id.layouts container, tagged with that layout value. inflateView must
 * run first, because setInfo uses rootView and every view without null checks.
 */
package com.solririo.pioneer.viewHolder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solririo.pioneer.AccountUtils;
import com.solririo.pioneer.R;
import com.solririo.pioneer.chat.ChatActivity;
import com.solririo.pioneer.chat.ChatContact;
import com.solririo.pioneer.chat.ChatManager;
import com.solririo.pioneer.mall.MallStore;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.utils.NumberParser;
import com.solririo.pioneer.utils.StringUtils;

public class StoreItemViewHolder extends ViewHolder {
	
	TextView nameView;
	RatingBar ratingbar;
	TextView numView;
	TextView saygoodView;
	TextView contactView;

	public static int layoutRes = 2130903218;
	
	@Override
	public void setInfo(Object obj, int order) {
		super.setInfo(obj, order, 2130837592);
		final MallStore store = (MallStore) obj;
		nameView.setText(store.getName());
		if (!StringUtils.isEmpty(store.getUsername()) && !StringUtils.isEmpty(store.getTel())) {
			contactView.setVisibility(View.GONE);
		} else {
			// Shown only when the username or the phone is missing, with a chat listener that
			// calls invokeIM.
			contactView.setVisibility(View.VISIBLE);
			if (StringUtils.isEmpty(store.getUsername())) {
				ChatContact contact = new ChatContact();
				contact.setNick(store.getName());
				contact.setShopId(store.getShopId());
				contact.setRole("4");
				contact.setUsername(store.getUsername());
				ChatManager.getInstance().addContact(contact);
			}
			contactView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					invokeIM(store, v);
				}
			});
		}
		numView.setText(store.getSoldCount());
		saygoodView.setText(store.getPraise());
		ViewGroup group = (ViewGroup) rootView.findViewById(R.id.layouts);
		int childCount = group.getChildCount();
		int ratingBarLayout = 0;
		// Levels up to 5, 6 to 10, 11 to 15 and above 15 each select a different bar layout. For
		// example, level 7 selects the second one.
		int level = NumberParser.parseInt(store.getRatingText(), 0);
		// each level range has its own rating bar layout
		if (level <= 5) {
			ratingBarLayout = 2130903189;
		} else if (level <= 10) {
			ratingBarLayout = 2130903190;
		} else if (level <= 15) {
			ratingBarLayout = 2130903191;
		} else {
			ratingBarLayout = 2130903192;
		}
		// Shows the child tagged with the chosen layout and hides all the others. Every child of
		// the container must be a RatingBar with an Integer tag, or the cast or the unboxing
		// fails.
		boolean found = false;
		ratingbar = null;
		for (int i = 0; i < childCount; i++) {
			RatingBar v = (RatingBar) group.getChildAt(i);
			if (ratingBarLayout == ((Integer) v.getTag())) {
				v.setVisibility(View.VISIBLE);
				ratingbar = v;
				found = true;
			} else {
				v.setVisibility(View.GONE);
			}
		}
		// When no child matches, a new bar is inflated, tagged and added, so later binds at the
		// same level reuse it.
		if (!found) {
			ratingbar = (RatingBar) ViewGroup.inflate(group.getContext(), ratingBarLayout, null);
			ratingbar.setTag(ratingBarLayout);
			ratingbar.setVisibility(View.VISIBLE);
			group.addView(ratingbar);
		}
		// Stars are the level modulo 5, except that exact multiples of 5 show 5 and levels of 0 or
		// below show 0. Level 7 gives 2, level 10 gives 5, and level 0 gives 0.
		int star = NumberParser.parseInt(store.getRatingText(), 0);
		ratingbar.setRating(star > 0 ? ((star % 5 >= 1) ? (star % 5) : 5) : 0);
	}

	@Override
	public void inflateView(View view) {
		if (view != null) {
			setRootView(view);
			imageview = (ImageView) view.findViewById(R.id.producticon);
			nameView = (TextView) view.findViewById(R.id.name);
			numView = (TextView) view.findViewById(R.id.num);
			saygoodView = (TextView) view.findViewById(R.id.tv_saygood);
			contactView = (TextView) view.findViewById(R.id.tv_contact);
		}
	}
	
	/**
	 * Same login-or-chat flow as StoreHolder2.invokeIM.
	 */
	void invokeIM(MallStore store, View view) {
		if (!AccountUtils.isLoggedIn(view.getContext())) {
			Intent intent = new Intent(view.getContext(), LoginActivity.class);
			view.getContext().startActivity(intent);
		} else {
    		Intent intent = new Intent(view.getContext(), ChatActivity.class);
    		intent.putExtra("chatId", store.getUsername());
    		intent.putExtra("chatRole", "4");
    		intent.putExtra("chatNickname", store.getName());
    		view.getContext().startActivity(intent);
		}
	}
	
	/**
	 * Any exception from starting the dial intent is caught and ignored.
	 */
	void invokeTel(MallStore store, View view) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getTel()));
			view.getContext().startActivity(intent);
		} catch (Exception e) {
		}
	}
}
