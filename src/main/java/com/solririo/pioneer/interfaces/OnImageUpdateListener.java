/*
 * Callback that receives one untyped object through OnImageUpdate.
 */
package com.solririo.pioneer.interfaces;

public interface OnImageUpdateListener {
	public void OnImageUpdate(Object obj);
}
