/*
 * Base data class for items that carry an image. It holds an image URL annotated with the JSON key
 * "imgurl", a scale type, and default and error resource ids. getBitmap fetches the bitmap for its
 * URL from the ImagesManager image cache. It also supplies a Parcelable creator and an empty
 * Release that subclasses such as CategoryNode extend.
 */
package com.solririo.pioneer.datacenter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.solririo.pioneer.image.ImagesManager;
import com.solririo.pioneer.interfaces.ReleaseAble;
import com.solririo.pioneer.util.Validator;

/**
 * (图片附件)，相关数据类，或继承此类，或继承类中有成员变量指向此类。
 * <p>
 * 此类负责定义或者提供一些图片操作需要的信息。如 图片url，本地资源文件id，等。
 */
public class ImageAble extends ParcelableInfo implements ReleaseAble {

	@JSONField(key = "imgurl")
	protected String imgUrl;

	int scaleType;
	int defaultImageResId = -1;
	int errorImageResId;

	public ImageAble() {
		super();
	}

	@Override
	public void Release() {

	}

	public void setScaleType(int scaleType) {
		this.scaleType = scaleType;
	}

	public int getScaleType() {
		return scaleType;// default 0
	}

	public int getImageFormatType() {
		return 0;// default
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imageUrl) {
		// Values that Validator.isEffective rejects are ignored and the previous URL stays in
		// place, so this setter cannot clear it.
		if (Validator.isEffective(imageUrl)) {
			this.imgUrl = imageUrl;
		}
	}

	/**
	 * 此类绑定的默认图片资源ID
	 */
	public int getDrawableResid() {
		return defaultImageResId;
	}

	public Bitmap getBitmap() {
		return ImagesManager.getImageCache().getBitmap(getImgUrl());
	}

	// --------------------------------------------------------------
	public static final Parcelable.Creator<ImageAble> CREATOR = new Parcelable.Creator<ImageAble>() {
		public ImageAble createFromParcel(Parcel source) {
			ImageAble info = new ImageAble();
			info.readFromParcel(source);
			return info;
		}

		public ImageAble[] newArray(int size) {
			return new ImageAble[size];
		}
	};

	@Override
	public Parcelable.Creator<? extends ParcelableInfo> getCreator() {
		return CREATOR;
	}

}
