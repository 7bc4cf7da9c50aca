package com.solririo.pioneer.more;

import com.solririo.pioneer.datacenter.BaseInfo;

/**
 * Token请求（56）的响应
 */
public class TokenResponse extends BaseInfo {

}
