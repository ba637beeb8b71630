package com.pelrotia.model;

import com.pelrotia.util.SMParamUtil;

import java.util.Map;

/**
 * 一个支付渠道
 * 
 */
public class ChannelMode {

	private String id;

	private String type;

	// 渠道的完整JSON
	private String params;

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * @return 渠道的各项参数，供订单校验请求使用
	 */
	public Map<String, String> getParams() {
		return SMParamUtil.Str2Map(params);
	}
}
