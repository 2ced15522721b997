package servicestub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The e-sales methods of the service replacement: what a game screen asks before a direct charge
 * (account rules, the game, area, server and extra lists, verify-code images) and the platform
 * login.
 */
class Esales {
	/** 3x5 pixel digits for the verify-code images, one row of three bits a line. */
	private static final int[][] DIGITS = { { 7, 5, 5, 5, 7 }, { 2, 6, 2, 2, 7 }, { 7, 1, 7, 4, 7 }, { 7, 1, 7, 1, 7 },
			{ 5, 5, 7, 1, 1 }, { 7, 4, 7, 1, 7 }, { 7, 4, 7, 5, 7 }, { 7, 1, 1, 1, 1 }, { 7, 5, 7, 5, 7 }, { 7, 5, 7, 1, 7 } };

	private final ServiceServer server;
	private final JSONObject data;
	private final Random random = new Random();
	/** The codes last shown for each e-sales type: "verify:1", "matrix:9". */
	final Map<String, String> codes = new HashMap<String, String>();

	Esales(ServiceServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register() {
		server.register("GetEsalesInfo", p -> {
			JSONObject type = type(p);
			return new JSONObject().put("IsPlatVerifyCode", type.getString("IsPlatVerifyCode")).put("AccountType", type.getString("AccountType"));
		});
		server.register("GetAccountText", p -> result(type(p).getJSONObject("account")));
		server.register("GetGameInfo", p -> level(type(p), "game", list(node(p), "games")));
		server.register("GetAreaInfo", p -> level(type(p), "area", list(node(p, "gameID"), "areas")));
		server.register("GetServerInfo", p -> level(type(p), "server", list(node(p, "gameID", "areaID"), "servers")));
		server.register("GetServerInfoByAccount", p -> level(type(p), "server",
				p.get("accountName") == null || p.get("accountName").trim().length() == 0 ? new JSONArray() : list(node(p, "gameID", "areaID"), "servers")));
		server.register("GetExtraInfo", p -> level(type(p), "extra", list(node(p, "gameID", "areaID", "serverID"), "extras")));
		server.register("GetVerifyCode", p -> image(code("verify:" + p.get("esTypeID"))));
		server.register("GetMatrixCode", p -> image(code("matrix:" + p.get("esTypeID"))));
		server.register("DoLogin", p -> {
			String type = p.get("esTypeID");
			boolean ok = p.get("verifyCode").equals(codes.get("verify:" + type)) && p.get("matrixCode").equals(codes.get("matrix:" + type));
			return new JSONObject().put("ResultState", ok ? 1 : 0).put("ResultMessage", ok ? "登录成功" : "验证码或密保卡错误，登录失败");
		});
		server.register("GetKingsoftTypeByPID", p -> {
			JSONObject kingsoft = data.getJSONObject("kingsoft").optJSONObject(p.get("productID"));
			return kingsoft == null ? "" : kingsoft;
		});
		server.register("GetSubGameInfo", p -> {
			JSONObject product = server.catalogue.product(Integer.parseInt(p.get("flnid")));
			return product == null || !product.has("subGame") ? "" : String.valueOf(product.getInt("subGame"));
		});
	}

	JSONObject type(Map<String, String> p) {
		int id = Integer.parseInt(p.get("esTypeID"));
		for (JSONObject type : ServiceServer.rows(data.getJSONArray("esalesTypes"))) {
			if (type.getInt("id") == id) {
				return type;
			}
		}
		throw new IllegalArgumentException("no e-sales type " + id);
	}

	/** A code the user has to read off an image; it holds until the next one for the same type. */
	private String code(String key) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(key, code);
		return code;
	}

	/**
	 * The entry of the e-sales type's game tree that the request's ids lead to, a level each (game,
	 * area, server); an empty id stops at the level above it, whose own lists answer. Null when an
	 * id is unknown.
	 */
	private JSONObject node(Map<String, String> p, String... ids) {
		String[] levels = { "games", "areas", "servers" };
		JSONObject node = new JSONObject().put("games", list(data.getJSONObject("games"), String.valueOf(type(p).getInt("id"))));
		for (int i = 0; i < ids.length && node != null && p.get(ids[i]) != null && p.get(ids[i]).length() > 0; i++) {
			JSONObject found = null;
			for (JSONObject entry : ServiceServer.rows(list(node, levels[i]))) {
				if (entry.getString("id").equals(p.get(ids[i]))) {
					found = entry;
				}
			}
			node = found;
		}
		return node;
	}

	/** The entry's list under the key, empty when there is none. */
	private static JSONArray list(JSONObject entry, String key) {
		return entry == null || !entry.has(key) ? new JSONArray() : entry.getJSONArray(key);
	}

	/** One level of the choice lists: its label and its entries' id and name. */
	private static JSONObject level(JSONObject type, String label, JSONArray entries) {
		JSONArray infoList = new JSONArray();
		for (int i = 0; i < entries.length(); i++) {
			infoList.put(new JSONObject().put("id", entries.getJSONObject(i).getString("id")).put("name", entries.getJSONObject(i).getString("name")));
		}
		JSONObject showInfo = new JSONObject().put("text", type.getJSONObject("labels").getString(label));
		return result(new JSONObject().put("ShowInfo", showInfo.toString()).put("InfoList", infoList.toString()));
	}

	/** The platform's answers come as JSON text in ResultData. */
	private static JSONObject result(JSONObject resultData) {
		return new JSONObject().put("ResultData", resultData.toString());
	}

	/** The code drawn in dark pixels on a light PNG image. */
	static byte[] image(String code) throws Exception {
		int scale = 4;
		int width = (code.length() * 4 + 1) * scale;
		int height = 7 * scale;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				int cx = x / scale - 1;
				int cy = y / scale - 1;
				boolean dark = cx >= 0 && cy >= 0 && cy < 5 && cx % 4 < 3 && cx / 4 < code.length()
						&& (DIGITS[code.charAt(cx / 4) - '0'][cy] >> (2 - cx % 4) & 1) == 1;
				raw.write(dark ? 40 : 235);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		byte[] buffer = new byte[raw.size() + 64];
		byte[] idat = java.util.Arrays.copyOf(buffer, deflater.deflate(buffer));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 0, 0, 0, 0 });
		chunk(png, "IDAT", idat);
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws Exception {
		png.write(int4(body.length));
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(body);
		png.write(type.getBytes("US-ASCII"));
		png.write(body);
		png.write(int4((int) crc.getValue()));
	}

	private static byte[] int4(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}
}
