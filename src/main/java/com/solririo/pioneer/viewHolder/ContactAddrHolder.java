/*
 * Shows one saved address: the name, the phone, and the area joined directly to the detailed
 * address, with a checkbox that reflects selection and click listeners for selecting and editing.
 * inflateView must run before setInfo so the views are found; the checkbox, edit icon and arrow
 * are optional and are touched only when found.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.usercenter.UserAddress;

public class ContactAddrHolder extends ViewHolder {
	public static int layoutRes = R.layout.contact_addr_item;
	TextView nameView;
	TextView Phoneview;
	TextView Addrview;
	View editView;
	View arrow;

	/**
	 * The arrow keeps whatever visibility the layout gives it; only this call reveals it.
	 */
	public void showArrow() {
		if (arrow != null) {
			arrow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setInfo(Object object, int position) {
		// Any failure while binding, such as a wrong object type, is printed and the row is left
		// partly filled.
		try {
			if (object != null) {
				UserAddress obj = (UserAddress) object;
				if (checkBox != null) {
					checkBox.setSelected(obj.isSelected());
					checkBox.setOnClickListener(new AddressCheckClickListener(this, obj, position));
				}
				nameView.setText(obj.getName());
				Phoneview.setText(obj.getPhone());
				// Concatenated with no separator between area and detail.
				Addrview.setText(obj.getArea() + obj.getDetailAddress());
				if (editView != null) {
					editView.setOnClickListener(new AddressEditClickListener(this, obj));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void inflateView(View v) {
		nameView = (TextView) v.findViewById(R.id.tv_info);
		Phoneview = (TextView) v.findViewById(R.id.tv_phone);
		Addrview = (TextView) v.findViewById(R.id.tv_addr);
		checkBox = (CheckBox) v.findViewById(R.id.cb_check);
		editView = v.findViewById(R.id.iv_edit);
		arrow = v.findViewById(R.id.iv_enter);
	}
}
