/*
 * Hands DefaultRetryPolicy fixed values: a 30 000 ms initial timeout, zero retries and a backoff
 * multiplier of 1.
 */
package com.solririo.pioneer.volley;

import com.android.volley.DefaultRetryPolicy;

/**
 * 上传用的重试策略：超时放长到 30 秒，不重试（重发会把文件再传一遍）
 */
public class PostMultipartRetryPolicy extends DefaultRetryPolicy {

	public PostMultipartRetryPolicy() {
		super(30 * 1000, 0, 1f);
	}
}
