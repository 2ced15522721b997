package com.sylaza.common.json;

/**
 * A JSON array read from the service's replies. It hands on to org.json and reports its errors as
 * this package's JSONException.
 */
public class JSONArray {
	private final org.json.JSONArray json;

	public JSONArray(String source) throws JSONException {
		try {
			json = new org.json.JSONArray(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	JSONArray(org.json.JSONArray json) {
		this.json = json;
	}

	public int length() {
		return json.length();
	}

	public Object get(int index) throws JSONException {
		try {
			return JSONObject.wrap(json.get(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(json.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public Object opt(int index) {
		return JSONObject.wrap(json.opt(index));
	}

	public String toString() {
		return json.toString();
	}
}
