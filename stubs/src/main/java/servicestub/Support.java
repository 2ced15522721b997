package servicestub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The remaining methods of the service replacement: where a mobile number belongs, the dealers of
 * a region, complaints and their answers, and the app's newest version with its file.
 */
class Support {
	private final ServiceServer server;
	private final JSONObject data;
	private int nextQuestion = 1;

	Support(ServiceServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register() {
		server.register("GetMobileInfoByMobileNum", p -> {
			JSONObject range = range(p.get("mobileNum"));
			if (range == null) {
				return new JSONObject().put("mobileAreaInfo", "").put("ProID", "").put("CityID", "").put("YYS", "");
			}
			return new JSONObject().put("mobileAreaInfo", range.getString("area")).put("ProID", range.getString("ProID"))
					.put("CityID", range.getString("CityID")).put("YYS", range.getString("YYS"));
		});
		server.register("GetDealerList", p -> {
			JSONArray dealers = new JSONArray();
			for (JSONObject region : ServiceServer.rows(data.getJSONArray("regions"))) {
				if (String.valueOf(region.getInt("id")).equals(p.get("proid"))) {
					dealers = region.getJSONArray("dealers");
				}
			}
			return new JSONObject().put("DealerInfo", dealers);
		});
		server.register("AddQuestion", p -> {
			if (server.orders.card(p.get("username")) == null || !server.orders.card(p.get("username")).getString("pwd").equals(p.get("password"))) {
				return new JSONObject().put("MemberInfo", new JSONObject().put("State", 1).put("Info", "一卡通卡号或密码错误"));
			}
			data.getJSONArray("questions").put(new JSONObject().put("Qid", String.valueOf(nextQuestion++)).put("Ect_number", p.get("username"))
					.put("Content", p.get("content")).put("Phone", p.get("phonenum")).put("Type", "1").put("Ipaddress", p.get("ip"))
					.put("DateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("State", "0"));
			return new JSONObject().put("MemberInfo", new JSONObject().put("State", 0).put("Info", "投诉已提交，请耐心等待回复"));
		});
		server.register("GetQuestion", p -> {
			JSONArray rows = new JSONArray();
			JSONObject card = server.orders.card(p.get("cardNum"));
			if (card == null || !card.getString("pwd").equals(p.get("cardPass"))) {
				return new JSONObject().put("MemberInfo", rows);
			}
			JSONObject last = null;
			for (JSONObject question : ServiceServer.rows(data.getJSONArray("questions"))) {
				if (question.getString("Ect_number").equals(p.get("cardNum"))) {
					rows.put(question);
					last = question;
				}
			}
			JSONArray replies = data.getJSONArray("replies");
			for (int i = 0; last != null && i < replies.length(); i++) {
				if (replies.getJSONObject(i).getString("card").equals(p.get("cardNum"))) {
					rows.put(new JSONObject(last.toString()).put("Qid", String.valueOf(1000 + i)).put("Type", "4")
							.put("Content", replies.getJSONObject(i).getString("Content")));
				}
			}
			return new JSONObject().put("MemberInfo", rows);
		});
		server.register("GetVersionInfo", p -> {
			JSONObject version = data.getJSONObject("version");
			return new JSONObject().put("versionCode", version.getString("versionCode")).put("versionName", version.getString("versionName"))
					.put("versionDesc", version.getString("versionDesc")).put("versionUrl", server.address() + "download/" + version.getString("file"));
		});
	}

	/** The number range that the mobile number lies in, the longest prefix winning. */
	private JSONObject range(String number) {
		JSONObject best = null;
		for (JSONObject range : ServiceServer.rows(data.getJSONArray("phoneRanges"))) {
			String prefix = range.getString("prefix");
			if (number != null && number.length() == 11 && number.startsWith(prefix)
					&& (best == null || prefix.length() > best.getString("prefix").length())) {
				best = range;
			}
		}
		return best;
	}

	/** The file of the newest version: its size in bytes, made of the version's name. */
	static byte[] versionFile(JSONObject data, String name) {
		JSONObject version = data.getJSONObject("version");
		if (!version.getString("file").equals(name)) {
			return null;
		}
		byte[] file = new byte[version.getInt("size")];
		byte[] text = version.getString("versionName").getBytes();
		for (int i = 0; i < file.length; i++) {
			file[i] = text[i % text.length];
		}
		return file;
	}
}
