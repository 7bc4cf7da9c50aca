/*
 * Keeps a set of RadioButtons mutually exclusive without a RadioGroup. Each added button shares
 * one listener, and checking any of them unchecks the rest through selectRadio.
 */
package com.solririo.pioneer.view;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupCtrl {

	List<RadioButton> list = new ArrayList<RadioButton>();
	public RadioGroupCtrl addRadio(RadioButton obj)
	{
		if(obj != null){
			obj.setOnCheckedChangeListener(onCheckedChangeListener);
			list.add(obj);
		}
		return this;
	}
	
	public boolean selectRadio(RadioButton obj)
	{
		// A button not in the list leaves every registered button unchecked.
		for(RadioButton item : list){
			if(item.equals(obj)){
				item.setChecked(true);
			}else{
				item.setChecked(false);
			}
		}
		return true;
	}
	
	public RadioButton getSelectedRadio()
	{
		RadioButton ret = null;
		for(RadioButton item : list){
			if(item.isChecked()){
				ret = item;
				break;
			}
		}
		return ret;
	}
	
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecks trigger this listener with false and are ignored, so only the newly checked
			// button drives selectRadio.
			if(isChecked)
				selectRadio((RadioButton)buttonView);
		}
	}; 
}
