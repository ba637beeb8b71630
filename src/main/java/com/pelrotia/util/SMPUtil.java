/*
 * Collects constant keys and values shared by the payment utilities: JSON field names read from
 * server responses, payment-type strings and a few numeric codes.
 */
package com.pelrotia.util;

/**
 * 定义常量值的集中地
 * 
 */
public class SMPUtil {

	public static final String REQUESTTYPE = "3";

	// 请求地址标记
	public static final String REQUESTURL = "requesturl";

	// 支付金额
	public static final String P_AMOUNT = "P_Amount";

	// 产品名称
	public static final String P_SUBJECT = "P_Subject";

	// 色值
	public static final String RGBA = "RGBA";

	// 支付调取接口方式
	public static final String TYPE = "type";

	/**
	 * LIST and LIST_DATA share the value "data", the same response key SMPayUtil.Init reads the
	 * payment-method array from.
	 */
	public static final String LIST = "data";

	public static final String LIST_DATA = "data";

	// 几种返回类型

	public static final String ALIWAP = "__alipaywap";

	public static final String WECHATSDK = "weixinsdk";

	public static final String QUCIKWAP = "quickpay";

	/**
	 * Names the response key whose value must be "1" for SMPayUtil.Init to go on.
	 */
	public static final String FLAG = "flag";

	public static final String ALIPAY_ = "alipay";

	public static final String WECHAT_ = "wechat";

	/**
	 * ERR_MSG, ERRORMESSAGE and MESSAGE name the keys SMParamUtil.getErrMsg checks, in that order.
	 */
	public static final String ERR_MSG = "err_msg";

	public static final String REQ_URL = "req_url";

	public static final String ALIPAYQR_ = "alipayqr";

	public static final String WECHATQR_ = "wechatqr";

	public static final String QUICKPAYQR = "quickpayqr";

	public static final String ERRORMESSAGE = "errorMessage";

	public static final String MESSAGE = "message";

	/**
	 * Not final, so SDK_VER can be reassigned at runtime; CODE_URL below is likewise mutable.
	 */
	public static String SDK_VER = "3.1.4";

	/**
	 * A path fragment ending in "?" so query parameters can be appended directly.
	 */
	public static final String VALIDATE = "/updateRepeatOrder.do?";

	public static final String P_CHANNELID = "P_ChannelId";

	public static String CODE_URL = "code_url";

	public static final int REQUESTCODE = 10000;

	public static final String QUICKPAY = "quickpay";

	public static final String ALIPAY = " alipaysdk";

	public static final String WECHAT = " wechatsdk";

	public static final String ALIPAYWAP = "alipaywap";

	public static final String ALIPAYQR = "alipayqrh5";

	public static final String ALIPAYQRWEB = "alipayqrweb";

	public static final String WECHATWAP = "wechatwap";

	public static final String WECHATQR = "wechatqrh5";

	public static final String WECHATQRWEB = "wechatqrweb";

	public static final int WXA = 5;
	public static final int WXB = 10;
	public static final int ALI = 6;
}
