/*
 * Reuses the fans row for favourites by setting fansType to MyFavs before inflateView runs.
 */
package com.solririo.pioneer.viewHolder;

import com.solririo.pioneer.R;
import com.solririo.pioneer.usercenter.FansType;

public class FavsMemberHolder extends FansHolder {

	{
		fansType = FansType.MyFavs;
	}
	public static int layoutRes = R.layout.fans_item;
	

}
