/*
 * Binds a cart group's store header: the store name and a checkbox that mirrors the group's
 * checked state. setInfo requires the StoreInfo to be a CartGroup. It binds through the base class
 * twice, first with the group and its expand flag, then with the group's MallStore. Ticking the
 * checkbox writes the new state straight back into the group.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.entity.StoreInfo;
import com.solririo.pioneer.mall.MallStore;
import com.solririo.pioneer.shopping.CartGroup;

public class StoreExpandableViewHolder extends ExpandableViewHolder {
	TextView nameView;

	public static int layoutRes = 2130903217;
	
	@Override
	public void setInfo(StoreInfo store, boolean expand, int order) {
		super.setInfo(store, expand, order);
		final CartGroup group = (CartGroup) store;
		MallStore mstore = ((CartGroup) store).getStore();
		super.setInfo(mstore, order);
		nameView.setText(mstore.getName());
		checkBox.setChecked(group.isChecked());
		checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the state after the click has toggled it, so the group always matches what
				// the box shows.
				group.setChecked(((CheckBox) v).isChecked());
			}
		});
	}

	@Override
	public void inflateView(View view) {
		checkBox = (CheckBox) view.findViewById(R.id.cb_checked);
		imageview = (ImageView) view.findViewById(R.id.producticon);
		nameView = (TextView) view.findViewById(2131427435);
	}
	
}
