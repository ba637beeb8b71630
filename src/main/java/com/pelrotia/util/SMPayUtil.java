/*
 * Checks a payment-order response and routes it: flag must be "1", then data entries lacking a
 * nonempty type are filtered out. One remaining entry goes straight to PaymentLauncher; several
 * open ShoumiMainActivity with the raw response; none, or any failure, shows a toast with
 * getErrMsg's text.
 */
package com.pelrotia.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.pelrotia.PaymentLauncher;
import com.pelrotia.ShoumiMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付前的判断处理
 * 
 */
public class SMPayUtil {

	/**
	 * 支付前请调用此方法
	 * 
	 * @param activity
	 * @param result
	 */
	public static void Init(Activity activity, String result) {
		try {
			if (!"1".equals(SMParamUtil.getParamFromJson(result, "flag"))) {
				Toast.makeText(activity, SMParamUtil.getErrMsg(result), Toast.LENGTH_LONG).show();
				return;
			}
		} catch (Exception e) {
			Toast.makeText(activity, SMParamUtil.getErrMsg(result), Toast.LENGTH_LONG).show();
			return;
		}

		try {

			JSONObject jsonObject = new JSONObject(result);
			// A missing data key throws and ends in the error toast below.
			JSONArray lst = replaceNull(jsonObject.getJSONArray("data"));

			if (lst != null && lst.length() != 0) {
				// 判断是否只有一个支付方式，若只有一个就直接开始请求接口
				if (lst.length() == 1) {
					// Only this single-method path reads RGBA; if it is absent the toast is shown
					// instead of launching.
					String rgba = jsonObject.getString("RGBA");
					new PaymentLauncher(rgba).checkRepeatOrder(activity, SMParamUtil.Str2Map(lst.getString(0)));
				} else {
					activity.startActivity(new Intent(activity, ShoumiMainActivity.class).putExtra("data", result));
				}
			} else {
				Toast.makeText(activity, SMParamUtil.getErrMsg(result), Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, SMParamUtil.getErrMsg(result), Toast.LENGTH_LONG).show();
		}
	}

	// 过滤数据
	private static JSONArray replaceNull(JSONArray jar) {
		JSONArray result = new JSONArray();
		// Drops JSON nulls, entries without a nonempty type and non-object entries; errors are
		// caught per element so one bad entry keeps the rest, e.g. [null, {"type":"alipay"}]
		// leaves one entry.
		for (int i = 0; i < jar.length(); i++) {
			if (!jar.isNull(i)) {
				try {
					String type = SMParamUtil.getParamFromJson(jar.getString(i), SMPUtil.TYPE);
					if (type != null && !"".equals(type)) {
						if (jar.getJSONObject(i) != null) {
							result.put(jar.getJSONObject(i));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
