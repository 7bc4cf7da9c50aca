/*
 * Integer codes telling which kind of item a complaint targets.
 */
package com.solririo.pioneer.comment;

public interface ComplainType {
	public final static int Article = 1;
	public final static int FishingGroud = 2;
}
