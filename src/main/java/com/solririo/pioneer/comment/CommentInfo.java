/*
 * Comment model, extending BehaviorInfo, that adds the replied-to user and the target type and can
 * be rebuilt from a Parcel. CREATOR makes an empty instance and calls readFromParcel. getCreator
 * returns that same CREATOR, so code holding only a ParcelableInfo can reach this subclass's
 * creator.
 */
package com.solririo.pioneer.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.solririo.pioneer.datacenter.BehaviorInfo;
import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.datacenter.ParcelableInfo;

/**
 * 一条评论：评论人（MemberInfo 的字段）、内容、时间，回复时带被回复人
 */
public class CommentInfo extends BehaviorInfo {

	@JSONField(key = "replyurid")
	String replyUserId;
	@JSONField(key = "replyname")
	String replyUserName;
	/**
	 * 评论对象类型，见 CommentType
	 */
	@JSONField(key = "type")
	int commentType;

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {
		public CommentInfo createFromParcel(Parcel source) {
			// Starts blank and relies on readFromParcel to restore the fields in the order the
			// matching write used.
			CommentInfo info = new CommentInfo();
			info.readFromParcel(source);
			return info;
		}

		public CommentInfo[] newArray(int size) {
			return new CommentInfo[size];
		}
	};

	@Override
	public Parcelable.Creator<? extends ParcelableInfo> getCreator() {
		return CREATOR;
	}
}
