package com.pelrotia.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * http 请求工具
 * 
 */
public class HttpUtil {

	/**
	 * 在新线程中发送请求，结果交给 callback
	 * 
	 * @param method
	 *            0 为 GET，参数拼接在 url 后
	 */
	public static void request(int method, Context context, final String url, final HttpCallback callback,
			final Map<String, String> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int statusCode = -1;
				String body = "";
				HttpURLConnection connection = null;
				try {
					StringBuilder query = new StringBuilder(url);
					for (Map.Entry<String, String> entry : params.entrySet()) {
						if (query.charAt(query.length() - 1) != '?') {
							query.append('&');
						}
						query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					}
					connection = (HttpURLConnection) new URL(query.toString()).openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					statusCode = connection.getResponseCode();
					InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int count;
						while ((count = in.read(buffer)) > 0) {
							out.write(buffer, 0, count);
						}
						in.close();
						body = out.toString("UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				callback.onResponse(statusCode, body);
			}
		}).start();
	}
}
