/*
 * Binds a cart group's footer: item count, subtotal, freight text, and an editable note that
 * writes back into the group. The shared textWatcher copies typed text into the group's note and
 * makes that group CurrentStore.current. setInfo gives focus to the note only for the current
 * group, so focus follows the note that was typed into last.
 */
package com.solririo.pioneer.viewHolder;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.shopping.CartGroup;
import com.solririo.pioneer.shopping.CurrentStore;
import com.solririo.pioneer.utils.NumberParser;

public class SummaryInPreOrderHolder extends ViewHolder {

	TextView numView;
	TextView amountView;
	EditText et_note;
	TextView freightView;//运费
	
	CartGroup store;

	public static int layoutRes = 2130903175;
	
	@SuppressLint("DefaultLocale")
	@Override
	public void setInfo(Object obj, int order) {
		super.setInfo(obj, order);
		// Assigned before the watcher is attached again, so edits are written into this group and
		// not the previous one.
		store = (CartGroup) obj;
		numView.setText("共计"+store.getTotalNum()+"件商品");
		amountView.setText("小计: ¥"+store.getSubtotal());
		// Freight is read as an int with a default of 0. Zero or below shows free shipping
		// ("快递包邮"), while "6" shows "¥6".
		int freight = NumberParser.parseInt(store.getFreight(), 0);
		if (freight > 0) {
			freightView.setText("¥"+store.getFreight());
		} else {
			freightView.setText("快递包邮");
		}
		// The watcher is detached while the stored note is loaded, so loading it neither calls
		// setNote nor changes CurrentStore.current.
		et_note.removeTextChangedListener(textWatcher);
		et_note.setText(store.getNote());
		et_note.addTextChangedListener(textWatcher);
		et_note.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parents from intercepting the gesture so the note field keeps it.
				// Returning false still lets the EditText handle the event normally.
				v.getParent().requestDisallowInterceptTouchEvent(true);
	            return false;
			}
		});
		if (store == CurrentStore.current) {
			et_note.requestFocus();
		} else {
			et_note.clearFocus();
		}
		// Puts the cursor at the end of the note.
		et_note.setSelection(et_note.getText().length());
	}
	View.OnTouchListener touchListener;
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// store is null until the first setInfo. After that, each edit updates the bound
			// group's note and marks that group as current.
			if (store != null) {
				store.setNote(s.toString());
				if (store != CurrentStore.current) {
					CurrentStore.current = store;
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void inflateView(View view) {
		if (view != null) {
			numView = (TextView) view.findViewById(R.id.num);
			amountView = (TextView) view.findViewById(R.id.tv_totalprice);
			et_note = (EditText) view.findViewById(R.id.et_note);
			freightView = (TextView) view.findViewById(R.id.tv_freight);
		}
	}
}
