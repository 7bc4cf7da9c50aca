/*
 * Describes a draft upload: the URL is chosen by draftType, and static helpers turn a
 * DraftItemInfo list into multipart form fields and a map from image name to file path. Both
 * helpers must be given the same list, so the image names listed in the "list" field match the
 * file map's keys.
 */
package com.solririo.pioneer.draft;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.image.ImagesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DraftRequest extends BaseRequestEntity {
     /**
      * Defaults to Mission, so a request that never calls setDraftType goes to file/upload.
      */
     int draftType = DraftType.Mission;
     public int getDraftType() {
		return draftType;
	}

	public void setDraftType(int draftType) {
		this.draftType = draftType;
	}

	@Override
     public String getRequestUrl() {
            String url = Config.HOST_URL;
            switch (draftType) {
            case DraftType.Mission:
            	url += "file/upload?";
            	break;
            case DraftType.Bubble:
            	url += "moment/upload?";
            	break;
            default:
            	url += "file/upload?";
            	break;
            }
            return url;
     }
	
	/**
	 * For Mission, groups expand into picture JSON objects, a Title item becomes the "title"
	 * field, and other items go into the list as JSON. For Bubble, each group picture becomes
	 * {"image_key": name}, and any other item's content goes to "content", with a later one
	 * overwriting an earlier one. An exception ends the loop, but "list" is still written with the
	 * entries collected so far. Other types, or a null list, give an empty map.
	 */
	public static Map<String, String> getMultiPartParams(int type, List<DraftItemInfo> drafts){
		JSONArray array = new JSONArray();
		Map<String, String> params = new HashMap<String, String>();
		if (drafts != null) {
			switch (type) {
			case DraftType.Mission:
				try {
					for (DraftItemInfo i : drafts) {
						if(i.getDraftType() == DraftType.PictureGroup){
							ArrayList<DraftItemInfo> pics = i.getDraftChilds();
						     for (DraftItemInfo draftItem : pics) {
						          array.put(draftItem.makeJsonObject());
						     }
	                   }else if(i.getDraftType() == DraftType.Title){
	                        params.put("title", i.getContent());
	                   }else{
	                          array.put(i.makeJsonObject());
	                   }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				params.put("list", array.toString());
				break;
			case DraftType.Bubble:
				try {
					for (DraftItemInfo i : drafts) {
						if(i.getDraftType() == DraftType.PictureGroup){
							ArrayList<DraftItemInfo> pics = i.getDraftChilds();
						     for (DraftItemInfo draftItem : pics) {
						          array.put(new JSONObject().put("image_key", draftItem.getContent()));
						     }
	                   }else{
	                          params.put("content", i.getContent());
	                   }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				params.put("list", array.toString());
				break;
			default:
				break;
			}
		}
		return params;
	}
	
	/**
	 * Only PictureGroup children contribute. Each file goes through the 800x1600 size check and is
	 * stored under the child's content name, so equal names overwrite. An exception ends the loop
	 * and the map collected so far is returned.
	 */
	public static Map<String, String> getPictures(List<DraftItemInfo> drafts){
		Map<String, String> pictures = new HashMap<String, String>();
		if (drafts != null) {
			try {
				for (DraftItemInfo i : drafts) {
					ArrayList<DraftItemInfo> pics = null;
					switch (i.getDraftType()) {
					case DraftType.PictureGroup:
						pics = i.getDraftChilds();
						for (DraftItemInfo draftItem : pics) {
								String path = ImagesManager.checkImageFileSize(draftItem.getFilePath(), 800, 1600);
								pictures.put(draftItem.getContent(), path);
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pictures;
	}
}
