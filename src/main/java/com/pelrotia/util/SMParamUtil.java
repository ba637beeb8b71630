/*
 * Turns the JSON bodies of payment responses into single strings, string maps and ChannelMode
 * lists. The JSON-parsing methods catch JSONException, print it and return what they have built so
 * far, often "" or an empty collection, so callers test for emptiness rather than catch.
 */
package com.pelrotia.util;

import android.text.TextUtils;

import com.pelrotia.model.ChannelMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 参数处理类
 * 
 */
public class SMParamUtil {

	/**
	 * 
	 * @param json
	 *            获得的http请求返回的主体String
	 * @param key
	 *            在json中所要进行获取的参数的key 的值得到参数
	 * @and 如果没获得返回空
	 * @return 需要拿到的参数值
	 */
	public static String getParamFromJson(String json, String key) {
		return getParamFromJson(json, key, true);
	}

	@SuppressWarnings("unused")
	private static String getParamFromJson(String json, String key, boolean check) {
		// A missing key makes getString throw, so both an unparsable body and an absent key yield
		// ""; non-string values come back as their text form.
		String param = "";
		try {
			JSONObject jsonObject = new JSONObject(json);
			param = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	public static List<ChannelMode> string2List(String object) {
		List<ChannelMode> channels = new ArrayList<ChannelMode>();
		// Input not starting with "[" gives an empty list; a null input throws
		// NullPointerException.
		if (object.startsWith("[")) {
			try {
				JSONArray array = new JSONArray(object);
				// A non-object element makes getJSONObject throw, which ends the whole loop;
				// channels added before it are kept.
				for (int i = 0; i < array.length(); i++) {
					if (array.getJSONObject(i) == null) {
						continue;
					}
					if (array.getString(i) == null) {
						continue;
					}
					ChannelMode cm = new ChannelMode();
					// A missing P_ChannelId reads as "".
					cm.setId(array.getJSONObject(i).optString(SMPUtil.P_CHANNELID));
					cm.setParams(array.getString(i));
					try {
						// A missing type key throws here and is caught, leaving the type unset so
						// the check below can drop the entry.
						if (array.getJSONObject(i) != null && !TextUtils.isEmpty(array.getJSONObject(i).getString(SMPUtil.TYPE))) {
							cm.setType(array.getJSONObject(i).getString(SMPUtil.TYPE));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (cm != null && cm.getType() != null && !"".equals(cm.getType())) {
						channels.add(cm);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return channels;
	}

	public static Map<String, String> Str2Map(String object) {
		Map<String, String> param = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(object);
			// Each top-level value is stored via toString(): nested objects become JSON text and
			// JSON null becomes "null".
			for (Iterator iter = jsonObject.keys(); iter.hasNext();) {
				String key = iter.next().toString();
				String value = jsonObject.get(key).toString();
				param.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	public static String getParamFromMap(Map<String, String> params, String key) {
		if (params == null) {
			return "";
		}
		// Case-insensitive linear search, e.g. key "p_amount" matches "P_Amount"; if two keys
		// differ only by case, the map's iteration order decides which wins.
		for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (key.equalsIgnoreCase((String) entry.getKey())) {
				return (String) entry.getValue();
			}
		}
		return "";
	}

	public static String getErrMsg(String object) {
		// Returns the first nonempty value among err_msg, errorMessage and message, else the fixed
		// fallback; each check reparses the body.
		if (getParamFromJson(object, "err_msg") != null && !"".equals(getParamFromJson(object, "err_msg"))) {
			return getParamFromJson(object, "err_msg");
		}
		if (getParamFromJson(object, "errorMessage") != null && !"".equals(getParamFromJson(object, "errorMessage"))) {
			return getParamFromJson(object, "errorMessage");
		}
		if (getParamFromJson(object, "message") != null && !"".equals(getParamFromJson(object, "message"))) {
			return getParamFromJson(object, "message");
		}
		return "发送支付请求失败";
	}
}
