package servicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the app's remote web service (stubs/): a small HTTP server on this machine that
 * answers the methods the app calls from its data file (data.json) and the state it keeps in
 * memory. Methods are posted to /Service/{method} as form parameters; the dealer regions are
 * served at /provincexml, the newest version's file under /download/, the game download page at
 * /gamedown and an Alipay order's payment page at /alipay/pay. Only what org.json and Android's org.json both have is used, as the app
 * tests run it on the latter.
 */
public class ServiceServer {
	/** A method of the service: form parameters in, reply body out. */
	interface Method {
		Object answer(Map<String, String> params) throws Exception;
	}

	final JSONObject data;
	final Catalogue catalogue;
	final Esales esales;
	final Orders orders;
	final Members members;
	private final HttpServer server;
	private final Map<String, Method> methods = new HashMap<String, Method>();

	public ServiceServer(int port) throws IOException {
		data = new JSONObject(read(ServiceServer.class.getResourceAsStream("data.json")));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/Service/", this::handleMethod);
		server.createContext("/provincexml", exchange -> reply(exchange, "text/xml", Catalogue.provinceXml(data)));
		catalogue = new Catalogue(this);
		catalogue.register();
		esales = new Esales(this);
		esales.register();
		orders = new Orders(this);
		orders.register();
		members = new Members(this);
		members.register();
		new Support(this).register();
		server.createContext("/download/", exchange -> {
			byte[] file = Support.versionFile(data, exchange.getRequestURI().getPath().substring("/download/".length()));
			if (file == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			} else {
				reply(exchange, "application/vnd.android.package-archive", file);
			}
		});
		server.createContext("/gamedown", exchange -> reply(exchange, "text/html; charset=utf-8", Catalogue.downloadPage(data)));
		server.createContext("/alipay/pay", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String page;
			synchronized (this) {
				page = query == null ? null : members.alipayPage(parse(query).get("orderNumber"));
			}
			if (page == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			} else {
				reply(exchange, "text/html; charset=utf-8", page);
			}
		});
	}

	void register(String name, Method method) {
		methods.put(name, method);
	}

	public ServiceServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The address of the replacement itself. */
	String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The address the app's BaseWebService.ServiceAddress is set to. */
	public String serviceAddress() {
		return address() + "Service/";
	}

	/** The address the app's BaseWebService.provincexml is set to. */
	public String provinceXmlAddress() {
		return address() + "provincexml";
	}

	/** The address the app's BaseWebService.gamedown is set to. */
	public String gameDownAddress() {
		return address() + "gamedown";
	}

	private void handleMethod(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/Service/".length());
		Method method = methods.get(name);
		if (method == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		Map<String, String> params = parse(read(exchange.getRequestBody()));
		if (exchange.getRequestURI().getRawQuery() != null) {
			params.putAll(parse(exchange.getRequestURI().getRawQuery()));
		}
		try {
			Object answer;
			synchronized (this) {
				answer = method.answer(params);
			}
			if (answer instanceof byte[]) {
				reply(exchange, "image/png", (byte[]) answer);
			} else {
				reply(exchange, "text/plain; charset=utf-8", String.valueOf(answer));
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		}
	}

	private static void reply(HttpExchange exchange, String type, String body) throws IOException {
		reply(exchange, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static Map<String, String> parse(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The code last shown on the verify-code (kind "verify") or matrix-code image of an e-sales type. */
	public synchronized String shownCode(String kind, int esTypeID) {
		return esales.codes.get(kind + ":" + esTypeID);
	}

	/** A prepaid card's balance in yuan. */
	public synchronized double cardBalance(String number) {
		return orders.card(number).getDouble("balance");
	}

	/** A member's usable T-points. */
	public synchronized int memberPoints(String userName) {
		for (JSONObject member : rows(data.getJSONArray("members"))) {
			if (member.getString("UserName").equals(userName)) {
				return member.getInt("T_Avaible");
			}
		}
		throw new IllegalArgumentException(userName);
	}

	/** Sets a member's usable T-points, as another of the member's purchases would. */
	public synchronized void setMemberPoints(String userName, int points) {
		for (JSONObject member : rows(data.getJSONArray("members"))) {
			if (member.getString("UserName").equals(userName)) {
				member.put("T_all", member.getInt("T_all") - member.getInt("T_Avaible") + points).put("T_Avaible", points);
			}
		}
	}

	/** How many Alipay orders are registered and not paid. */
	public synchronized int unpaidAlipayOrders() {
		JSONObject alipay = data.optJSONObject("alipay");
		int unpaid = 0;
		for (java.util.Iterator<String> keys = alipay == null ? null : alipay.keys(); keys != null && keys.hasNext();) {
			unpaid += alipay.getJSONObject(keys.next()).getBoolean("paid") ? 0 : 1;
		}
		return unpaid;
	}

	/** The platform finishes the orders still open: each is charged. */
	public synchronized void finishOrders() {
		for (JSONObject order : orders.orders.values()) {
			if (order.getInt("state") == -1) {
				order.put("state", 0);
			}
		}
	}

	/** Publishes another newest version of the app, with the name of its file. */
	public synchronized void setVersion(String versionCode, String file) {
		data.getJSONObject("version").put("versionCode", versionCode).put("file", file);
	}

	/** How many products the catalogue holds. */
	public int productCount() {
		return data.getJSONArray("products").length();
	}

	/** Adds a product to the catalogue, as the service's operators do. */
	public synchronized void addProduct(int setID, String name, String letter, boolean hot) {
		JSONObject product = new JSONObject(data.getJSONArray("products").getJSONObject(0).toString());
		product.put("SetID", setID).put("ShowTypeName", name).put("ShowFrontName", name).put("Letter", letter).put("hot", hot);
		data.getJSONArray("products").put(product);
	}

	/** Rows of a JSON array, as a list the methods can filter. */
	static JSONObject[] rows(JSONArray array) {
		JSONObject[] rows = new JSONObject[array.length()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = array.getJSONObject(i);
		}
		return rows;
	}

	/** Starts the replacement on the port given (8080 when none) until the process ends. */
	public static void main(String[] args) throws IOException {
		ServiceServer server = new ServiceServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
		System.out.println("service replacement at " + server.serviceAddress());
	}
}
