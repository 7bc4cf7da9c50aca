/*
 * A product item holder whose only difference is passing scaleType 6, not 7, to the image size
 * lookup.
 */
package com.solririo.pioneer.viewHolder;

public class ProductItemHolder2 extends ProductItemViewHolder {
	
	{
		scaleType = 6;
	}
	
	public static int layoutRes = 2130903179;
}
