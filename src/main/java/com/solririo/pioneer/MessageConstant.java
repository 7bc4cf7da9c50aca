/*
 * Collects the integer codes used as message identifiers, grouped by feature into nested
 * interfaces, plus a flat series built as BASE_MSG plus an offset. Every grouped value appears
 * only once in this file, and the flat series (0xff0000 + 1 up to 0xff0000 + 104) lies below the
 * smallest grouped value, so codes from different groups never collide. LoginMsg also holds one
 * string key.
 */
package com.solririo.pioneer;

/**
 * Interface fields are implicitly public static final, so a class that implements this interface
 * can use the flat codes and the nested group names without qualifying them.
 */
public interface MessageConstant {
	
    /**
     * Chat codes are declared out of value order; for example, LOGIN_SUCCESS comes after
     * SENDMSG_SUCCESS but is smaller. A new code should be checked against every value here, not
     * just its neighbours.
     */
    public static interface ChatMsg{
	    public static final int SENDMSG_SUCCESS = 16715431;
	    public static final int SENDMSG_FAILED = 16715432;
		public static final int LOGIN_SUCCESS = 16715380;
		public static final int LOGIN_FAILED = 16715381;
		public static final int CONNECTION_CLOSED_ONERROR = 16715384;
		public static final int CREATE_CHAT = 16715401;
		public static final int RECONNECTION_SERVER = 16715382;
		public static final int RECONNECTION_SUCCESS = 16715383;
		public static final int RECEIVED_MSG = 16715430;

		/**
		 * The input-panel codes run from 16715484 to 16715493 but are not declared in that order.
		 */
		public static final int CLOSE_KEYBORAD_EXPRESSION = 16715484;
		public static final int INPUT_DATA_READY = 16715486;
		public static final int RECORD_DATA_READY = 16715485;
		public static final int TAKE_PHOTO = 16715487;
		public static final int SELECT_PHOTOS = 16715488;
		public static final int INFOMATIONBAR_SIZE_CHANGED = 16715489;
		public static final int GOTO_COMMENT = 16715490;
		public static final int CLICK_CHECKBOX = 16715491;
		public static final int DELETE = 16715492;//发送或接收消息触发底端栏删除或完成
		public static final int FROM_DELETE_TO_NORMAL = 16715493;//退出删除界面
		public static final int OtherChatExpand = 16715480;//其它界面触发底端菜单收缩隐藏

		/**
		 * The three resend codes are consecutive, one for each kind of message content.
		 */
		public static final int RESEND_TEXT = 16715481;
		public static final int RESEND_IMG = 16715482;
		public static final int RESEND_AUDIO = 16715483;
    }
	
    /**
     * Declares no codes.
     */
    public static interface OrderMsg{		
    }
    /**
     * Location codes leave gaps (16712082 and 16712086 are unused), and the last two declared are
     * the smallest but one.
     */
    public static interface LocationMsg{
    	public static final int TimeOut = 16712081;
    	public static final int AddrParseSuccessed = 16712085;
    	public static final int AddrParseFailure = 16712087;
    	public static final int PAUSE = 16712088;
    	public static final int RESUME = 16712089;
    	public static final int STOP = 16712090;
    	public static final int GoogleLocationSuccessed = 16712083;
    	public static final int LocationPeriodOnTime = 16712084;
    }

    public static interface DateMsg{
    	public static final int CHOOSE_DATE = 16712181;
    }

    /**
     * Tag codes are declared in reverse value order: getTagsFailed is one less than
     * getTagsSuccessed.
     */
    public static interface BaiduPushMessage{
    	public static final int BindSuccessed = 16720780;
    	public static final int BindFailed = 16720781;
    	
    	public static final int getTagsSuccessed = 16720783;
    	public static final int getTagsFailed = 16720782;
    }
    
    public static interface AudioMsg{
    	public static final int AudioLoadFinished = 16713314;
    	public static final int AudioPlayKeeper = 16713315;
    	public static final int AudioStop = 16713316;
    	public static final int AudioPlayCompleted = 16713317;
    	public static final int AudioLoadFailure = 16713318;
    	public static final int AudioLoading = 16713319;
    	public static final int AudioPlaying = 16713320;
    	public static final int AudioClick = 16713321;
    	public static final int AudioLoadEnd = 16713322;
    }
    /**
     * Download and unzip codes share one sequence from 16712281 to 16712289; Cancel sits between
     * Progressing and Failure by value.
     */
    public static interface DownloadMsg{
    	//下载
    	public static final int Finished = 16712281;
    	public static final int Progressing = 16712282;
    	public static final int getSizeSuccessed = 16712285;
    	public static final int Failure = 16712284;
    	public static final int Cancel = 16712283;

    	//解压缩
    	public static final int Unzip = 16712286;
    	public static final int Unziping = 16712287;
    	public static final int UnzipFinished = 16712288;
    	public static final int DownLoadException = 16712289;
    	
    }
    public static interface UserCenterMsg{
    	public static final int UserPointsChanged = 16712483;
    }
    public static interface ShareMsg{
    	public static final int OpenSinaSynProgressDialog = 16712981;
    	public static final int CloseSinaSynProgressDialog = 16712982;
    	public static final int NullPwd = 16712983;
    	public static final int SinaWeiboSynResult = 16712984;
    	public static final int NotFoundNetwork = 16712985;
    }
    public static interface SaveImageMsg{
    	public static final int Success = 16721630;
    	public static final int Failure = 16721631;
    }
    /**
     * Key_result is a string key, not a code, so it cannot serve as a numeric message identifier.
     */
    public static interface LoginMsg{
    	public static final String Key_result = "LoginMsg_result";
		public static final int LoginSuccess = 16712683;
    }
	/**
	 * Each flat code below adds an offset to this base; for example, CityChanged = 0xff0000 + 1.
	 * The offsets are not declared in order and skip values such as 28, 30 and 69, so a new code
	 * needs an offset checked against the whole list.
	 */
	public static final int BASE_MSG = 0xff0000;
	public static final int CityChanged = BASE_MSG+1;
	public static final int SensorChanged = BASE_MSG+2;
	public static final int SearchFinished = BASE_MSG+3;
	public static final int ImageChanged = BASE_MSG+4;
	public static final int NotifyDataSetChanged = BASE_MSG+5;
	public static final int TabChanged = BASE_MSG+6;
	public static final int PageChanged = BASE_MSG+7;
	public static final int SHOW_DIALOG = BASE_MSG+8;
	public static final int CLOSE_DIALOG = BASE_MSG+9;
	public static final int ACTIVITY_CLOSE = BASE_MSG+10;
	public static final int TurnToForeground = BASE_MSG+11;
	public static final int TurnToBackground = BASE_MSG+12;
	public static final int CheckBackground = BASE_MSG+13;
	/**
	 * Out of order: +60 sits between +13 and +14.
	 */
	public static final int APPLICATION_CLOSE = BASE_MSG+60;
	public static final int WakeUp = BASE_MSG+14;
	public static final int SleepDown = BASE_MSG+15;
	public static final int AmapFragmentOK = BASE_MSG+17;
	public static final int UploadFinished = BASE_MSG+18;
	public static final int UserPhotoChanged = BASE_MSG+19;
	public static final int ShoppingOrderChanged = BASE_MSG+20;
	public static final int PayPhoneChanged = BASE_MSG+21;
	public static final int UserDataChanged = BASE_MSG+22;
	public static final int ExtFuncConfigureChanged = BASE_MSG+24;
	public static final int UpdateBannerBarShakable = BASE_MSG+25;
	public static final int UpdateShoppingCartNum = BASE_MSG+26;//更新购物车数目
	public static final int NeedUpdateShoppingCartList = BASE_MSG+27;//更新变化的购物车列表条目
	public static final int OnKeyDown = BASE_MSG+31;//按下按键
	public static final int Banner_FLIP_Stop = BASE_MSG+29;
	/**
	 * These two fill the +16 and +23 gaps left above.
	 */
	public static final int TargetServerChanged = BASE_MSG+16;
	public static final int DataChanged = BASE_MSG+23;	
	/**
	 * The four version-update codes are consecutive, from +64 to +67.
	 */
	public static final int VersionUpdate_Develop = BASE_MSG+64;
	public static final int VersionUpdate_BugFix = BASE_MSG+65;
	public static final int VersionUpdate_Manual = BASE_MSG+66;
	public static final int VersionUpdate_Force = BASE_MSG+67;
	
	/**
	 * +69 is skipped between the two delete codes.
	 */
	public static final int DeleteTmpFiles = BASE_MSG+68;
	public static final int DeleteTmpAudios = BASE_MSG+70;
	public static final int DeleteOldFiles = BASE_MSG+71;
	
	public static final int ClickHomeDrawer = BASE_MSG+53;
	public static final int ClickGuideDrawer = BASE_MSG+54;
	public static final int ClickGuideBack = BASE_MSG+55;
	public static final int EnteringDetailPage = BASE_MSG+51;
	public static final int SortOrSiftList = BASE_MSG+52;
	
	public static final int RefreshHisRecord = BASE_MSG+41;
	
	//IntentJob
	public static final int IntentJobData = BASE_MSG+82;
	/**
	 * This group is declared in descending order: +82, +81, +80.
	 */
	public static final int StartImageDownloadManager = BASE_MSG+81;
	public static final int RequirePayChargeData = BASE_MSG+80;
	//网络就绪
	public static final int NetReady = BASE_MSG+76;
	public static final int ThreadDone = BASE_MSG+77;
	//数据加载
	public static final int RequireData = BASE_MSG+73;
	public static final int RequireCancel = BASE_MSG+74;
	
	//刷新用户信息
	public static final int RefreshAccountData = BASE_MSG+92;
	public static final int ReloadUserAwardRecord = BASE_MSG+91;
	
	public static final int ExpressTagChanged = BASE_MSG+95;
	public static final int GotArticleData = BASE_MSG+96;
	public static final int UseLocalCardsNum = BASE_MSG+99;
	
	//网络可用
	public static final int NetAvailable = BASE_MSG+101;
	public static final int NoLogin = BASE_MSG+102;
	
	/**
	 * The two timer codes use the highest offsets, +103 and +104.
	 */
	public static final int Timer_Cancel = BASE_MSG+103;
	public static final int Timer_WaitFirstEnd = BASE_MSG+104;
}
