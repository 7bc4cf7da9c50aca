/*
 * Integer codes naming the kind of item a favourite request targets.
 */
package com.solririo.pioneer.usercenter;

public interface FavType {
	public final static int Article = 1 ;//文章
	public final static int FishingGroud = 2 ;//钓点
	public final static int Mission = 3 ;//任务
}
