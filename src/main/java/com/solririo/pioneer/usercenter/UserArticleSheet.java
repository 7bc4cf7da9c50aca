/*
 * Parses a page of user articles. After the ListPageAble parse, which supplies getSize and
 * getItem, each item is filled with a Bubble or an ArticleBaseInfo chosen by the JSON "type"
 * field. The static inMyArticle flag, set by UserArticleSheetActivity, chooses the holder that
 * renders articles.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.article.ArticleBaseInfo;
import com.solririo.pioneer.datacenter.ListPageAble;
import com.solririo.pioneer.datacenter.TemplateClass;
import com.solririo.pioneer.discover.Bubble;
import com.solririo.pioneer.viewHolder.HolderType;

import org.json.JSONArray;
import org.json.JSONObject;

@TemplateClass(Class=AbstractObject.class)
public class UserArticleSheet extends ListPageAble<AbstractObject>{
	/**
	 * Static, so one value is shared by every sheet parsed while it is set.
	 */
	public static boolean inMyArticle = false;
	public static boolean inOthers = false;
	
	/**
	 * These values double as adapter row types, which keeps them within UserArticleListAdapter's
	 * count of two.
	 */
	public static interface UserArticleType {
		public static final int Article 		= 0;
		public static final int Bubble 			= 1;
	}
	
	@Override
	public void fromJSONObject(JSONObject src){
		super.fromJSONObject(src);
		int size = getSize();
        if(size > 0){
        	// Element i of data.list fills item i, so the array and the item list must share their
        	// order.
        	JSONArray array = src.optJSONObject("data").optJSONArray("list");
        	JSONObject jsonObj;
        	for (int i=0; i<size; i++){
        		jsonObj = array.optJSONObject(i);
        		if(jsonObj.optInt("type") == UserArticleType.Bubble){
        			Bubble data = new Bubble();
        			data.fromJSONObject(jsonObj);
        			getItem(i).setType(UserArticleType.Bubble);
        			getItem(i).setViewHolderType(HolderType.Bubble);
        			getItem(i).setData(data);
        		}else if(jsonObj.optInt("type") == 2){
        			// the server sends articles as type 2
        			ArticleBaseInfo data = new ArticleBaseInfo();
        			data.fromJSONObject(jsonObj);
        			getItem(i).setType(UserArticleType.Article);
        			// The user's own list uses HolderType.Article, and any other list uses
        			// Article3.
        			if(inMyArticle){
        				getItem(i).setViewHolderType(HolderType.Article);
        			}else{
        				getItem(i).setViewHolderType(HolderType.Article3);
        			}
        			getItem(i).setData(data);
        		}else{
        			// Any other type ends the parse, e.g. types 1, 2, 5, 1 fill items 0 and 1 and
        			// give items 2 and 3 no data.
        			return;
        		}
        	}
        }
	}
}
