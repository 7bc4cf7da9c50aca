/*
 * Provides static helpers that save an image to a temporary file for sharing and that check
 * ShareSDK authorization for QQ, Tencent Weibo, Sina Weibo and WeChat.
 */
package com.solririo.pioneer.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.solririo.pioneer.datacenter.ImageAble;
import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.util.FileUtil;
import com.solririo.pioneer.util.Validator;

public class ShareTool {
	
	/**
	 * Returns null when imga is null, its url is not accepted, or saving the bitmap fails.
	 * Otherwise the file name comes from the image url.
	 */
	public static String makeShareImagePath(ImageAble imga){
		String path = null;
		if(imga != null && Validator.isEffective(imga.getImgUrl()) == true){
			path = FileUtil.getExTmpDirPath() + FileUtil.makeFilenameForUrl(imga.getImgUrl());
			boolean isOk = ImagesManager.saveBitmap(imga.getBitmap(), path);
			if(isOk == false)
				path = null;
		}
		return path;
	}
	
	public static String makeShareImagePath(Context context, int res){
		String path = null;
 
		// The resource id, turned into a string, stands in for the url when naming the file.
		path = FileUtil.getExTmpDirPath() + FileUtil.makeFilenameForUrl(res+"");
		boolean isOk = ImagesManager.saveBitmap(ImagesManager.decodeResource(context, res), path);
		if(isOk == false)
			path = null;
		 
		return path;
	}
	
	public static boolean isQQAuthValid(Context context){
		// Each check creates a new Platform instance and asks whether it has valid stored
		// authorization.
		Platform plat = new QQ(context);
		return plat.isAuthValid();
	}
	
	public static boolean isTencentWeiboAuthValid(Context context){
		Platform plat = new TencentWeibo(context);
		return plat.isAuthValid();
	}
	
	public static boolean isSinaAuthValid(Context context){
		Platform plat = new SinaWeibo(context);
		return plat.isAuthValid();
	}
	
	public static boolean isMMAuthValid(Context context){
		Platform plat = new Wechat(context);
		return plat.isAuthValid();
	}
}
