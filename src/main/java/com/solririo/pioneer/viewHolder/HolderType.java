/*
 * Integer ids for row holder kinds, each tagged through HolderName with the simple name of the
 * holder class it stands for. The values are not sequential: 2 to 25 and 30, with no repeats. An
 * adapter's type argument takes one of these.
 */
package com.solririo.pioneer.viewHolder;

public class HolderType
{
	/**
	 * Names are used as written, including the "ArticlelHolder" spelling, so renaming a holder
	 * class means changing its tag here as well.
	 */
	@HolderName(name="ArticlelHolder")
	public static final int Article = 5;
	@HolderName(name="ArticlelHolder2")
	public static final int Article2 = 6;
	@HolderName(name="ArticlelHolder3")
	public static final int Article3 = 7;
	@HolderName(name="BubbleHolder")
	public static final int Bubble = 8;
	@HolderName(name="FansHolder")
	public static final int Fans = 9;
	@HolderName(name="FavsMemberHolder")
	public static final int FavsMember = 10;
	@HolderName(name="TrackHolder")
	public static final int Track = 11;
	@HolderName(name="PointTrackHolder")
	public static final int PointTrack = 12;
	@HolderName(name="PhotoDirectoryHolder")
	public static final int PhotoDirectory = 13;
	@HolderName(name="PhotoAlbumHolder")
	public static final int PhotoAlbum = 14;
	@HolderName(name="CityHolder")
	public static final int City = 15;
	@HolderName(name="ProvinceHolder")
	public static final int Province = 16;
	@HolderName(name="MissionHolder")
	public static final int Mission = 17;
	@HolderName(name="MissionCardHolder")
	public static final int MissionCard = 18;
	@HolderName(name="CouponHolder")
	public static final int Coupon = 19;
	@HolderName(name="MissionOrderHolder")
	public static final int MissionOrder = 20;
	@HolderName(name="RefundTraceHolder")
	public static final int RefundTrace = 21;
	@HolderName(name="BubbleCommentHolder")
	public static final int BubbleComment = 22;
	@HolderName(name="DraftPicHolder")
	public static final int DraftPic = 23;
	@HolderName(name="BigPicHolder")
	public static final int BigPic = 24;
	@HolderName(name="CategoryHolder")
	public static final int Category = 25;
	/**
	 * The constant is called Ground but its tag names FishingGroundHolder.
	 */
	@HolderName(name="FishingGroundHolder")
	public static final int Ground = 30;
	/**
	 * Skill, SkillTopic and Comment use the low values 2 to 4 even though they are declared last.
	 */
	@HolderName(name="SkillHolder")
	public static final int Skill = 3;
	@HolderName(name="SkillTopicHolder")
	public static final int SkillTopic = 2;
	@HolderName(name="CommentHolder")
	public static final int Comment= 4;
}
