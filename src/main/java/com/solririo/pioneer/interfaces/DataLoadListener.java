/*
 * Callbacks for a request starting, succeeding with its data and request, or failing.
 */
package com.solririo.pioneer.interfaces;

public interface DataLoadListener {
	public void onDataLoading(int id);
	public void onDataLoadSucess(int id, Object data, Object request);
	public void onDataLoadFailure(int id);
}
