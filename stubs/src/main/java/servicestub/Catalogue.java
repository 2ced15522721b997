/*
 * Answers the catalogue requests by reading the server's shared data object and never changing it.
 * GetPhoneGameList turns every product field into a string but leaves out amounts, hot and
 * subGame. Those fields are served elsewhere: GetPhoneGameNames returns amounts, and Esales reads
 * subGame.
 */
package servicestub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The catalogue methods of the service replacement: e-sales types, products, hot names, a
 * product set's amounts and the dealer regions.
 */
class Catalogue {
	private final ServiceServer server;
	private final JSONObject data;

	Catalogue(ServiceServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register() {
		server.register("GetCommonEsalesTypeInfo", p -> new JSONObject().put("InfoList", data.getJSONArray("esalesTypes")));
		server.register("GetNoTEsIDs", p -> {
			StringBuilder ids = new StringBuilder(",");
			JSONArray noT = data.getJSONArray("noTEsIDs");
			for (int i = 0; i < noT.length(); i++) {
				ids.append(noT.get(i)).append(',');
			}
			return ids.toString();
		});
		server.register("GetPhoneGameList", p -> {
			JSONArray rows = new JSONArray();
			for (JSONObject product : ServiceServer.rows(data.getJSONArray("products"))) {
				JSONObject row = new JSONObject();
				for (java.util.Iterator<String> keys = product.keys(); keys.hasNext();) {
					String key = keys.next();
					if (!key.equals("amounts") && !key.equals("hot") && !key.equals("subGame")) {
						row.put(key, String.valueOf(product.get(key)));
					}
				}
				rows.put(row);
			}
			return new JSONObject().put("MemberInfo", rows);
		});
		server.register("GetHotGameNameList", p -> {
			StringBuilder names = new StringBuilder();
			for (JSONObject product : ServiceServer.rows(data.getJSONArray("products"))) {
				if (product.getBoolean("hot")) {
					names.append(names.length() == 0 ? "" : "-").append(product.getString("ShowTypeName"));
				}
			}
			return new JSONObject().put("Info", names.toString());
		});
		server.register("GetPhoneGameNames", p -> {
			JSONObject product = product(Integer.parseInt(p.get("setID")));
			return new JSONObject().put("MemberInfo", product == null ? new JSONArray() : product.getJSONArray("amounts"));
		});
	}

	JSONObject product(int setID) {
		for (JSONObject product : ServiceServer.rows(data.getJSONArray("products"))) {
			if (product.getInt("SetID") == setID) {
				return product;
			}
		}
		return null;
	}

	/** The game download page: the games of the catalogue. */
	static String downloadPage(JSONObject data) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>游戏下载</title></head><body><h3>游戏下载</h3><ul>");
		for (JSONObject product : ServiceServer.rows(data.getJSONArray("products"))) {
			if (product.getInt("RealCode") != 2 && product.getInt("SupportPhone") != 2) {
				html.append("<li>").append(product.getString("ShowTypeName")).append("</li>");
			}
		}
		return html.append("</ul></body></html>").toString();
	}

	/** The dealer regions as the app reads them: row elements with id and proname. */
	static String provinceXml(JSONObject data) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rows>\n");
		JSONArray regions = data.optJSONArray("regions");
		for (int i = 0; regions != null && i < regions.length(); i++) {
			JSONObject region = regions.getJSONObject(i);
			xml.append("<row><id>").append(region.getInt("id")).append("</id><proname>")
					.append(region.getString("proname")).append("</proname></row>\n");
		}
		return xml.append("</rows>\n").toString();
	}
}
