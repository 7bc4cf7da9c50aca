/*
 * Runs a dialog that offers WeChat friends, WeChat Moments, QQ and Sina Weibo sharing through one
 * OnekeyShare, with the app site as the default link. Callers set the type, content id, title,
 * text, image and url before showing it. Each platform click rewrites the title and text from
 * shareTitle and text according to shareType, then shows the share UI. On completion a Share
 * request is sent with this dialog as its listener, and the server reply shows a toast and
 * dismisses the dialog.
 */
package com.solririo.pioneer.share;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solririo.pioneer.R;
import com.solririo.pioneer.datacenter.DataType;
import com.solririo.pioneer.interfaces.DataLoadListener;
import com.solririo.pioneer.util.CommonTool;
import com.solririo.pioneer.util.Validator;
import com.solririo.pioneer.view.ImageTextView;
import com.solririo.pioneer.volley.VolleyWrapper;

import java.util.HashMap;

public class ShareDialog extends Dialog implements PlatformActionListener, DataLoadListener {

	OnekeyShare share = new OnekeyShare();
	private ImageTextView itvMMMoments;
	private ImageTextView itvMM;
	private ImageTextView itvSina;
	private ImageTextView itvQQ;
	/**
	 * Each platform handler switches on this value to choose the title and text wording.
	 */
	int shareType = ShareType.Article;
	String contentId;
	String shareTitle;
	/**
	 * Appended to the Weibo text; it changes only through setUrl with a url that
	 * Validator.isEffective accepts.
	 */
	String shareUrl;
	String text;
	
	public ShareDialog(Context context) {
		this(context, R.style.MyDialogTheme);
	}
	
	public ShareDialog(Context context, int theme) {
		super(context, theme);
		
		// setContentView in init must come before findViews, or the lookups find no views.
		init(context);
        findViews();
        setListeners();
        
        ShareSDK.initSDK(context);

	}
	
	private void init(Context context){
		setContentView(R.layout.sharedialog);
		
		share.setCallback(this);
		
		shareUrl = "http://www.app.example";
		share.setTitleUrl("http://www.app.example");
		share.setUrl("http://www.app.example");
				
	}
	
	private void findViews(){
		itvMMMoments = (ImageTextView) findViewById(R.id.itv_mmfriends);
        itvMM = (ImageTextView) findViewById(R.id.itv_mm);
        itvSina = (ImageTextView) findViewById(R.id.itv_sina);
        itvQQ = (ImageTextView) findViewById(R.id.itv_qq);
		
	    // Taps on the empty area around the panel close the dialog.
	    findViewById(R.id.emptyview).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dismiss();				
			}});
	}
	
	private void setListeners(){
		itvMM.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) { 
				share.setPlatform(Wechat.NAME);
				share.setTitle(getShareTitle());
				// For Article and FishingGroud, setText also overwrites the text field, so later
				// reads of getText return the fixed sentence. Mission prefixes the title and sends
				// the title, a space and the text. Bubble and the other types fall to default,
				// which pushes the stored text back into share.
				switch(shareType){
				case ShareType.Article:
				case ShareType.FishingGroud:
					setText("分享自「渔乐宝典」，尽享渔乐精彩。");
					break;
				case ShareType.Mission:
					share.setTitle("【钓场活动】" + getShareTitle());
					share.setText(getShareTitle() + " " + getText());
					break;
					default:
						setText(getText());
				}
				
				share.show(getContext());
			}});
		
		
		itvMMMoments.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) { 
				share.setPlatform(WechatMoments.NAME);
				
				share.setTitle(getShareTitle());
				
				// Mission puts the text into the title and leaves the share text as an earlier
				// call set it. Bubble joins title and text, for example "T" and "X" become "TX".
				switch(shareType){
				case ShareType.Article:
				case ShareType.FishingGroud:					
					share.setText(getShareTitle());
					break;
				case ShareType.Mission:
					share.setTitle("【钓场活动】" + getShareTitle() + getText());
					break;
				case ShareType.Bubble:
					share.setText(getShareTitle() + getText());
					break;
				default:
					share.setText(getText());
					break;						
				}
				
				share.show(getContext());
			}});
		
		itvQQ.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				 
				share.setPlatform(QQ.NAME);
				
				// There is no default, so other types keep whatever title and text share already
				// holds. Bubble keeps the earlier title.
				switch(shareType){
				case ShareType.Article:
					share.setText(getShareTitle());
					share.setTitle("【渔乐宝典】");
					break;
				case ShareType.FishingGroud:
					share.setText(getShareTitle());
					share.setTitle("【渔乐宝典-钓场】");
					break;
				case ShareType.Mission:			
					share.setTitle("【钓场活动】");
					share.setText(getShareTitle() + " " + getText());					
					break;
				case ShareType.Bubble:
					share.setText(getText());
					break;
				}
								
				share.show(getContext());
				
			}});
		

		
		itvSina.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) { 
				 
				share.setPlatform(SinaWeibo.NAME);
				// Each case ends the Weibo text with the attribution and shareUrl; for Mission
				// with title T and text X, it starts with the activity tag, then TX, then the
				// attribution and the link.
				switch(shareType){
				case ShareType.Article:
				case ShareType.FishingGroud:
					share.setTitle(getShareTitle());
					share.setText(getShareTitle() + "(分享自@渔乐宝典) " + shareUrl);
					break;
				case ShareType.Mission:
					share.setTitle(getShareTitle());
					share.setText("【钓场活动】"+getShareTitle() + getText() + "(分享自@渔乐宝典) " + shareUrl);
					break;
				case ShareType.Bubble:
					share.setTitle(getShareTitle());
					share.setText(getShareTitle() + getText() + "(分享自@渔乐宝典) " + shareUrl);
					break;
				}
				
				
				// The SKYBLUE theme set here stays in share for later taps on other platforms.
				share.setTheme(OnekeyShareTheme.SKYBLUE);
				share.show(getContext());
				
			}});
	}
	
	public void setShareType(int shareType){
		this.shareType = shareType;
	}
	
	
	public void setContentId(String contentId){
		this.contentId = contentId;
	}
	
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
	
	public void setImagePath(String imagePath){
		share.setImagePath(imagePath);
	}
	
	public void setImageUrl(String imgUrl){
		share.setImageUrl(imgUrl);
	}

	public void setUrl(String url){
		// A url that is not accepted leaves the default link in shareUrl and in share.
		if(Validator.isEffective(url)==true){
			shareUrl = url;
			share.setUrl(url);
			share.setTitleUrl(url);
		}
	}
	
	
	@Override
	public void onDataLoading(int what) {

	}

	/**
	 * Receives the server reply to the Share report made in onComplete.
	 */
	@Override
	public void onDataLoadSucess(int what, Object data, Object request) {
		CommonTool.ToastShort(getContext(), "分享成功");
		dismiss();
	}

	/**
	 * A failed report gets the same toast and dismiss as a successful one.
	 */
	@Override
	public void onDataLoadFailure(int what) {
		CommonTool.ToastShort(getContext(), "分享成功");
		dismiss();
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		ShareRequest request = new ShareRequest();
		request.setId(contentId);
		request.setShareType(shareType);
		// Bubble shares are reported with the Article type code.
		if(ShareType.Bubble  == shareType){
			request.setShareType(ShareType.Article);
		}
		// Passing this dialog as the listener routes the reply to onDataLoadSucess or
		// onDataLoadFailure.
		VolleyWrapper.makeJSONRequest(DataType.Share, request, this);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

	}

}
