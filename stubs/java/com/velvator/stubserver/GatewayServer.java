/*
 * Stand-in for the payment gateway that the payment-account module (com.zentetec.more) talks to,
 * written for this project. A plain billing service on loopback: it answers every path the module
 * posts (form posts, UTF-8 JSON replies) from in-memory accounts. Opening an account, binding and
 * authorizing go through; recharge, withdraw and transfer answer unpaid (status/code 89) unless a
 * test switches them to paid with setPaid(true).
 *
 * Run: java ... com.velvator.stubserver.GatewayServer [port]   (default 8090)
 */
package com.velvator.stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class GatewayServer {

	public static final int DEFAULT_PORT = 8090;
	static final int UNPAID = 89;
	static final String[] AUTH_NAMES = { "投标", "还款", "二次分配" };

	private static HttpServer server;
	private static volatile boolean paid;
	private static final Gson gson = new Gson();

	/** Gateway accounts by account number. */
	static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** Account openings under way, by temporary id (rid / tempid / sid). */
	static final Map<String, Map<String, String>> openings = new HashMap<String, Map<String, String>>();
	/** Orders (recharge, withdraw, transfer, authorize), by record id: the account number. */
	static final Map<String, String> orders = new HashMap<String, String>();
	/** What the gateway reports to the platform's NotifyURL when an order completes, by record id. */
	static final Map<String, Map<String, String>> notices = new HashMap<String, Map<String, String>>();
	private static int serial;

	static final class Account {
		String id, baseId, mobile, email, realname, idcard, loginPassword, payPassword;
		boolean realNameVerified;
		String remitAmount;
		final List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
		final boolean[] authorized = new boolean[3];
	}

	private GatewayServer() {
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("gateway stand-in on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the server once; later calls only reset its state. */
	public static synchronized void start(int port) throws IOException {
		reset();
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", GatewayServer::handle);
		server.start();
	}

	/** Seeded state: one account (张伟, the app server's user 13800000001) with a saved card; money movements unpaid. */
	public static synchronized void reset() {
		paid = false;
		serial = 0;
		accounts.clear();
		openings.clear();
		orders.clear();
		notices.clear();
		Account a = new Account();
		a.id = "m88001";
		a.baseId = "1";
		a.mobile = "13800000001";
		a.realname = "张伟";
		a.idcard = "110101199001011234";
		a.loginPassword = "login123";
		a.payPassword = "pay123";
		a.realNameVerified = true;
		a.cards.add(card(MoneyRoutes.BANKS[0], "1", "6222020200112233445", a.mobile));
		accounts.put(a.id, a);
	}

	/** Lets recharge, withdraw and transfer go through (true) or answer unpaid (false). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> p = form(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			// The checkerboard image is fixed and shows no characters. register only checks that
			// Code is non-empty, so any text passes, whereas a live gateway checks the typed code
			// against the image it served.
			if ("/merchant/checkCode.jsp".equals(path)) {
				reply(exchange, "image/png", captcha());
				return;
			}
			Object answer;
			synchronized (GatewayServer.class) {
				answer = answer(path, p, exchange.getRequestHeaders().getFirst("Host"));
			}
			if (answer == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			String text = answer instanceof String ? (String) answer : gson.toJson(answer);
			reply(exchange, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		}
	}

	private static Object answer(String path, Map<String, String> p, String host) {
		switch (path) {
		case "/register/mobileRegister.action":
			return p.containsKey("tempid") ? register(p) : open(p, host);
		case "/register/openAccount.action":
			return open(p, host);
		case "/register/bindAccount.action":
			return bind(p);
		// In this stub, no text message is sent, and register accepts any non-empty mobilecode. A
		// live gateway sends a code to the phone and checks the code the user types against it.
		case "/register/sendMessage.action":
			return "success";
		case "/bank/bankList.action":
			return "2".equals(p.get("act")) ? Arrays.asList(bank("1"), bank("2"), bank("3"), bank("4"))
					: Arrays.asList(bank("1"), bank("2"), bank("5"));
		// Neither path sends a code by text or by voice. submitBind accepts any non-empty paycode,
		// whereas a live gateway checks the code it delivered.
		case "/bank/sendSms.action":
		case "/bank/sendVoice.action":
			return status(321, "验证码已发送");
		case "/recharge/mobileRecharge.action":
			return p.containsKey("paycode") ? money(p.get("RecordId"), null, null, "充值成功")
					: recharge(p);
		case "/withdraw/mobileWithdraw.action":
			return p.containsKey("payPassword") ? money(p.get("RecordId"), p.get("payPassword"), "9", "提现成功")
					: withdraw(p);
		case "/transfer/mobileTransfer.action":
			return p.containsKey("payPassword") ? transferResult(p) : transfer(p);
		case "/authorize/mobileAuthorize.action":
			return p.containsKey("payPassword") ? authorizeResult(p) : authorize(p);
		case "/bind/threeInOne.action":
			return tern(p);
		case "/bind/submitBind.action":
			return submitBind(p);
		case "/area/provinces.action":
			return Arrays.asList(area("11", "北京"), area("31", "上海"), area("44", "广东"));
		case "/area/cities.action":
			return "44".equals(p.get("cityId")) ? Arrays.asList(area("4401", "广州"), area("4403", "深圳"))
					: Arrays.asList(area(p.get("cityId") + "01", "市辖区"));
		default:
			return null;
		}
	}

	/**
	 * Step one of opening (or the user-info form, which carries over by sid what the first step
	 * sent and it doesn't): who the person is decides the next screen.
	 */
	private static Object open(Map<String, String> p, String host) {
		String rid = "t" + (++serial);
		Map<String, String> opening = new HashMap<String, String>(p);
		Map<String, String> firstStep = openings.get(p.get("sid"));
		if (firstStep != null) {
			firstStep.forEach(opening::putIfAbsent);
		}
		openings.put(rid, opening);
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("rid", rid);
		user.put("realname", p.get("RealName"));
		user.put("idcard", p.get("IdentificationNo"));
		user.put("platformAccount", opening.get("LoanPlatformAccount"));
		user.put("email", p.get("Email"));
		user.put("checkCodeURL", "http://" + host + "/merchant/checkCode.jsp");
		user.put("emailVerify", "1");
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("code", 321);
		if (empty(p.get("RealName")) || empty(p.get("IdentificationNo"))) {
			user.put("flag", 7);
			out.put("sid", rid);
			out.put("sidsigninfo", Integer.toHexString(rid.hashCode()));
		} else {
			List<Map<String, String>> loans = new ArrayList<Map<String, String>>();
			boolean mobileKnown = false;
			for (Account a : accounts.values()) {
				mobileKnown |= a.mobile.equals(p.get("Mobile"));
				if (a.idcard.equals(p.get("IdentificationNo"))) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					row.put("baseId", a.baseId);
					row.put("moneymoremoreId", a.id);
					row.put("account1", a.mobile);
					row.put("account2", a.email == null ? "" : a.email);
					loans.add(row);
				}
			}
			user.put("flag", !loans.isEmpty() ? 3 : mobileKnown ? 4 : 6);
			user.put("loanList", loans);
		}
		out.put("user", user);
		out.put("message", "");
		return out;
	}

	/** Last step of opening: the account is made. */
	private static Object register(Map<String, String> p) {
		Map<String, String> opening = openings.get(p.get("tempid"));
		if (opening == null) {
			return code(2, "开户信息已失效");
		}
		// Both checks below only test for a non-blank value. In this stub any Code or mobilecode
		// passes, where a live gateway compares each with the code it issued.
		if (empty(p.get("Code"))) {
			return code(32, "图形验证码错误");
		}
		if (empty(p.get("mobilecode"))) {
			return code(22, "手机验证码错误");
		}
		for (Account a : accounts.values()) {
			if (a.mobile.equals(p.get("Mobile"))) {
				return code(11, "手机号码已存在");
			}
		}
		Account a = new Account();
		a.id = "m" + (88001 + accounts.size());
		a.baseId = String.valueOf(accounts.size() + 1);
		a.mobile = p.get("Mobile");
		a.email = p.get("Email");
		a.realname = opening.get("RealName");
		a.idcard = opening.get("IdentificationNo");
		a.loginPassword = p.get("loginPassword");
		a.payPassword = p.get("securityPassword");
		accounts.put(a.id, a);
		openings.remove(p.get("tempid"));
		notifyOpened(opening, a);
		return code(88, "开户成功");
	}

	private static Object bind(Map<String, String> p) {
		Account a = accounts.get(p.get("bindId"));
		if (a == null || !openings.containsKey(p.get("tempid"))) {
			return status(2, "绑定信息已失效");
		}
		if (!a.payPassword.equals(p.get("password"))) {
			return status(13, "支付密码错误");
		}
		notifyOpened(openings.remove(p.get("tempid")), a);
		return status(88, "绑定成功");
	}

	private static Object recharge(Map<String, String> p) {
		Account a = accounts.get(p.get("RechargeMoneymoremore"));
		if (a == null) {
			return status(2, "账户不存在");
		}
		Map<String, Object> user = user(a, order(a, p));
		user.put("amount", p.get("Amount"));
		user.put("msgurl", "");
		Map<String, Object> out = status(666, "");
		out.put("user", user);
		out.put("cardList", a.cards);
		return out;
	}

	private static Object withdraw(Map<String, String> p) {
		Account a = accounts.get(p.get("WithdrawMoneymoremore"));
		boolean cardSent = !empty(p.get("CardNo"));
		if (a == null || !cardSent && a.cards.isEmpty()) {
			return status(2, a == null ? "账户不存在" : "未绑定银行卡");
		}
		BigDecimal amount = new BigDecimal(p.get("Amount"));
		BigDecimal fee = empty(p.get("FeeQuota")) ? BigDecimal.ZERO : new BigDecimal(p.get("FeeQuota"));
		// the card the platform sent, else the account's first
		Map<String, String> card = cardSent ? card(bank(p.get("BankCode")).get("bankName"), p.get("BankCode"),
				p.get("CardNo"), a.mobile) : a.cards.get(0);
		Map<String, Object> user = user(a, order(a, p));
		user.put("amount", amount.toPlainString());
		// In this stub, realAmount always equals the requested amount, and the fee is only added
		// into sumAmount. For example, Amount 100 with FeeQuota 2 gives realAmount 100 and
		// sumAmount 102. Whether a live gateway deducts the fee from the amount paid out is not
		// decided here.
		user.put("realAmount", amount.toPlainString());
		user.put("fee", fee.toPlainString());
		user.put("sumAmount", amount.add(fee).toPlainString());
		user.put("bankName", card.get("bankName"));
		user.put("cardNo", card.get("cardNo"));
		user.put("cardId", "c1");
		user.put("wid", "w" + serial);
		Map<String, Object> out = status(666, "");
		out.put("user", user);
		return out;
	}

	/** A money movement's last step: wrong pay password, or paid / unpaid. */
	private static Object money(String recordId, String payPassword, String wrongPassword, String done) {
		Account a = accounts.get(orders.get(recordId));
		if (a == null) {
			return status(2, "订单不存在");
		}
		if (payPassword != null && !a.payPassword.equals(payPassword)) {
			return status(Integer.parseInt(wrongPassword), "支付密码错误");
		}
		// No balance is kept or checked in this stub, so a transfer or withdrawal never fails for
		// lack of funds. Only the paid switch decides between code 89 and code 88.
		if (!paid) {
			return status(UNPAID, "交易未支付");
		}
		notifyPlatform(notices.get(recordId));
		return status(88, done);
	}

	private static Object transfer(Map<String, String> p) {
		List<Map<String, String>> loans;
		try {
			loans = gson.fromJson(p.get("LoanJsonList"), new TypeToken<List<Map<String, String>>>() {}.getType());
		} catch (RuntimeException e) {
			loans = null;
		}
		Account a = loans == null || loans.isEmpty() ? null : accounts.get(loans.get(0).get("LoanOutMoneymoremore"));
		if (a == null) {
			return status(2, "转账数据错误");
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> loan : loans) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("InName", loan.get("InName"));
			row.put("InMoneymoremore", loan.get("LoanInMoneymoremore"));
			row.put("Amount", loan.get("Amount"));
			rows.add(row);
		}
		String recordId = order(a, p);
		// the report of a transfer names its orders in the loan list, as it was sent
		notices.get(recordId).put("LoanJsonList", p.get("LoanJsonList"));
		Map<String, Object> user = user(a, recordId);
		user.put("loanList", rows);
		user.put("loanjsonList", p.get("LoanJsonList"));
		Map<String, Object> out = status(888, "");
		out.put("user", user);
		return out;
	}

	private static Object transferResult(Map<String, String> p) {
		Map<String, Object> result = (Map<String, Object>) money(p.get("RecordId"), p.get("payPassword"), "22", "转账成功");
		int status = (Integer) result.get("status");
		if (status == 2) {
			return result;
		}
		Map<String, Object> out = status(1, String.valueOf(result.get("message")));
		out.put("code", status);
		return out;
	}

	private static Object authorize(Map<String, String> p) {
		Account a = accounts.get(p.get("MoneymoremoreId"));
		if (a == null) {
			return status(2, "账户不存在");
		}
		StringBuilder opened = new StringBuilder();
		StringBuilder open = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			opened.append(i > 0 ? "，" : "").append(AUTH_NAMES[i]).append(a.authorized[i] ? ":已开启" : ":未开启");
			if (!a.authorized[i] && String.valueOf(p.get("AuthorizeTypeOpen")).contains(String.valueOf(i + 1))) {
				open.append(open.length() > 0 ? "，" : "").append(AUTH_NAMES[i]);
			}
		}
		Map<String, Object> user = user(a, order(a, p));
		user.put("smid", a.id);
		user.put("authorizeTypeOpen", p.get("AuthorizeTypeOpen"));
		user.put("authorizeTypeClose", "");
		user.put("authorizeOpened", opened.toString());
		user.put("authorizeOpen", open.length() > 0 ? open.toString() : "无");
		user.put("authorizeClose", "无");
		user.put("notifyURL", p.get("NotifyURL"));
		user.put("randomTimeStamp", String.valueOf(serial));
		// SignInfo is only echoed back, and no request in this stub has its signature checked. A
		// live gateway verifies the signature before acting on an order.
		user.put("signInfo", p.get("SignInfo"));
		Map<String, Object> out = status(888, "");
		out.put("user", user);
		return out;
	}

	private static Object authorizeResult(Map<String, String> p) {
		Account a = accounts.get(p.get("smid"));
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		if (a == null || !a.payPassword.equals(p.get("payPassword"))) {
			out.put("status", a == null ? "2" : "5");
			out.put("Message", a == null ? "账户不存在" : "支付密码错误");
			return out;
		}
		for (int i = 0; i < 3; i++) {
			a.authorized[i] |= String.valueOf(p.get("AuthorizeTypeOpen")).contains(String.valueOf(i + 1));
		}
		notifyPlatform(notices.get(p.get("RecordId")));
		out.put("status", "88");
		out.put("Message", "授权成功");
		return out;
	}

	/** Three-in-one: real-name by card (flag 1), bind card (2), confirm the remitted amount (5). */
	private static Object tern(Map<String, String> p) {
		Account a = accounts.get(p.get("MoneymoremoreId"));
		if (a == null) {
			return status(2, "账户不存在");
		}
		Map<String, Object> user = user(a, null);
		user.put("flag", "1".equals(p.get("Action")) ? 1 : a.remitAmount != null ? 5 : 2);
		user.put("mid", a.id);
		user.put("companyName", "");
		user.put("platformName", "示例平台");
		user.put("bindType", "");
		user.put("msgflag", 0);
		if (a.remitAmount != null) {
			Map<String, String> card = a.cards.get(a.cards.size() - 1);
			user.put("bankName", card.get("bankName"));
			user.put("cardNo", card.get("cardNo"));
			user.put("cityInfo", card.get("city"));
			user.put("branchBankName", card.get("branch"));
		}
		Map<String, Object> out = status(88, "");
		out.put("user", user);
		return out;
	}

	private static Object submitBind(Map<String, String> p) {
		Account a = accounts.get(p.get("tempid"));
		if (a == null) {
			return status(2, "账户不存在");
		}
		if (p.containsKey("Amount")) {
			if (a.remitAmount == null || new BigDecimal(a.remitAmount).compareTo(new BigDecimal(p.get("Amount"))) != 0) {
				return status(12, "金额错误");
			}
			a.remitAmount = null;
			return status(88, "汇款绑卡成功");
		}
		Map<String, String> card = card(p.get("TxtBankCode"), p.get("TxtBankCode"), p.get("TxtCardNo"), p.get("Mobile"));
		if ("2".equals(p.get("modifytype2"))) {
			card.put("city", p.get("City"));
			card.put("branch", p.get("BranchBankName"));
			a.cards.add(card);
			String digits = p.get("TxtCardNo");
			// No money is sent in this stub. The amount to confirm comes from the last two digits
			// of the card number, for example a card ending in 45 gives 0.45 and one ending in 00
			// gives 0.01. A live gateway remits a real small sum that the user reads from their
			// bank statement. The card number must have at least two characters and end in digits,
			// or this line throws.
			int cents = Integer.parseInt(digits.substring(digits.length() - 2));
			a.remitAmount = "0." + String.format("%02d", cents == 0 ? 1 : cents);
			return status(88, "已向该卡汇款，请确认收到的金额");
		}
		if (empty(p.get("paycode"))) {
			return status(22, "验证码错误");
		}
		if (p.containsKey("Province")) {
			a.cards.add(card);
			return status(88, "绑卡成功");
		}
		a.realNameVerified = true;
		return status(88, "认证成功");
	}

	private static Map<String, Object> user(Account a, String recordId) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("realname", a.realname);
		user.put("idcard", a.idcard);
		user.put("platformAccount", a.mobile);
		user.put("mddAccount", a.id);
		user.put("rid", a.id);
		user.put("cardType", 0);
		user.put("recordId", recordId);
		return user;
	}

	private static String order(Account a, Map<String, String> p) {
		String recordId = "r" + (++serial);
		orders.put(recordId, a.id);
		Map<String, String> notice = new LinkedHashMap<String, String>();
		notice.put("MoneymoremoreId", a.id);
		notice.put("OrderNo", empty(p.get("OrderNo")) ? "" : p.get("OrderNo"));
		notice.put("NotifyURL", empty(p.get("NotifyURL")) ? "" : p.get("NotifyURL"));
		notices.put(recordId, notice);
		return recordId;
	}

	/** Reports to the platform that this person now has (or is bound to) gateway account a. */
	private static void notifyOpened(Map<String, String> opening, Account a) {
		Map<String, String> notice = new LinkedHashMap<String, String>();
		notice.put("NotifyURL", empty(opening.get("NotifyURL")) ? "" : opening.get("NotifyURL"));
		notice.put("MoneymoremoreId", a.id);
		notice.put("Mobile", empty(opening.get("Mobile")) ? a.mobile : opening.get("Mobile"));
		notifyPlatform(notice);
	}

	/** The gateway's server-to-server report of a completed order to the address the platform gave. */
	private static void notifyPlatform(Map<String, String> notice) {
		if (notice == null || empty(notice.get("NotifyURL"))) {
			return;
		}
		StringBuilder form = new StringBuilder("ResultCode=88");
		for (Map.Entry<String, String> e : notice.entrySet()) {
			form.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(notice.get("NotifyURL")).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			c.getInputStream().readAllBytes();
			c.disconnect();
		} catch (IOException e) {
			// the platform missed the report; the order stays done here
		}
	}

	private static Map<String, Object> status(int status, String message) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("status", status);
		out.put("message", message);
		return out;
	}

	private static Map<String, Object> code(int code, String message) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("code", code);
		out.put("message", message);
		return out;
	}

	private static Map<String, String> card(String bankName, String bankCode, String cardNo, String mobile) {
		Map<String, String> card = new LinkedHashMap<String, String>();
		card.put("bankName", bankName);
		card.put("bankCode", bankCode);
		card.put("cardNo", cardNo);
		card.put("mobile", mobile);
		return card;
	}

	/** A bank by its code: the platform's bank id (1-based in MoneyRoutes.BANKS), which it sends as BankCode. */
	private static Map<String, String> bank(String code) {
		Map<String, String> bank = new LinkedHashMap<String, String>();
		bank.put("bankCode", code);
		bank.put("bankName", MoneyRoutes.BANKS[Integer.parseInt(code) - 1]);
		return bank;
	}

	private static Map<String, String> area(String code, String name) {
		Map<String, String> area = new LinkedHashMap<String, String>();
		area.put("code", code);
		area.put("name", name);
		return area;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static byte[] captcha() throws IOException {
		BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 20; y++) {
				image.setRGB(x, y, (x / 15 + y / 10) % 2 == 0 ? 0xFFFFFF : 0x3366CC);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> form(InputStream in) throws IOException {
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
