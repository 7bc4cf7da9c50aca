/*
 * Integer codes for kinds of shared content, kept in shareType and sent in Share reports.
 */
package com.solririo.pioneer.share;

public interface ShareType {
	public static final int Article = 1; //文章
	public static final int FishingGroud = 2; //钓场
	public static final int Mission = 3; //任务
	public static final int Bubble = 4; //鱼泡
	public static final int Invite = 5;
}
