/*
 * Builds the settings screen inside the base layout and wires each entry to its action: web pages,
 * password reset, feedback, logout, cache clearing, new-ground submission, invites, account
 * binding and a Wi-Fi alert switch. The update entry either installs an apk already on disk or
 * sends a VersionRequest. A successful version response starts a DownloadJobInfo that is also
 * stored in MainActivity.download. Download callbacks pass PROGRESS or FINISHED codes to the
 * handler. On FINISHED the handler checks the package name before launching the installer.
 * onDestroy stops the job and clears the shared reference.
 */
package com.solririo.pioneer.more;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.Config.OnServerChangeListener;
import com.solririo.pioneer.Constant;
import com.solririo.pioneer.MainActivity;
import com.solririo.pioneer.R;
import com.solririo.pioneer.WebViewActivity;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.datacenter.VersionInfo;
import com.solririo.pioneer.download.DownloadJobInfo;
import com.solririo.pioneer.download.DownloadJobInfo.DownloadListener;
import com.solririo.pioneer.ground.NewGroundActivity;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.share.InviteActivity;
import com.solririo.pioneer.usercenter.LoginActivity;
import com.solririo.pioneer.usercenter.ResetPasswordActivity;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.IntentUtil;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.io.File;

public class SettingsActivity extends BaseActivity implements
		DataLoadListener, OnServerChangeListener, DownloadListener {

	String TAG = "SettingsActivity";
	TitleBar  titlebar;
	RadioGroup servers;
	View waittingView;
	View clearcache;
	View logout;
	View feedback;
	View commitGround;
	View update;
	View bindAccount;
	View about;
	View agreement;
	View help;
	View invite;
	View resetPassword;

	TextView tv_about;
	TextView updateStausView;
	ProgressBar progressbar;
	ImageView switch_wifi;

	VersionInfo versionInfo;
	Handler handler;
	/**
	 * Message codes that the download callbacks pass to handler; handleMessage switches on them.
	 */
	final int FINISHED = 1;
	final int PROGRESS = 2;
	final String DOWNLOADDIR = FileUtil.getRootEx();
	final String FILENAME = "lures.apk";
	/**
	 * A plain concatenation, so any path separator between the directory and the file name must
	 * come from getRootEx().
	 */
	final String apkPath =DOWNLOADDIR+FILENAME;
	
	/**
	 * The current download job; onDataLoadSucess also stores it in MainActivity.download, so both
	 * fields can point at the same object.
	 */
	DownloadJobInfo download;
	boolean isBinded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseactivity);
		// Defaults to false when the caller passes no extra, which leaves the bind entry eligible
		// to be shown.
		isBinded = this.getIntent().getBooleanExtra("isAccountBinded", false);
		titlebar=(TitleBar)findViewById(R.id.titlebar) ;
		titlebar.setTitle("设置");
		titlebar.setCurActivity(this);
		
		ViewGroup root = (ViewGroup) findViewById(R.id.content_layout);
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Inflated without a parent and then added to content_layout, so the settings rows appear
		// below the base layout's title bar.
		ViewGroup contentRoot = (ViewGroup) mInflater.inflate(R.layout.settings,
				null, false);
		root.addView(contentRoot);
		
		logout = contentRoot.findViewById(R.id.tv_logout);
		feedback = contentRoot.findViewById(R.id.tv_feedback);
		update = contentRoot.findViewById(R.id.tv_versionupdate);
		progressbar = (ProgressBar) contentRoot
				.findViewById(R.id.progressbar);
		waittingView = contentRoot.findViewById(R.id.waittingbar);

		updateStausView = (TextView) contentRoot
				.findViewById(R.id.tv_versionupdate_status);
		tv_about = (TextView) contentRoot.findViewById(R.id.tv_about);
		about = contentRoot.findViewById(R.id.layout_about);
		help 	= contentRoot.findViewById(R.id.tv_help);
		agreement = contentRoot.findViewById(R.id.tv_agreement);
		clearcache 	= contentRoot.findViewById(R.id.tv_clearcache);
		commitGround = contentRoot.findViewById(R.id.tv_newground);
		invite = contentRoot.findViewById(R.id.tv_invite);
		bindAccount = contentRoot.findViewById(R.id.tv_bindaccount);
		resetPassword = contentRoot.findViewById(R.id.layout_password);
		// Looked up on the activity rather than contentRoot; this works only because contentRoot
		// was attached to the window at the addView call above.
		switch_wifi = (ImageView)findViewById(R.id.switch_wifialert);
		
		servers = (RadioGroup) contentRoot.findViewById(R.id.radioGroup);
		
		// The bind entry appears only for a logged-in user whose account is not yet bound;
		// onActivityResult hides it again after a successful bind.
		if(!isBinded && Config.isUserLogin(this)){
			bindAccount.setVisibility(View.VISIBLE);
		}else{
			bindAccount.setVisibility(View.GONE);
		}

		// Created with no arguments on the UI thread during onCreate, so it uses the main looper
		// and its handler code can update views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case FINISHED:
					if (download != null) {
						// Only install the downloaded apk if it belongs to this app
						ApplicationInfo apkInfo = IntentUtil.getApkInfo(SettingsActivity.this,download.getFilePath());
						if(apkInfo == null){
							FileUtil.deleteFile(download.getFilePath());
							updateStausView.setText("文件出错,请重试");
							break;
						}
						String packageName = apkInfo.packageName;
						if(!getPackageName().equals(packageName)){
							FileUtil.deleteFile(download.getFilePath());
							updateStausView.setText("文件出错,请重试");
							break;
						}
						// Stores the new version id. The startup check and the update click
						// compare it against "3.0.1" to decide whether the apk on disk is still
						// worth installing.
						Config.setNewVersion(SettingsActivity.this, versionInfo.getVersionID());
						updateStausView.setText("安装");
						Intent i = new Intent();
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						i.setAction("android.intent.action.VIEW");
						i.setDataAndType(Uri.fromFile(new File(download.getFilePath())), "application/vnd.android.package-archive");
						startActivity(i);
					}
					break;
				case PROGRESS:
					if (download != null) {
						// The maximum is set before the progress so the bar scales against the
						// current total; for example, a total of 2000000 and a current size of
						// 500000 fill a quarter of the bar.
						progressbar.setMax((int) download.getTotalSize());
						progressbar.setProgress((int) download.getCurSize());
					}
					break;
				}
			}
		};
		help.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Each web entry sends its page to WebViewActivity through the "uri" extra; only
				// the about entry also sets a "title".
				bundle.putString("uri", "http://help.app.example");
				Intent intent = new Intent(SettingsActivity.this,WebViewActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		agreement.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("uri", "http://terms.app.example");
				Intent intent = new Intent(SettingsActivity.this,WebViewActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		about.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("uri", "http://about.app.example");
				bundle.putString("title", "关于我们");
				Intent intent = new Intent(SettingsActivity.this,WebViewActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		resetPassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,ResetPasswordActivity.class);
				intent.putExtra("forgotten", false);
				startActivity(intent);
			}
		});
		logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the stored login, broadcasts MSG_LoginOut, and returns LoginOut to the
				// calling activity before closing.
				Config.setLoginout(SettingsActivity.this);
				CommonTool.sendMessage(Constant.MSG_LoginOut);
				setResult(Constant.ActTag.LoginOut);
				finish();
			}
		});
		feedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,FeedbackActivity.class);
				startActivity(intent);
			}
		});
		// At startup, the status reads install only if the apk exists, parses, and the stored
		// version differs from "3.0.1". Unlike the FINISHED path, this check does not compare
		// package names.
		if (FileUtil.isFileExist(apkPath)) {
			ApplicationInfo apkInfo = IntentUtil.getApkInfo(SettingsActivity.this,apkPath);
			if(apkInfo != null){
				if (VersionInfo.NO_CHANGE != VersionInfo.checkUpdateLevel("3.0.1", Config.getNewVersion(SettingsActivity.this))){
					updateStausView.setText("安装");
				}
			}
		}
		
		update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the startup test; when it passes, the installer opens on the existing
				// file and the return skips the network check.
				if (FileUtil.isFileExist(apkPath)) {
					ApplicationInfo apkInfo = IntentUtil.getApkInfo(SettingsActivity.this,apkPath);
					if(apkInfo != null){
						if (VersionInfo.NO_CHANGE != VersionInfo.checkUpdateLevel("3.0.1", Config.getNewVersion(SettingsActivity.this))){
							Intent i = new Intent();
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							i.setAction("android.intent.action.VIEW");
							i.setDataAndType(Uri.fromFile(new File(DOWNLOADDIR+ FILENAME)),"application/vnd.android.package-archive");
							startActivity(i);
							return;
						}
					}
				}
				
				// The response comes back through onDataLoading, onDataLoadSucess or
				// onDataLoadFailure on this activity.
				VersionRequest request = new VersionRequest();
				VolleyWrapper.makeJSONRequest(DataType.Version, request, SettingsActivity.this);
			}
		});

		clearcache.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting to the view's queue runs the deletions on the main thread after this
				// click handler returns, so the toast is shown before any file is removed.
				v.post(new Runnable() {
					
					@Override
					public void run() {
						// Clears three places: the temp directory, the volley folder inside the
						// app cache directory, and the external cache root.
						FileUtil.deleteFilesInDir(FileUtil.getTmpDirPath());
						FileUtil.deleteFilesInDir(
								v.getContext().getCacheDir() + "/volley");
						FileUtil.deleteFilesInDir(FileUtil
								.getCacheRootEx());
					}
				});
				CommonTool.ToastShort(SettingsActivity.this, "已清除");
			}
		});
		
		commitGround.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent;
				// A logged-out user is sent to login for a result; onActivityResult opens
				// NewGroundActivity only when the result is LoginSuccess.
				if(!Config.isUserLogin(SettingsActivity.this)){
					intent = new Intent(SettingsActivity.this, LoginActivity.class);
					startActivityForResult(intent,Constant.ActTag.Login);
				}else{
					intent = new Intent(SettingsActivity.this, NewGroundActivity.class);
					startActivity(intent);
				}
			}
		});
		bindAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, BindAccountActivity.class);
				startActivityForResult(intent, Constant.ActTag.BindAccount);
			}
		});
		
		invite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent;
				// This login is started without a result, so after logging in the user has to tap
				// invite again.
				if(!Config.isUserLogin(SettingsActivity.this)){
					intent = new Intent(SettingsActivity.this,LoginActivity.class);
					startActivity(intent);
					return;
				}else{
					intent = new Intent(SettingsActivity.this,InviteActivity.class);
					startActivity(intent);
				}
			}
		});
		switch_wifi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the stored flag and swaps the icon to match; the block after this listener
				// sets the first icon from the same flag.
				if(Config.isWifiAlert(SettingsActivity.this)){
					switch_wifi.setImageResource(R.drawable.switchoff);
					Config.setWifiAlert(SettingsActivity.this, false);
				}else{
					switch_wifi.setImageResource(R.drawable.switchon);
					Config.setWifiAlert(SettingsActivity.this, true);
				}
			}
		});
		if(Config.isWifiAlert(this)){
			switch_wifi.setImageResource(R.drawable.switchon);
		}else{
			switch_wifi.setImageResource(R.drawable.switchoff);
		}
	}

	/**
	 * Maps a server tag to its radio button id. Unknown or null tags fall back to radio_alpha,
	 * since equals on a null argument returns false.
	 */
	int getRadioIdByTag(String tag) {
		int id = R.id.radio_alpha;
		if ("alpha".equals(tag)) {
			id = R.id.radio_alpha;
		} else if ("beta".equals(tag)) {
			id = R.id.radio_beta;
		} else if ("release".equals(tag)) {
			id = R.id.radio_release;
		}
		return id;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, so returning from login or logout updates the logout and
		// password rows.
		if(Config.isUserLogin(this)){
			logout.setVisibility(View.VISIBLE);
			resetPassword.setVisibility(View.VISIBLE);
		}else{
			logout.setVisibility(View.GONE);
			resetPassword.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDataLoading(int dataType) {
		// Only the Version request shows the spinner; Token requests from onServerChanged leave
		// the UI unchanged.
		switch (dataType) {
		case DataType.Version:
			waittingView.setVisibility(View.VISIBLE);
			updateStausView.setText("正在检查更新");
			break;
		}
	}

	@Override
	public void onDataLoadSucess(int dataType, Object data, Object request) {
		switch (dataType) {
		case DataType.Version:
			waittingView.setVisibility(View.GONE);
			versionInfo = (VersionInfo) data;
			// Any level other than NO_CHANGE starts a download. A job already in
			// MainActivity.download is stopped first, so two jobs never write the same lures.apk.
			int updateLevel = versionInfo.checkUpdateLevel();
			if (VersionInfo.NO_CHANGE != updateLevel) {
				updateStausView.setText("下载中...");
				download = MainActivity.download;
				if (null != download) {
					download.stopDownload();
				}
				// Passes the server's url and md5 to the job, with this activity as its listener,
				// and stores it in both fields.
				download = MainActivity.download = new DownloadJobInfo(DOWNLOADDIR, FILENAME, versionInfo.getDownloadUrl(), versionInfo.getMd5(),this);
				download.startDownload();
				progressbar.setVisibility(View.VISIBLE);
			} else {
				updateStausView.setText("已经是最新版本");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onDataLoadFailure(int dataType) {
		// Runs for every data type, including Token, so a failed token refresh also clears the
		// update status and shows the network toast.
		waittingView.setVisibility(View.GONE);
		updateStausView.setText("");
		CommonTool.ToastShort(this, "网络服务异常");
	}

	@Override
	public void onServerChanged(String server) {
		// Requests a fresh token and broadcasts MSG_ServerChanged.
		TokenRequest request = new TokenRequest();
		VolleyWrapper.makeJSONRequest(DataType.Token, request, this);
		CommonTool.sendMessage(Constant.MSG_ServerChanged);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case Constant.ActTag.Login:
			if(Constant.ActTag.LoginSuccess == resultCode){
				Intent intent = new Intent(SettingsActivity.this, NewGroundActivity.class);
				startActivity(intent);
			}
			break;
		case Constant.ActTag.BindAccount:
			if(RESULT_OK == resultCode){
				bindAccount.setVisibility(View.GONE);
				CommonTool.sendMessage(Constant.MSG_UserInfoChanged);
			}
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (download != null) {
			download.stopDownload();
			// The shared field is cleared only if it still holds this activity's job, so a newer
			// job assigned elsewhere is left alone.
			if (MainActivity.download == download) {
				MainActivity.download = null;
			}
		}
	}

	@Override
	public void DownLoadUpdate(DownloadJobInfo download, String url) {
		// Only the code is forwarded; handleMessage reads the sizes and file path from the
		// download field, not from this argument.
		CommonTool.sendMessage(handler, PROGRESS);
	}

	@Override
	public void DownLoadFinish(DownloadJobInfo download, String url) {
		CommonTool.sendMessage(handler, FINISHED);
	}

	@Override
	public void FileSizeUpdate(DownloadJobInfo download, String url) {
		
	}

	@Override
	public void DownLoadException(DownloadJobInfo download, String url) {
		
	}

}
