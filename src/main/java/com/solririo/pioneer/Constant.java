/*
 * Shared compile-time constants: message codes, a page size and a value limit, and int tags for
 * screens, sort orders and upload kinds. As interface fields all are implicitly public, static and
 * final, including NETWORKERR, which lacks the final keyword.
 */
package com.solririo.pioneer;

public interface Constant {

	public static String NETWORKERR = "网络服务异常";
	/** 缺省响应上限 */
	public static final int PAGE_SIZE = 30;

	/**
	 * 1024 * 1024 - 1 = 1048575, the largest value that fits in 20 bits.
	 */
	public static final int MAX_VALUE = 1024 * 1024 - 1;
	/**
	 * Message codes are plain ints kept distinct, so comparing against one never matches another.
	 */
	public static final int MSG_ServerChanged = 99;
	public static final int MSG_NetworkChanged = 90;
	public static final int MSG_LoginSucess = 100;
	public static final int MSG_LoginOut = 101;
	public static final int MSG_PaySuccess = 110;
	public static final int MSG_PayFailure = 111;
	public static final int MSG_PayUnkown = 112;

	public static final int MSG_UserImageChanged = 122;// 头像改变
	public static final int MSG_UserInfoChanged = 123;// 用户信息改变(昵称,手机号等)
	public static final int MSG_BubbleRedChanged = 124;// Bubble收藏变动
	public static final int MSG_GroundFavChanged = 125;// Ground收藏变动
	public static final int MSG_MissionFavChanged = 126;// Mission收藏变动
	public static final int MSG_ArticleFavChanged = 127;// Article收藏变动
	public static final int MSG_UserFavsChanged = 128;// 用户收藏变动

	/**
	 * Implicitly public and static like any interface member type. BaseFragment uses GroundDetail,
	 * MissionDetail, SkillTopic, ArticleDetail and SkillDetail as switch case labels, so those
	 * must stay distinct compile-time constants or that switch no longer compiles.
	 */
	interface ActTag {
		int UNDEFINE = -1;

		int HomeMain = 1;
		int GroundMain = 2;
		int GroundDetail = 3;
		int MissionDetail = 4;
		int MissionMain = 5;
		int ArticleDetail = 6;
		int SkillMain = 7;
		int SkillTopic = 8;
		int SkillCate = 9;
		int SkillDetail = 10;
		int DiscoverMain = 11;

		int MallMain = 12;
		int MallTopic = 13;
		int ProductDetail = 14;
		int Video = 70;

		int UserCenter = 51;
		int UserCoin = 52;
		int FeedBack = 53;
		int CommentSheet = 54;
		int GroundFilter = 55;
		int SearchFilter = 56;
		int PayChoose = 57;
		int Draft = 58;
		int DraftBubble = 59;
		int FavSheet = 60;
		int BubbleNow = 50;
		
		int OrderDetail = 80;
		int UserCart = 81;
		int UserOrders = 82;
		int UserArticles = 83;
		int UserFavs = 84;
		int UserAddrs = 85;
		int MessageCenter = 86;

		int BindAccount = 302;
		int Settings = 301;
		int CloseActivity = 200;
		int Login = 201;
		int LoginSuccess = 202;
		int LoginOut = 203;
		int Modify = 204;
		
		int UserFans = 205;

		int GroundSheet = 1000;
		int MissionSheet = 3000;
		int BubbleSheet = 2000;

	}

	public interface SortType {
		int EndTime = 1;
		int CreateTime = 2;
		int SoldCount = 3;
		int Discount = 4;
		int Random = 5;
		int Comment = 6;
		int PriceAsc = 7;
		int PriceDesc = 8;
		int Composite = 9;
		int New = 10;
		/**
		 * Default is -1, outside the 1 to 10 range used by the real orders.
		 */
		int Default = -1;
	}
	
	public interface UploadFileType {
		int UserPhoto = 2;
	}
}
