/*
 * FansHolder subclass that declares its own fansType field, set to FansType.MyFavs.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.viewHolder.FansHolder;

public class FavsMemberHolder extends FansHolder {
	int fansType = FansType.MyFavs;
}
