/*
 * Holds every order in an in-memory map, with ids counting up from 5001, and reads cards, stock
 * and members from the server's shared data object. A card-secret purchase checks payment and
 * stock, pays at once and marks the order charged (state 0). A direct charge is stored at state -1
 * and paid only in DoMultiSubmit, which sets the state to 0 or 1 once and refuses every later
 * submit. Reports from the app are stored as reported and note, and they leave the state
 * unchanged.
 */
package servicestub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order methods of the service replacement. Prepaid cards (balances in yuan) and members
 * (100 T-points a yuan) pay for orders; a direct charge is pre-written, then submitted, a card
 * secret is bought at once from the stock. Every order's state is kept: -1 new, 0 charged,
 * 1 failed.
 */
class Orders {
	private static final String CARD_HEADER = "以下显示您成功得到的卡号密码(按照顺序排列)：\n";

	private final ServiceServer server;
	private final JSONObject data;
	final Map<Integer, JSONObject> orders = new HashMap<Integer, JSONObject>();
	private int nextId = 5001;

	Orders(ServiceServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register() {
		server.register("AddEsalesOrderInfo", p -> {
			String refusal = checkCards(p.get("eCardNums"), p.get("eCardPwds"), cost(p));
			return refusal != null ? refused(refusal) : newOrder(p, "cards", p.get("eCardNums") + "|" + p.get("eCardPwds"));
		});
		server.register("AddEsalesOrderInfoMember", p -> {
			String refusal = checkMember(p.get("uid"), p.get("userName"), cost(p));
			return refusal != null ? refused(refusal) : newOrder(p, "member", p.get("userName"));
		});
		server.register("GetCardMass", p -> {
			String refusal = checkCards(p.get("eCardNums"), p.get("eCardPwds"), cost(p));
			if (refusal == null) {
				refusal = checkStock(p);
			}
			if (refusal != null) {
				return refused(refusal);
			}
			payWithCards(p.get("eCardNums"), cost(p));
			return cardSecrets(p, newOrder(p, "cards", p.get("eCardNums")));
		});
		server.register("GetCardMassMember", p -> {
			String refusal = checkMember(p.get("uid"), p.get("memberName"), cost(p));
			if (refusal == null) {
				refusal = checkStock(p);
			}
			if (refusal != null) {
				return refused(refusal);
			}
			payWithPoints(p.get("uid"), cost(p));
			return cardSecrets(p, newOrder(p, "member", p.get("memberName")));
		});
		server.register("DoMultiSubmit", this::submit);
		server.register("UpdateEsalesOrderInfo", p -> record(p.get("orderID"), p.get("orderState"), p.get("eAccountName")));
		server.register("UpdateEsalesOrderInfoMember", p -> record(p.get("oID"), p.get("ostate"), p.get("optname")));
		server.register("GetOrderStateByOrderID", p -> {
			JSONObject order = orders.get(Integer.parseInt(p.get("orderID").trim()));
			return order == null ? "" : String.valueOf(order.getInt("state"));
		});
	}

	/** What an order costs in yuan: the amount's price for each unit bought. */
	private double cost(Map<String, String> p) {
		double price = amount(Integer.parseInt(p.get("productID"))).getDouble("RtlPrice");
		return Math.round(price * Integer.parseInt(p.get("buyNum")) * 100) / 100.0;
	}

	JSONObject amount(int cardTypeID) {
		for (JSONObject product : ServiceServer.rows(data.getJSONArray("products"))) {
			for (JSONObject amount : ServiceServer.rows(product.getJSONArray("amounts"))) {
				if (amount.getInt("CardTypeID") == cardTypeID) {
					return amount;
				}
			}
		}
		throw new IllegalArgumentException("no product " + cardTypeID);
	}

	/** The cards of "no1、no2、" with their passwords, in order; null when one is wrong. */
	private List<JSONObject> cards(String numbers, String passwords) {
		String[] nos = numbers.split("、");
		String[] pwds = passwords == null ? null : passwords.split("、");
		List<JSONObject> cards = new ArrayList<JSONObject>();
		for (int i = 0; i < nos.length; i++) {
			JSONObject card = card(nos[i]);
			if (card == null || (pwds != null && (i >= pwds.length || !card.getString("pwd").equals(pwds[i])))) {
				return null;
			}
			cards.add(card);
		}
		return cards;
	}

	JSONObject card(String number) {
		for (JSONObject card : ServiceServer.rows(data.getJSONArray("cards"))) {
			if (card.getString("no").equals(number)) {
				return card;
			}
		}
		return null;
	}

	private String checkCards(String numbers, String passwords, double cost) {
		List<JSONObject> cards = cards(numbers, passwords);
		if (cards == null) {
			return "一卡通卡号或密码错误";
		}
		double balance = 0;
		for (JSONObject card : cards) {
			balance += card.getDouble("balance");
		}
		return balance + 0.001 < cost ? "一卡通余额不足" : null;
	}

	private String checkMember(String uid, String userName, double cost) {
		JSONObject member = server.members.byId(uid);
		if (member == null || !member.getString("UserName").equals(userName)) {
			return "会员信息有误，请重新登录";
		}
		return member.getInt("T_Avaible") < Math.round(cost * 100) ? "T点余额不足" : null;
	}

	private String checkStock(Map<String, String> p) {
		JSONArray stock = data.getJSONObject("stock").optJSONArray(p.get("productID"));
		return stock == null || stock.length() < Integer.parseInt(p.get("buyNum")) ? "该面额卡密库存不足" : null;
	}

	/** The cost is taken from the cards in the order given. */
	private void payWithCards(String numbers, double cost) {
		double rest = cost;
		for (JSONObject card : cards(numbers, null)) {
			double take = Math.min(rest, card.getDouble("balance"));
			card.put("balance", Math.round((card.getDouble("balance") - take) * 100) / 100.0);
			rest -= take;
		}
	}

	private void payWithPoints(String uid, double cost) {
		JSONObject member = server.members.byId(uid);
		long points = Math.round(cost * 100);
		member.put("T_Avaible", member.getInt("T_Avaible") - points);
		member.put("T_all", member.getInt("T_all") - points);
	}

	private JSONObject newOrder(Map<String, String> p, String payer, String payment) {
		int id = nextId++;
		JSONObject order = new JSONObject().put("id", id).put("payer", payer).put("payment", payment).put("cost", cost(p))
				.put("productID", p.get("productID")).put("account", String.valueOf(p.get("accountName"))).put("state", -1)
				.put("uid", String.valueOf(p.get("uid")));
		orders.put(id, order);
		return new JSONObject().put("StatCode", 0).put("Id", id).put("StatDesc", "").put("ReturnOrder", "R" + id)
				.put("Whoprice_ect", String.valueOf(order.getDouble("cost"))).put("ExtInfo", "");
	}

	private static JSONObject refused(String why) {
		return new JSONObject().put("StatCode", 1).put("Id", 0).put("StatDesc", why).put("ExtInfo", "");
	}

	/** The bought cards leave the stock; ExtInfo lists them under the header, number then password. */
	private JSONObject cardSecrets(Map<String, String> p, JSONObject reply) {
		JSONArray stock = data.getJSONObject("stock").getJSONArray(p.get("productID"));
		StringBuilder info = new StringBuilder(CARD_HEADER);
		for (int i = Integer.parseInt(p.get("buyNum")); i > 0; i--) {
			JSONArray secret = (JSONArray) stock.remove(0);
			info.append("卡号：").append(secret.getString(0)).append("\n密码：").append(secret.getString(1)).append('\n');
		}
		orders.get(reply.getInt("Id")).put("state", 0);
		return reply.put("ExtInfo", info.toString());
	}

	/** Charges the game account of a pre-written order; the payer pays only then. */
	private JSONObject submit(Map<String, String> p) throws Exception {
		JSONObject order = orders.get(Integer.parseInt(p.get("orderID")));
		JSONObject type = server.esales.type(p);
		JSONObject account = type.getJSONObject("account");
		String name = p.get("accountName");
		String why = null;
		if (order == null || order.getInt("state") != -1) {
			why = "订单不存在或已处理";
		} else if ("false".equals(type.getString("IsPlatVerifyCode")) && !p.get("verifyCode").equals(server.shownCode("verify", type.getInt("id")))) {
			why = "验证码错误";
		} else if (name.length() < account.getInt("MinNum") || name.length() > account.getInt("MaxNum")) {
			why = account.getString("ActName") + "不存在";
		} else if (order.getString("payer").equals("cards")) {
			String[] payment = order.getString("payment").split("\\|", -1);
			why = checkCards(payment[0], payment[1], order.getDouble("cost"));
			if (why == null) {
				payWithCards(payment[0], order.getDouble("cost"));
			}
		} else {
			why = checkMember(order.getString("uid"), order.getString("payment"), order.getDouble("cost"));
			if (why == null) {
				payWithPoints(order.getString("uid"), order.getDouble("cost"));
			}
		}
		String id = p.get("orderID");
		if (order != null && order.getInt("state") == -1) {
			order.put("state", why == null ? 0 : 1);
		}
		return new JSONObject().put("ResultState", why == null ? 1 : 0).put("ResultMessage", why == null ? "充值成功" : why)
				.put("ResultData", why == null ? "Syn" : "").put("SendOrder", "S" + id).put("ReturnOrder", "R" + id)
				.put("ExtraData", why == null ? name + "已到账" : why);
	}

	/** The app reports what it recorded for an order: the state it saw and a note. */
	private JSONObject record(String orderID, String state, String note) {
		JSONObject order = orders.get(Integer.parseInt(orderID));
		if (order == null) {
			return new JSONObject().put("StatCode", 1).put("StatDesc", "订单不存在");
		}
		order.put("reported", Integer.parseInt(state)).put("note", String.valueOf(note));
		return new JSONObject().put("StatCode", 0).put("StatDesc", "");
	}
}
