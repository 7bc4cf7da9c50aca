/*
 * Integer codes for image display styles, with lookups for an image's height-to-width ratio and
 * its share of the screen width.
 */
package com.solririo.pioneer.image;

public class ScaleType {

	public final static int Normal = 0; //原图
	/** 缩略图 */
	public final static int ThumNail = 1;
	/** 卡片图 */
	public final static int Card = 8;
	/** 大图 */
	public final static int Large = 9;
	/** 地图 */
	public final static int Map = 10;
	/** 小头像 */
	public final static int AvartarSmall = 12;
	/** 任务卡 */
	public final static int MissionCard = 11;
	/** 融合广告、帖子标签广告 */
	public final static int Advertisement = 50;
	/** 融合广告、帖子标签广告 */
	public final static int Advertisement640_320 = 52;
	/** 进度页融合广告展示*/
	public final static int ProgerssAdv = 55;
	/** 全屏壁纸*/
	public final static int FullScreen = 13;

	/** 返回高宽比，未知类型返回-1 */
	public static double getScaleRatio(int scaleType){
		// Codes without a case, such as Normal, FullScreen and ProgerssAdv, keep -1. Card gives
		// 9/16 = 0.5625, so a card 320 wide is 180 high; Large gives 16/55.2, about 0.29.
		double ScaleRatio = -1;
		switch (scaleType) {
		case ThumNail:
		case AvartarSmall:
			ScaleRatio = (double)1.0;
			break;
		case Card:
			ScaleRatio = (double)9/16;
			break;
		case Large :
			ScaleRatio = (double)16/55.2;
			break;
		case Map :
			ScaleRatio = 0.35;
			break;
		case Advertisement :
			ScaleRatio = 0.4106280193236715;
			break;
		case Advertisement640_320 :
			ScaleRatio = 0.5;
			break;
		case MissionCard:
			ScaleRatio = 0.375;
			break;
		default:
			break;
		}
		return ScaleRatio;
	}

	/** 返回图片宽度占屏幕宽度的比例 */
	public static double getScreenWidthRatio(int scaleType){
		// Only ThumNail and AvartarSmall get a fraction; every other code, known or not, gives
		// full screen width (1).
		double ScreenRatio = 1;
		switch (scaleType) {
		case ThumNail:
			ScreenRatio = 0.2222222222222222;
			break;
		case AvartarSmall:
			ScreenRatio = 0.078125;
		break;
		default:
            break;
		}
		return ScreenRatio;
	}
}
