/*
 * Hosts the main screen: a four-tab bottom bar whose tabs show lazily created fragments, plus the
 * startup chain that checks for app updates. onCreate sends a Startup request, and its success
 * handler then sends the City and RedPoint requests and offers an update dialog. Accepting the
 * dialog either installs a cached apk or starts a download, and DownLoadFinish checks that apk
 * before opening the installer. The handler, the connectivity receiver and the static download job
 * are set up while running and torn down in onDestroy.
 */
package com.solririo.pioneer;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.solririo.pioneer.article.SkillMainFragment;
import com.solririo.pioneer.city.CityDBHelper;
import com.solririo.pioneer.city.CityDbParser;
import com.solririo.pioneer.city.CityRequest;
import com.solririo.pioneer.datacenter.CategoryNode;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.datacenter.VersionInfo;
import com.solririo.pioneer.discover.DiscoverFragment;
import com.solririo.pioneer.download.DownloadJobInfo;
import com.solririo.pioneer.ground.GroundSheetFragment;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.mission.RecommendSheetFragment;
import com.solririo.pioneer.more.HelpImageManager;
import com.solririo.pioneer.more.RedPointList;
import com.solririo.pioneer.more.RedPointRequest;
import com.solririo.pioneer.push.BaiduPushUtils;
import com.solririo.pioneer.usercenter.UserInfo;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.DataConverter;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.IntentUtil;
import com.solririo.pioneer.util.dLog;
import com.solririo.pioneer.view.BottomBar;
import com.solririo.pioneer.view.CommonDialog;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements DataLoadListener,DownloadJobInfo.DownloadListener {
	String TAG = "MainActivity";
	/**
	 * Each tag is a fragment's fully qualified class name, because showContent passes the tag
	 * straight to Fragment.instantiate when the fragment does not exist yet.
	 */
	private final String TAG_GROUND = GroundSheetFragment.class.getName();
	private final String TAG_SKILL = SkillMainFragment.class.getName();
	private final String TAG_EXPERIENCE = RecommendSheetFragment.class.getName();
	private final String TAG_DISCOVER = DiscoverFragment.class.getName();
	/**
	 * The update apk is always read and written at DOWNLOADDIR + FILENAME, and both the version
	 * check and the install click rebuild that same path.
	 */
	final String DOWNLOADDIR = FileUtil.getRootEx();
	final String FILENAME = "lures.apk";
	BottomBar bottomBar;
    Handler handler;
    ImageView avartarview;
    NetWorkChangeReceiver networkChangeReceiver;
    /**
     * Set from the Startup response. The download click listener reads it for the URL and md5, and
     * DownLoadFinish reads it to record the new version.
     */
    VersionInfo versionInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS only exists from API 19, so older devices skip it.
        if(Build.VERSION.SDK_INT>=19)				//4.4
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);
        
        // Must be looked up before initViews, which adds every tab to it.
        bottomBar = (BottomBar)findViewById(R.id.bottombar);
		initViews();
		// Created on the main thread inside onCreate, so handleMessage runs on the UI thread and
		// may touch the bottom bar directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A login success is passed on as a user-image change, so that avatar views
				// refresh.
				case Constant.MSG_LoginSucess:
					CommonTool.sendMessage(Constant.MSG_UserImageChanged);
					break;
				case Constant.MSG_BubbleRedChanged:
		        	// Re-reads the stored red point for the discover tab and toggles its badge.
		        	if(hasNew(MainActivity.this,Constant.ActTag.DiscoverMain)){
		        		bottomBar.getTabView(TAG_DISCOVER).setRenewalVisible(true);
		        	}else
		        		bottomBar.getTabView(TAG_DISCOVER).setRenewalVisible(false);
		        	break;
				}
			}
		};
		CommonTool.RegisterHandler(handler, Constant.ActTag.HomeMain);
		
        // Only the Startup request is sent here; City and RedPoint are chained from its success.
        // Because onDataLoadFailure does nothing, a failed Startup means neither of them is ever
        // sent.
        VolleyWrapper.makeJSONRequest(DataType.Startup, new StartupRequest(), this);
		if(Config.isNotifiable(this)){
			BaiduPushUtils.startBaiduPush(this);
		}
		
		//注册网络连接变化的广播接收者
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(NetWorkChangeReceiver.CONNECTIVITY_CHANGE_ACTION);
		mFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		networkChangeReceiver = new NetWorkChangeReceiver();
		// Registered here and unregistered in onDestroy; the two calls must stay paired or
		// unregisterReceiver throws.
		this.registerReceiver(networkChangeReceiver, mFilter);
    }
    
    /**
     * Tabs appear in the order added, and setFillTabDone is called once after the last addTab.
     */
    void initViews() {
		bottomBar.addTab("钓场", R.color.bottomtab_text_color, R.drawable.ground,
				TAG_GROUND,new MainTabClickListener(bottomBar, TAG_GROUND));
		bottomBar.addTab("钓行", R.color.bottomtab_text_color, R.drawable.exp,
				TAG_EXPERIENCE, new MainTabClickListener(bottomBar, TAG_EXPERIENCE));
		bottomBar.addTab("钓技", R.color.bottomtab_text_color, R.drawable.skill,
				TAG_SKILL, new MainTabClickListener(bottomBar, TAG_SKILL));
		bottomBar.addTab("渔友圈", R.color.bottomtab_text_color,
				R.drawable.discover, TAG_DISCOVER, new MainTabClickListener(
						bottomBar, TAG_DISCOVER));
		bottomBar.setFillTabDone();
	}
    /**
     * Every tab can always be selected. showContent brings its fragment up and unSelected hides
     * it, so fragments are kept and reused rather than recreated.
     */
    class MainTabClickListener extends BottomBar.TabClickListener{
		protected MainTabClickListener(BottomBar owner,final String TAG) {
			// BottomBar.TabClickListener is an inner class, so its constructor needs an enclosing
			// BottomBar instance, given with owner.super.
			owner.super(TAG);
		}

		@Override
		public boolean couldSelect(String Tag) {
			return true;
		}

		@Override
		public boolean showContent(String Tag) {
			dLog.d(MainActivity.this.TAG, "showContent Tag: " + Tag);
            // The discover badge is refreshed on every tab switch, not only when a red-point
            // message arrives.
            if(hasNew(MainActivity.this,Constant.ActTag.DiscoverMain))
        		bottomBar.getTabView(TAG_DISCOVER).setRenewalVisible(true);
        	else
        		bottomBar.getTabView(TAG_DISCOVER).setRenewalVisible(false);
        	
			boolean result = true;
			try {
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				// First visit: the fragment is created from its class name and added under the
				// same tag, so later findFragmentByTag calls find it. For example, the first tap
				// on 钓场 creates a GroundSheetFragment.
				if (fragment == null) {
					fragment = Fragment.instantiate(getBaseContext(), Tag);
					ft.add(R.id.content_layout, fragment, Tag);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				} else {
					// A detached fragment must be reattached; otherwise it was only hidden by
					// unSelected and is shown again.
					if(fragment.isDetached()){
						dLog.e(MainActivity.this.TAG, "attach fragment=" + fragment);
						ft.attach(fragment);
					}else
						ft.show(fragment);
					
					// Returning to the ground tab resets its request and puts the list header into
					// its refresh state.
					if(fragment instanceof GroundSheetFragment){
						((GroundSheetFragment)fragment).resetRequest();
						((GroundSheetFragment)fragment).listView.changeHeaderViewToRefresh();
					}
				}
				// Allowing state loss stops a tab switch after onSaveInstanceState from throwing
				// IllegalStateException; such a transaction may be lost when the activity is
				// restored.
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				// Any failure reports false back to the bottom bar.
				result = false;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public boolean unSelected(String Tag) {
			dLog.d(MainActivity.this.TAG, "unSelected " + Tag);
			try {
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Fragment fragment = fm.findFragmentByTag(Tag);
				// Hiding rather than removing keeps the fragment and its state for the next
				// showContent.
				if (fragment != null) 
					ft.hide(fragment);
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reports true even when the transaction threw.
			return true;
		}

	}
    /**
     * Red points are stored as strings and parsed with -1 as the default, and any other number
     * counts as new. For example, a stored "3" gives true and "-1" gives false.
     */
    public static boolean hasNew(Context context,int actTag){
    	return -1!=DataConverter.parseInt(Config.getRedPoint(context, actTag + ""), -1);
    }
    /**
     * Compares the two signature sets: order and duplicates are ignored, and an apk with no
     * signatures, a missing installed entry or any exception gives false.
     */
    private boolean hasSameSignature(String apkPath){
    	try {
    		PackageManager pm = getPackageManager();
    		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
    		PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
    		if(archive == null || archive.signatures == null || archive.signatures.length == 0
    				|| installed == null || installed.signatures == null)
    			return false;
    		return new HashSet<Signature>(Arrays.asList(archive.signatures))
    				.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
    	} catch (Exception e) {
    		e.printStackTrace();
    		return false;
    	}
    }
	@Override
	public void onDataLoading(int dataType) {
		
	}
	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		switch (dataType) {
		case DataType.Startup:
			// The city request carries the locally stored city version.
			CityRequest cityRequest = new CityRequest();
			cityRequest.setVersion(Config.getCityVersion(MainActivity.this));
			VolleyWrapper.makeJSONRequest(DataType.City, cityRequest, this);
			VolleyWrapper.makeJSONRequest(DataType.RedPoint, new RedPointRequest(), this);
			
			StartupInfo startupInfo = (StartupInfo)data;
			versionInfo = startupInfo.getVersion();
			if(versionInfo!=null){
				int updateLevel = versionInfo.checkUpdateLevel();
				final String str = DOWNLOADDIR + FILENAME;
				ApplicationInfo packageInfo = null;
				// packageInfo stays null when no cached apk exists, which skips the cache checks
				// below.
				if(FileUtil.isFileExist(str))
					packageInfo = IntentUtil.getApkInfo(MainActivity.this, str);
				// With no update pending, no dialog is shown and the cached apk is deleted.
				if(VersionInfo.NO_CHANGE !=updateLevel){
					final CommonDialog dlg = new CommonDialog(MainActivity.this);
					// A forced update hides the negative button and cannot be dismissed with back.
					if(versionInfo.isNeedForceDown())
						dlg.setNegativeInvisible().setCancelable(false);
					// A cached apk is offered for install only if it has this package name and
					// signatures, a higher version code than installed, and the server's version
					// ID equals the cached apk's version name. Otherwise a newer or older cached file
					// is renamed by its code (code 12 becomes lures12.apk), freeing FILENAME for
					// the next download; an equal code leaves it in place.
					if(null!=packageInfo){
						String pkName = packageInfo.packageName;
						int code = IntentUtil.getVerCode(MainActivity.this,str);
						if(getPackageName().equals(pkName) && hasSameSignature(str)){
							if(code >IntentUtil.getCurVerCode(MainActivity.this)){
								if(versionInfo.getVersionID().equals(getPackageManager().getPackageArchiveInfo(str, 0).versionName)){
									String content = versionInfo.getDescription() + "\n点击安装";
									dlg.setContent(content);
									dlg.setPositiveListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent i = new Intent();
											i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
											i.setAction("android.intent.action.VIEW");
											String strFilePath = DOWNLOADDIR + FILENAME;
											File file = new File(strFilePath);
											i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
											startActivity(i);
											dlg.dismiss();
										}
									}).show();
									// Leaves the switch, so the download prompt below never
									// replaces the install prompt on this same dialog.
									break;
								}else{
									String name = DOWNLOADDIR + "lures" + code + ".apk";
									FileUtil.renameFile(str, name);
								}
							}else if(code < IntentUtil.getCurVerCode(MainActivity.this)){
								String name = DOWNLOADDIR + "lures" + code + ".apk";
					    		FileUtil.renameFile(str, name);
							}
						}
					}
					// Reached whenever the cache was not offered for install; the same dialog is
					// reconfigured to download instead.
					String content = versionInfo.getDescription() + "\n立即升级";
					dlg.setContent(content);
					dlg.setPositiveListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The download job is a single static field, so any running job is
							// stopped before a new one replaces it.
							if(download != null)
								download.stopDownload();
							// Passing this as listener routes completion to DownLoadFinish, which
							// checks the file before installing.
							download = new DownloadJobInfo(DOWNLOADDIR, FILENAME, versionInfo.getDownloadUrl(),versionInfo.getMd5(), MainActivity.this);
							download.setCheckRequestFileSize(true);
							download.startDownload();
							dlg.dismiss();
						}
					}).show();
				}else{
					// No update is pending, so any cached apk at the download path is deleted.
					FileUtil.deleteFile(str);
				}
			}
			break;
		case DataType.UserInfo:
			// Stores the avatar URL, then broadcasts the image change so views can reload it.
			UserInfo userInfo = (UserInfo)data;
			Config.setUserAvartar(this, userInfo.getImgUrl());
			CommonTool.sendMessage(Constant.MSG_UserImageChanged);
			break;
		case DataType.City:
			CityDbParser cityDbParser = (CityDbParser)data;
			CityDBHelper cityDBHelper = CityDBHelper.getInstance(this);
			// Rebuilds the local city database from the returned JSON.
			cityDBHelper.parserAndResetCity(cityDbParser.getJSONObject());
			break;
		case DataType.RedPoint:
			RedPointList redPointList = (RedPointList)data;
			// Each point is stored under its id with its name as the value; hasNew later parses
			// that value as a number. For example, a DiscoverMain node named "2" turns the badge
			// on.
			if(redPointList.getPoints()!=null)
				for(CategoryNode node:redPointList.getPoints()){
					Config.setRedPoint(this, node.getId(), node.getName());
				}
			if(hasNew(this,Constant.ActTag.DiscoverMain))
        		bottomBar.getTabView(TAG_DISCOVER).setRenewalVisible(true);
        	else
        		bottomBar.getTabView(TAG_DISCOVER).setRenewalVisible(false);
			break;
		}
	}

	/**
	 * Failures are ignored, with no retry or message.
	 */
	@Override
	public void onDataLoadFailure(int dataType) {
		
	}
	
	@Override
	public void onBackPressed() {
		String tag = bottomBar.getCurTabTag();
		FragmentManager fm = getFragmentManager();
		// The cast assumes every tab fragment extends BaseFragment. The current tab gets first
		// chance at back, and only when it is absent or declines does the double-press exit apply.
		BaseFragment fragment = (BaseFragment)fm.findFragmentByTag(tag);
		if(fragment==null || !fragment.onBackPressed()){
			exitByDoubleClick();
		}
		return;
	}
    boolean isExit=false;
    /**
     * The first press sets isExit and shows a toast, and a Timer clears the flag after 2000 ms on
     * its own background thread. Presses at 0 ms and 1500 ms finish the activity; presses at 0 ms
     * and 2500 ms just show the toast again.
     */
    private void exitByDoubleClick() {
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; 
                }
            }, 2000);
        } else {
            finish();
        }
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registrations from onCreate, then stops any download, since the static job
		// would otherwise outlive the activity.
		unregisterReceiver(networkChangeReceiver);
		CommonTool.UnRegisterHandler(Constant.ActTag.HomeMain);
		HelpImageManager.free();
		if(download!=null){
			download.stopDownload();
			download = null;
		}
		// Clears the contents of the temp directory each time the main screen is destroyed.
		FileUtil.deleteFilesInDir(FileUtil.getTmpDirPath());
	}
	
	//升级下载任务
    public static DownloadJobInfo download;
    
	/**
	 * Forwards each connectivity change as MSG_NetworkChanged through CommonTool.
	 */
	class NetWorkChangeReceiver extends BroadcastReceiver{
		public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(CONNECTIVITY_CHANGE_ACTION)){
				dLog.e(TAG,"NetWorkChanged");
				CommonTool.sendMessage(Constant.MSG_NetworkChanged);
			}
		}
	}

	@Override
	public void DownLoadUpdate(DownloadJobInfo download, String url) {
		
	}
	@Override
	public void DownLoadFinish(DownloadJobInfo download, String url) {
		// An apk that cannot be parsed is deleted. So is one with another package name or other
		// signatures; the signature check only runs when the names match. Otherwise the version ID
		// is saved and the installer is opened on the file.
		if(download != null){
			ApplicationInfo packageInfo = IntentUtil.getApkInfo(MainActivity.this,download.getFilePath());
			if(packageInfo == null){
				FileUtil.deleteFile(download.getFilePath());
			}else{
				String pkName = packageInfo.packageName;
				if(!getPackageName().equals(pkName) || !hasSameSignature(download.getFilePath()))
					FileUtil.deleteFile(download.getFilePath());
				else{
					if(null != versionInfo)
						Config.setNewVersion(this, versionInfo.getVersionID());
					Intent i = new Intent();
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.setAction("android.intent.action.VIEW");
					i.setDataAndType(Uri.fromFile(new File(download.getFilePath())), "application/vnd.android.package-archive");
					startActivity(i);
				}
			}
		}
	}
	@Override
	public void FileSizeUpdate(DownloadJobInfo download, String url) {
		
	}
	@Override
	public void DownLoadException(DownloadJobInfo download, String url) {
		
	}
}
