/*
 * Wraps an org.json object so that callers only ever see this package's types. Each getter passes
 * the name to org.json and rethrows org.json's JSONException as this package's JSONException with
 * the same message. Nested objects and arrays come back already wrapped, so a chain such as
 * getJSONObject(...).getString(...) never leaves these wrappers.
 */
package com.sylaza.common.json;

/**
 * A JSON object read from the service's replies. It hands on to org.json and reports its errors
 * as this package's JSONException.
 */
public class JSONObject {
	final org.json.JSONObject json;

	public JSONObject(String source) throws JSONException {
		try {
			json = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * Package-private so that get, getJSONObject and JSONArray.getJSONObject can wrap an org.json
	 * object that is already parsed, without turning it back into text.
	 */
	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	public Object get(String name) throws JSONException {
		try {
			return wrap(json.get(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public String getString(String name) throws JSONException {
		try {
			return json.getString(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public int getInt(String name) throws JSONException {
		try {
			return json.getInt(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONObject getJSONObject(String name) throws JSONException {
		try {
			return new JSONObject(json.getJSONObject(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONArray getJSONArray(String name) throws JSONException {
		try {
			return new JSONArray(json.getJSONArray(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public int length() {
		return json.length();
	}

	public String toString() {
		return json.toString();
	}

	/**
	 * Only the two container types are wrapped. Strings, numbers, booleans and org.json's null
	 * marker pass through unchanged, so get("a") on {"a":[1]} yields a JSONArray but on {"a":1}
	 * yields an Integer.
	 */
	static Object wrap(Object value) {
		if (value instanceof org.json.JSONObject) {
			return new JSONObject((org.json.JSONObject) value);
		}
		if (value instanceof org.json.JSONArray) {
			return new JSONArray((org.json.JSONArray) value);
		}
		return value;
	}
}
