package com.sylaza.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls the remote web service: the parameters ("a=1&b=2", each value URL-encoded by the caller
 * with encodeValue) are posted to the service address followed by the method name, and the reply
 * body is returned.
 */
public class BaseWebService {
	/** 服务地址：方法名接在其后 */
	public static String ServiceAddress = "http://127.0.0.1:8080/Service/";
	/** 经销商大区的XML地址 */
	public static String provincexml = "http://127.0.0.1:8080/provincexml";
	/** 游戏下载页的地址 */
	public static String gamedown = "http://127.0.0.1:8080/gamedown";

	private static final int TIMEOUT = 15000;
	/** Calls that reach an outside game platform wait longer. */
	private static final int PLATFORM_TIMEOUT = 60000;

	protected Context _ctx;

	public BaseWebService(Context ctx) {
		_ctx = ctx;
	}

	/** A value as it goes into the parameters, URL-encoded so that "&", "=" and "+" stay in it. */
	protected static String encodeValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** @return the reply, or "" when the call fails */
	public String RunWebService(String methodName, String params) {
		return RunWebService(methodName, params, false);
	}

	/** @param platform true when the service passes the call on to a game platform */
	public String RunWebService(String methodName, String params, boolean platform) {
		try {
			return new String(post(methodName, params, platform), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** @return the reply's bytes, or none when the call fails */
	public byte[] RunWebServiceForByte(String methodName, String params, boolean platform) {
		try {
			return post(methodName, params, platform);
		} catch (Exception e) {
			return new byte[0];
		}
	}

	private byte[] post(String methodName, String params, boolean platform) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(ServiceAddress + methodName).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(platform ? PLATFORM_TIMEOUT : TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(params.getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toByteArray();
	}
}
