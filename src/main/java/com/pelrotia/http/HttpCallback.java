package com.pelrotia.http;

/**
 * http 请求的回调，在请求线程上调用
 * 
 */
public interface HttpCallback {

	/**
	 * @param json
	 *            返回的主体，请求失败时为空串
	 */
	void onResponse(int statusCode, String json);
}
