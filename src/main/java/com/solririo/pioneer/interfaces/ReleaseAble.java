/*
 * Declares a single no-argument Release method with no result.
 */
package com.solririo.pioneer.interfaces;

public interface ReleaseAble {
	public void Release();
}
