/*
 * Shows a titleless dialog holding an optional title and a list of strings, dismissed by tapping
 * outside. The inner adapter owns the item array; each setData overload replaces it and notifies
 * the list. Item clicks are forwarded through setOnItemClickListener to the ListView.
 */
package com.solririo.pioneer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.util.Validator;

import java.util.List;

public class ListDialog extends Dialog {
	private DialogAdapter listAdapter;
	private ListView listView;
	private TextView titleView;

	public ListDialog(Context context) {
		super(context);
		// init must run first, because the views that findViews looks up exist only after
		// setContentView.
		init(context);
		findViews();
	}

	private void init(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(true);
		setContentView(R.layout.listdlg);
		listAdapter = new DialogAdapter(context);
	}

	private void findViews() {
		listView = (ListView) this.findViewById(R.id.list_content);
		titleView = (TextView) this.findViewById(R.id.title);
		listView.setAdapter(listAdapter);
	}

	public void setTopPostion(int top) {
		// With TOP gravity, the window's y offset is measured from the top edge.
		getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.y = top;
	}

	public void setTitle(String title) {
		if (Validator.isEffective(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	public void setData(List<String> list) {
		// A null list throws here; the list's contents are copied into a new array.
		listAdapter.data = list.toArray();
		listAdapter.notifyDataSetChanged();
	}

	public void setData(String[] list) {
		listAdapter.data = list;
		listAdapter.notifyDataSetChanged();
	}

	public void setData(Object[] list) {
		listAdapter.data = list;
		listAdapter.notifyDataSetChanged();
	}

	public void scrollTo(int x, int y) {
		listView.scrollTo(x, y);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public class DialogAdapter extends BaseAdapter {
		private Object[] data;
		private LayoutInflater mInflater;

		public DialogAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data != null ? data.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions yield null instead of throwing.
			return data != null && data.length > position && position >= 0 ? data[position] : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (data == null || position < 0 || position >= data.length)
				return null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.textitem, null);
				// The holder is cached in the row's tag, so recycled rows skip findViewById.
				viewHolder = new ViewHolder();
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Items are cast to String, so an Object[] given to setData must contain only Strings
			// or this throws.
			viewHolder.tvContent.setText((String) getItem(position));
			return convertView;
		}
		
		/**
		 * Shared across calls, but only meaningful inside a single getView.
		 */
		ViewHolder viewHolder;
		
	}	
	
	final public class ViewHolder {
		TextView tvContent; //字
	}


}
