/*
 * Keeps members, prepaid cards and Alipay orders in the server's shared data object, so Orders,
 * which calls byId, sees every registration, password change and top-up made here. A card recharge
 * empties the card and adds 100 T-points per yuan to both T_Avaible and T_all. New members get ids
 * counting up from 2001, and that counter lives only in this object.
 */
package servicestub;

import org.json.JSONObject;

import java.util.Map;

/**
 * The member methods of the service replacement (the service's sign-in): login, registration,
 * profile and passwords, and recharging the account with a prepaid card or through Alipay. The
 * Alipay order is only registered; nobody pays it here.
 */
class Members {
	private final ServiceServer server;
	private final JSONObject data;
	private int nextUserId = 2001;

	Members(ServiceServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register() {
		server.register("GetUserInfoByAccount", p -> {
			JSONObject member = byName(p.get("username"));
			if (member == null || !member.getString("pwd").equals(p.get("pwd"))) {
				return new JSONObject().put("State", 1).put("Info", "用户名或密码错误");
			}
			JSONObject reply = new JSONObject().put("State", "0").put("Info", "登录成功");
			for (String key : new String[] { "UserId", "UserName", "RealName", "UserLevel", "T_Avaible", "T_all", "IdNumber", "Mobile" }) {
				reply.put(key, String.valueOf(member.get(key)));
			}
			return reply.put("SurplusMoney", member.getDouble("SurplusMoney")).put("UsedMoney", member.getDouble("UsedMoney"));
		});
		server.register("RegistrationMember", p -> {
			if (byName(p.get("Account")) != null) {
				return memberInfo(1, "该账号已被注册");
			}
			data.getJSONArray("members").put(new JSONObject().put("UserId", String.valueOf(nextUserId++)).put("UserName", p.get("Account"))
					.put("pwd", p.get("pwd")).put("payPwd", p.get("pwd")).put("RealName", p.get("RealName")).put("UserLevel", "普通会员")
					.put("T_Avaible", 0).put("T_all", 0).put("SurplusMoney", 0.0).put("UsedMoney", 0.0).put("IdNumber", "")
					.put("Mobile", p.get("PhoneNo")));
			return memberInfo(0, "注册成功");
		});
		server.register("ModifyLoginPassword", p -> changePassword(p, "pwd", "oldLoginPwd", "newLoginPwd", "newLoginPwd2"));
		server.register("ModifyTradePassword", p -> changePassword(p, "payPwd", "oldPayPwd", "newPayPwd", "newPayPwd2"));
		server.register("ModifyUserInfo", p -> {
			JSONObject member = byId(p.get("uid"));
			if (member == null) {
				return modified(0, "会员不存在");
			}
			member.put("RealName", p.get("realName")).put("IdNumber", p.get("idNumber")).put("Mobile", p.get("phone"));
			return modified(1, "个人信息修改成功");
		});
		server.register("eCardValudate", p -> {
			String why = cardProblem(p.get("cardNum"), p.get("cardPass"));
			return why == null ? "" : memberInfo(1, why);
		});
		server.register("eCardPay", p -> {
			JSONObject member = byId(p.get("userId"));
			String why = member == null ? "会员不存在" : cardProblem(p.get("cardNum"), p.get("cardPass"));
			if (why != null) {
				return memberInfo(1, why);
			}
			JSONObject card = server.orders.card(p.get("cardNum"));
			double yuan = card.getDouble("balance");
			card.put("balance", 0.0);
			member.put("T_Avaible", member.getInt("T_Avaible") + Math.round(yuan * 100));
			member.put("T_all", member.getInt("T_all") + Math.round(yuan * 100));
			return memberInfo(0, "充值成功，" + Math.round(yuan * 100) + "T点已转入您的账户");
		});
		server.register("BankCardPayT", p -> {
			double amount = Double.parseDouble(p.get("payAmount"));
			if (byId(p.get("uid")) == null || amount <= 0 || data.optJSONObject("alipay") != null && data.getJSONObject("alipay").has(p.get("orderNumber"))) {
				return new JSONObject().put("ResultState", 0);
			}
			if (data.optJSONObject("alipay") == null) {
				data.put("alipay", new JSONObject());
			}
			data.getJSONObject("alipay").put(p.get("orderNumber"), new JSONObject().put("uid", p.get("uid")).put("amount", amount).put("paid", false));
			return new JSONObject().put("ResultState", 1);
		});
		server.register("AlipayCallBackInfo", p -> {
			JSONObject order = alipayOrder(p.get("orderNumber"));
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Result>");
			if (order != null) {
				xml.append("<CallBackInfo CallBackUrl=\"").append(server.address()).append("alipay/pay?orderNumber=")
						.append(p.get("orderNumber")).append("&amp;total_fee=").append(order.getDouble("amount")).append("\" />");
			}
			return xml.append("</Result>").toString();
		});
	}

	/**
	 * The payment page that AlipayCallBackInfo names for an order: Alipay is billing and is not
	 * rebuilt, so the page names the order and its amount and says it stays unpaid. Null for an
	 * unknown order.
	 */
	String alipayPage(String orderNumber) {
		JSONObject order = alipayOrder(orderNumber);
		if (order == null) {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"><title>支付宝付款</title></head><body><h3>支付宝付款</h3><p>订单号：" + orderNumber
				+ "</p><p>金额：" + order.getDouble("amount") + "元</p><p>未付款：支付宝不在此提供，订单保持未付款。</p></body></html>";
	}

	private JSONObject alipayOrder(String orderNumber) {
		return data.optJSONObject("alipay") == null ? null : data.getJSONObject("alipay").optJSONObject(orderNumber);
	}

	JSONObject byId(String uid) {
		for (JSONObject member : ServiceServer.rows(data.getJSONArray("members"))) {
			if (member.getString("UserId").equals(uid)) {
				return member;
			}
		}
		return null;
	}

	private JSONObject byName(String name) {
		for (JSONObject member : ServiceServer.rows(data.getJSONArray("members"))) {
			if (member.getString("UserName").equals(name)) {
				return member;
			}
		}
		return null;
	}

	private String cardProblem(String number, String password) {
		JSONObject card = server.orders.card(number);
		if (card == null || !card.getString("pwd").equals(password)) {
			return "一卡通卡号或密码错误";
		}
		return card.getDouble("balance") <= 0 ? "该一卡通余额为零" : null;
	}

	private JSONObject changePassword(Map<String, String> p, String field, String old, String fresh, String again) {
		JSONObject member = byId(p.get("uid"));
		if (member == null || !member.getString(field).equals(p.get(old))) {
			return modified(0, "原密码错误");
		}
		if (!p.get(fresh).equals(p.get(again))) {
			return modified(0, "两次输入的新密码不一致");
		}
		member.put(field, p.get(fresh));
		return modified(1, "密码修改成功");
	}

	private static JSONObject memberInfo(int state, String info) {
		return new JSONObject().put("MemberInfo", new JSONObject().put("State", state).put("Info", info));
	}

	private static JSONObject modified(int state, String message) {
		return new JSONObject().put("ResultState", String.valueOf(state)).put("MsgInfo", message);
	}
}
