/*
 * Integer codes telling which kind of item a comment belongs to.
 */
package com.solririo.pioneer.comment;

public interface CommentType {
	public final static int Article=1;
	public final static int FishingGroud=2;
	public final static int Bubble=4;
	public final static int Mission=5;
}
