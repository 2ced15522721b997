/*
 * Reads a version-check JSON string into a map of four string entries for the caller's update
 * check.
 */
package com.sylaza.tcard.Service;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 版本信息解析类(从JSON中获得版本信息)
 */
public class ParseXmlService {
	/**
	 * Keys are renamed: versionCode becomes "version", versionName becomes "name", and versionUrl
	 * becomes "url". A missing key throws JSONException to the caller.
	 */
	public HashMap<String, String> parseXml(String vjson) throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		JSONObject jsonObj = new JSONObject(vjson);
		hashMap.put("version", jsonObj.getString("versionCode"));
		hashMap.put("versionDesc", jsonObj.getString("versionDesc"));
		hashMap.put("name", jsonObj.getString("versionName"));
		hashMap.put("url", jsonObj.getString("versionUrl"));
		
		return hashMap;
	}
}
