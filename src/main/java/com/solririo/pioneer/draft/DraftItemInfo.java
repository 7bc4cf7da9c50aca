/*
 * One piece of a draft (text, picture, map, location, or a group of pictures) that can be written
 * as JSON for upload and rebuilt from a Parcel through CREATOR. draftType decides which fields
 * makeJsonObject writes. A PictureGroup keeps its pictures in draftChilds, which makeJsonObject
 * does not write, so callers such as DraftRequest expand groups themselves.
 */
package com.solririo.pioneer.draft;

import android.os.Parcel;
import android.os.Parcelable;

import com.solririo.pioneer.datacenter.ImageAble;
import com.solririo.pioneer.datacenter.JSONField;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DraftItemInfo extends ImageAble {
	int draftType;                    //草稿布局，参见DraftType
	String content;
	//地图定位坐标
	double glng;
	double glat;
	boolean isCover;                  //是否为封面
	/**
	 * Marks this field with the JSON key "filePath".
	 */
	@JSONField(key = "filePath")
	String filePath;                  //原始图片路径
	/**
	 * Used only by PictureGroup items and null until set.
	 */
	ArrayList<DraftItemInfo> draftChilds;     //子图片
	
	public int getDraftType() {
		return draftType;
	}
	public void setDraftType(int draftType) {
		this.draftType = draftType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isCover() {
		return isCover;
	}
	public void setCover(boolean isCover) {
		this.isCover = isCover;
	}
	public double getGlng() {
		return glng;
	}
	public void setGlng(double glng) {
		this.glng = glng;
	}
	public double getGlat() {
		return glat;
	}
	public void setGlat(double glat) {
		this.glat = glat;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public ArrayList<DraftItemInfo> getDraftChilds() {
		return draftChilds;
	}
	public void setDraftChilds(ArrayList<DraftItemInfo> draftChilds) {
		this.draftChilds = draftChilds;
	}
	
	/**
	 * type is written as a string. Text and Map add content; Picture also adds iscover as "1" or
	 * "0"; Location adds content plus numeric lat/lng. Any other type gets only type. On a
	 * JSONException the stack trace is printed and the partly filled object is returned.
	 */
	public JSONObject makeJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", draftType+"");
			switch (draftType) {
			case DraftType.Text:
				obj.put("content", getContent());
				break;
			case DraftType.Picture:
				obj.put("content", getContent());
				if (isCover) {
					obj.put("iscover", "1");
				} else {
					obj.put("iscover", "0");
				}
				break;
			case DraftType.Map:
				obj.put("content", getContent());
				break;
			case DraftType.Location:
				obj.put("content", getContent());
				obj.put("groundlat", getGlat());
				obj.put("groundlng", getGlng());
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public static final Parcelable.Creator<DraftItemInfo> CREATOR = new Parcelable.Creator<DraftItemInfo>() {
        @Override
        public DraftItemInfo createFromParcel(Parcel source) {
            DraftItemInfo data = new DraftItemInfo();
            // Fields are filled by readFromParcel, inherited from ImageAble.
            data.readFromParcel(source);
            return data;
        }

        @Override
        public DraftItemInfo[] newArray(int size) {
            return new DraftItemInfo[size];
        }
    };
}
