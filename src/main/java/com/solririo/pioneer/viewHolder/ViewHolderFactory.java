/*
 * Creates holders and row views by reflection from an integer type code, which getClass maps to a
 * holder class.
 */
package com.solririo.pioneer.viewHolder;

import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Field;

public class ViewHolderFactory {

	/**
	 * Needs a public no-argument constructor; an unknown type or a failed construction yields
	 * null.
	 */
	public static ViewHolder createHolder(int Type){
		ViewHolder holder=null;
		try{
			Class<?> cla=getClass(Type);
			holder = (ViewHolder)cla.newInstance();
		}catch(Exception e){
			e.printStackTrace();
		}
		return holder;
	}
	
	public static View createConvertView(LayoutInflater inflater,int Type){
		if(null!=inflater){
			try {  
				Class<?> cla=getClass(Type);
				// getField also finds inherited public fields, so a holder without its own
				// layoutRes inflates its superclass's layout.
				Field field = cla.getField("layoutRes");
				int resid=((Integer) field.get(null)).intValue();
				return inflater.inflate(resid, null);  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	static Class<?> getClass(int Type){
		try{
			Class<?> cla=HolderType.class;
			Field[] fields=cla.getFields();
			for(Field field : fields ){
				Object object=field.get(null);
				HolderName annoName=field.getAnnotation(HolderName.class);
				if(annoName!=null&&(object instanceof Integer)){
					if(Type==((Integer) object).intValue()){
						return Class.forName(cla.getPackage().getName()+"."+annoName.name());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
}
