/*
 * Callback that receives one untyped object through UpLoadFinish.
 */
package com.solririo.pioneer.interfaces;

public interface UploadListener {
	public void UpLoadFinish(Object obj);
}
