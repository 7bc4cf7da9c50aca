/*
 * Request entity for the follow/fans edit endpoint, sending the list type, an operation code and
 * the target user id. isFans and position carry no RequestParam, so they are never sent.
 * FansSheetFragment reads position back from this request when a DataType.Fans reply succeeds, to
 * remove that row.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

public class FansRequest extends BaseRequestEntity {

	@RequestParam(key="type")
	int fansType;
	
	@RequestParam(key="edit")
	String  operation;
	
	@RequestParam(key="purid")
	String urid;

	boolean isFans;
	int position;

	public String getUrid() {
		return urid;
	}

	public void setUrid(String urid) {
		this.urid = urid;
	}

	
	public int getFansType() {
		return fansType;
	}



	public void setFansType(int fansType) {
		this.fansType = fansType;
	}



	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public boolean isFans() {
		return isFans;
	}
	

	/**
	 * Keeps operation in step with the flag: true sends "1" and false sends "2".
	 */
	public void setFans(boolean isFans) {
		this.isFans = isFans;
		if (isFans) {
			setOperation("1");
		} else {
			setOperation("2");
		}
		
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"user/followfansedit?";
	}

}
