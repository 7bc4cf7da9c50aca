/*
 * Shows a category name whose selected state mirrors the row's checkbox, so the name styling
 * follows whether the category is checked.
 */
package com.solririo.pioneer.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.CategoryNode;

public class CategoryHolder extends ViewHolder{

	public static int layoutRes = R.layout.category_item;
	
	TextView nameview;
	
	@Override
	public void setInfo(Object Info, int Position) {
		super.setInfo(Info, Position);
		CategoryNode info = (CategoryNode)Info;
		nameview.setText(info.getName());
		if(checkBox.isChecked()){
			nameview.setSelected(true);
		}
		else{
			nameview.setSelected(false);
		}
	}

	@Override
	public void inflateView(View rootView) {
		if(rootView !=null){
			nameview = (TextView)rootView.findViewById(R.id.textview);
			checkBox = (CheckBox)rootView.findViewById(R.id.checkbox);
			// The checkbox ignores its own clicks, so its checked state is set from outside the
			// box.
			checkBox.setClickable(false);
		}
	}

}
