package com.pelrotia.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelrotia.util.DPUtil;

/**
 * 标题栏
 * 
 */
public class TitleBarUtil {

	public static View createTitleBar(Activity activity, String title, String textColor, String backgroundColor) {
		TextView titleBar = new TextView(activity);
		titleBar.setText(title);
		titleBar.setGravity(Gravity.CENTER);
		titleBar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleBar.setTextColor(Color.parseColor(textColor));
		titleBar.setBackgroundColor(Color.parseColor(backgroundColor));
		titleBar.setMinHeight(DPUtil.Dp2Px(activity, 48));
		return titleBar;
	}
}
