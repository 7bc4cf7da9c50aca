/*
 * Binds a store header row from an OrderInfo, CartGroup or MallStore, resolving each to its
 * MallStore. Orders show their status text, plain stores show a contact view, and cart groups show
 * neither. Any other object leaves the row as it was. When the store lacks a chat username or a
 * phone number, tapping the contact view opens chat, or opens login first for a signed-out user.
 */
package com.solririo.pioneer.viewHolder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.AccountUtils;
import com.solririo.pioneer.R;
import com.solririo.pioneer.chat.ChatActivity;
import com.solririo.pioneer.chat.ChatContact;
import com.solririo.pioneer.chat.ChatManager;
import com.solririo.pioneer.mall.MallStore;
import com.solririo.pioneer.order.OrderInfo;
import com.solririo.pioneer.shopping.CartGroup;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.utils.StringUtils;

public class StoreHolder2 extends ExpandableViewHolder {
	
	TextView nameView;
	TextView contactView;
	TextView statusView;

	public static int layoutRes = 2130903219;
	
	@Override
	public void setInfo(Object obj, int order) {
		final MallStore store;
		if (obj instanceof OrderInfo) {
			OrderInfo orderInfo = (OrderInfo) obj;
			store = orderInfo.getStore();
			statusView.setText(orderInfo.getStatusText());
			statusView.setVisibility(View.VISIBLE);
			contactView.setVisibility(View.GONE);
		} else if (obj instanceof CartGroup) {
			store = ((CartGroup) obj).getStore();
			statusView.setVisibility(View.GONE);
			contactView.setVisibility(View.GONE);
		} else if (obj instanceof MallStore) {
			store = (MallStore) obj;
			statusView.setVisibility(View.GONE);
			contactView.setVisibility(View.VISIBLE);
		} else {
			// Returns before super.setInfo, so the views keep whatever the previous bind left in
			// them.
			return;
		}
		super.setInfo(store, order, 2130837592);
		nameView.setText(store.getName());
		// When the store has both a username and a phone, the contact view is hidden and no
		// listener is set. Otherwise its visibility stays as chosen above; for an order it remains
		// hidden even though the listener is attached.
		if (!StringUtils.isEmpty(store.getUsername()) && !StringUtils.isEmpty(store.getTel())) {
			contactView.setVisibility(View.GONE);
		} else {
			// An empty username registers a ChatContact for the shop, with role "4", in the shared
			// ChatManager before the listener is attached.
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
	}

	@Override
	public void inflateView(View view) {
		if (view != null) {
			setRootView(view);
			imageview = (ImageView) view.findViewById(R.id.producticon);
			nameView = (TextView) view.findViewById(2131427435);
			statusView = (TextView) view.findViewById(R.id.tv_status);
			contactView = (TextView) view.findViewById(R.id.tv_contact);
		}
	}
	
	/**
	 * Sends a signed-out user to LoginActivity. Otherwise opens ChatActivity with the store's
	 * username as chatId, role "4" and the store name as nickname.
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
	 * Opens the dialer with the store's number. Any exception from building or starting the intent
	 * is caught and ignored, so the tap then does nothing.
	 */
	void invokeTel(MallStore store, View view) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getTel()));
			view.getContext().startActivity(intent);
		} catch (Exception e) {
		}
	}
}
