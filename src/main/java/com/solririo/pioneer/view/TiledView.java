/*
 * Turns a list of CategoryNode items into one inflated text view per item inside a
 * TiledLinearLayout and reports taps through an AdapterView-style click listener. Callers set the
 * list with setDatas and then call updateViews to build the children.
 */
package com.solririo.pioneer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.CategoryNode;

import java.util.List;

public class TiledView extends TiledLinearLayout {
	List<CategoryNode> datas;

	public TiledView(Context context) {
		super(context);
	}

	public TiledView(Context context,AttributeSet attributeSet) {
		super(context,attributeSet);
	}

	public void setDatas(List<CategoryNode> list){
		this.datas = list;
	}

	/**
	 * Each call appends one child per item without removing existing children; a null list adds
	 * nothing.
	 */
	public void updateViews(){
		if(null == datas){
			return;
		}
		int size = datas.size();
		if( size > 0){
			for(int i=0;i<size;i++){
				addView(makePlaintTextView(i));
			}
		}
	}

	private View makePlaintTextView(final int pos){
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tiled_textitem, null);
		TextView textView = (TextView) rootView.findViewById(R.id.textview);
		textView.setText(datas.get(pos).getName());

		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != itemClickListener){
					// The parent argument is null and the id is -1, so only the position, an index
					// into the list given to setDatas, identifies the item.
					itemClickListener.onItemClick(null, v, pos, -1);
				}
			}
		});
		return rootView;
	}

	AdapterView.OnItemClickListener itemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener){
		this.itemClickListener = clickListener;
	}
}
