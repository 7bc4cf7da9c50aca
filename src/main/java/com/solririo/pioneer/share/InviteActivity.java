/*
 * Shows an invite screen inside the base layout and prepares one OnekeyShare with the app link, a
 * bundled logo image, a fixed title, and a text that includes the user's phone number from Config.
 * Tapping the WeChat or QQ item opens the share UI for that platform. The SMS item instead opens a
 * messaging app with the title, text and link joined into one body. When a share completes, the
 * content id and share type go to VolleyWrapper as a Share request that has no listener.
 */
package com.solririo.pioneer.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.solririo.pioneer.BaseActivity;
import com.solririo.pioneer.Config;
import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.view.TitleBar;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.HashMap;

public class InviteActivity extends BaseActivity implements PlatformActionListener {

	private TitleBar titlebar;
	private View itvSMS;
	private View itvMM;
	private View itvQQ;
	/**
	 * One OnekeyShare serves every button, so values set by one handler stay for the next; for
	 * example, the QQ title stays in place for a later WeChat tap.
	 */
	OnekeyShare share = new OnekeyShare();
	Context context;
	/**
	 * Defaults to Invite and is sent unchanged in the report built by onComplete.
	 */
	int shareType = ShareType.Invite;
	/**
	 * Stays null unless setContentId is called before the share completes.
	 */
	String contentId;
	String shareTitle;
	String text;
	String hostUrl = "http://www.app.example";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.baseactivity);
		
		// Registers this activity so onComplete, onCancel and onError receive the platform
		// results.
		share.setCallback(this);
		
		share.setTitleUrl(hostUrl);
		share.setUrl(hostUrl);
		// Copies the drawable to a temporary file; the path is null if saving fails.
		share.setImagePath(ShareTool.makeShareImagePath(this, R.drawable.sharelogo));//此处为分享不同的图片
		
		// The setters store the values in the fields that the SMS handler reads and also push them
		// into share.
		setShareTitle("助我渔获爆箱的「渔乐宝典」，也推荐你使用。");
		setText("注册完成输入我的手机号("+ Config.getUserPhone(this)+")，精选内容等你来发现。");
		
		titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.setCurActivity(this);
		titlebar.setTitle("邀请好友");
		
		ViewGroup content_layout = (ViewGroup) findViewById(R.id.content_layout);
		// Inflated without a parent and then added to content_layout by hand.
		ViewGroup contentRoot = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.invitedlg, null, false);
		content_layout.addView(contentRoot);
		
		itvSMS = contentRoot.findViewById(R.id.sms);
		itvMM = contentRoot.findViewById(R.id.mm);
		itvQQ = contentRoot.findViewById(R.id.qq);
		setListeners();
		// Runs at the end of onCreate, so it comes before any tap can reach share.show.
		ShareSDK.initSDK(this);
	}
	
	private void setListeners(){
		itvMM.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				share.setPlatform(Wechat.NAME);
				share.show(context);
			}});
		itvSMS.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// With title T and text X, the body is T, then X, then the download label, then
				// hostUrl, with no separators.
				String content = getShareTitle() + getText() + "点这里可以下载："+hostUrl;
				try { 
				   // The smsto: URI has no number, so the user picks the recipient in the
				   // messaging app.
				   Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")); 
				   sendIntent.putExtra("sms_body", content);
				   startActivity(sendIntent);
				}
				catch (Exception e) { // no SMS app available, ignore
				} 
			}});
		itvQQ.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				share.setPlatform(QQ.NAME);
				// Replaces the invitation title with a shorter fixed one, which stays in share
				// afterwards.
				share.setTitle("助我渔获爆箱的「渔乐宝典」");
				share.show(context);
			}});
	}
	public void setShareType(int shareType){
		this.shareType = shareType;
	}
	
	
	public void setContentId(String contentId){
		this.contentId = contentId;
	}
	
	/**
	 * Sets the window title and the share title together.
	 */
	public void setTitle(String title){
		super.setTitle(title);
		setShareTitle(title);
	}
	
	public void setShareTitle(String title){
		this.shareTitle = title;		
		share.setTitle(title);
	}
	
	public String getShareTitle(){
		return shareTitle;
	}
	
	public void setText(String text){
		this.text = text;		
		share.setText(text);
	}
	
	public String getText(){
		return text;
	}
	
	/**
	 * These forward only to share; the SMS body still uses hostUrl and the stored fields.
	 */
	public void setImagePath(String imagePath){
		share.setImagePath(imagePath);
	}
	
	public void setImageUrl(String imgUrl){
		share.setImageUrl(imgUrl);
	}


	public void setUrl(String url){
		share.setUrl(url);
	}
	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// Reports the completed share through shareType and contentId as they were set at this
		// moment.
		ShareRequest request = new ShareRequest();
		request.setId(contentId);
		request.setShareType(shareType);
		// The null listener means the server reply is not handled here.
		VolleyWrapper.makeJSONRequest(DataType.Share, request, null);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

	}

}
