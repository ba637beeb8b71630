package com.pelrotia.util;

import android.content.Context;

/**
 * dp 与 px 的换算
 * 
 */
public class DPUtil {

	public static int Dp2Px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
