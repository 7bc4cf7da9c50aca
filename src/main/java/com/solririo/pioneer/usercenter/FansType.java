/*
 * Integer codes for the two lists: 1 for follows and 2 for fans.
 */
package com.solririo.pioneer.usercenter;

public interface FansType {
	int MyFavs = 1;
	int MyFans = 2;
}
