/*
 * Startup response model whose version is read from the "version" key through its JSONField
 * annotation.
 */
package com.solririo.pioneer;

import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.datacenter.VersionInfo;

/**
 * 启动应答：data.version 为最新版本信息
 */
public class StartupInfo extends BaseInfo {

	@JSONField(key = "version")
	VersionInfo version;

	public VersionInfo getVersion() {
		return version;
	}

	public void setVersion(VersionInfo version) {
		this.version = version;
	}
}
