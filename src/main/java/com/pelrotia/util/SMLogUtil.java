/*
 * Writes debug log lines tagged with SMParamUtil's simple class name.
 */
package com.pelrotia.util;

import android.util.Log;

/**
 * 打印Log 的工具类
 * 
 */
public class SMLogUtil {

	public static void d(String msg) {
		Log.d(SMParamUtil.class.getSimpleName(), msg);
	}

}
