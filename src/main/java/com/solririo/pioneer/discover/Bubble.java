/*
 * Holds one interaction item: its title, image URLs, comment and favourite counts and its
 * comments. JSONField names the JSON key of each tagged field. imageDrafts has no key and is
 * filled lazily from the image URLs.
 */
package com.solririo.pioneer.discover;

import com.solririo.pioneer.comment.CommentInfo;
import com.solririo.pioneer.datacenter.BehaviorInfo;
import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.draft.DraftItemInfo;

import java.util.ArrayList;

public class Bubble extends BehaviorInfo {
	@JSONField(key = "title")
	String title;
	@JSONField(key = "images")
	ArrayList<String> images;
	/**
	 * Not tied to a JSON key. It is either set directly or built once by getImageDrafts.
	 */
	ArrayList<DraftItemInfo> imageDrafts;
	@JSONField(key = "commentscount")
	String commentnum;
	@JSONField(key = "collectionscount")
	String favnum;
	@JSONField(key = "commentlist")
	ArrayList<CommentInfo> comments;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ArrayList<String> getImages() {
		return images;
	}
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
	public ArrayList<DraftItemInfo> getImageDrafts() {
		// The drafts are built only on the first call that finds images non-null. Later changes to
		// images do not rebuild them. For three URLs, the call yields three DraftItemInfo items,
		// each with only its imgUrl set. If images is null, the call returns null.
		if(imageDrafts == null && images != null) {
			imageDrafts = new ArrayList<DraftItemInfo>();
			for(String imgurl : images) {
				DraftItemInfo item = new DraftItemInfo();
				item.setImgUrl(imgurl);
				imageDrafts.add(item);
			}
		}
		return imageDrafts;
	}
	public void setImageDrafts(ArrayList<DraftItemInfo> imageDrafts) {
		this.imageDrafts = imageDrafts;
	}
	
	public String getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}
	public String getFavnum() {
		return favnum;
	}
	public void setFavnum(String favnum) {
		this.favnum = favnum;
	}
	public ArrayList<CommentInfo> getComments() {
		return comments;
	}
	public void setComments(ArrayList<CommentInfo> comments) {
		this.comments = comments;
	}
	
}
