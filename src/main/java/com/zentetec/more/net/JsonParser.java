/*
 * Turns gateway JSON replies into maps or bean lists with one shared Gson. Every per-flow parse
 * method hands its text to parse, which walks the top-level object once and converts each member
 * by its key and kind. parseBankList and parseList instead expect an array, and toJson serializes
 * any object with the same Gson.
 */
package com.zentetec.more.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.zentetec.more.bean.Bank;
import com.zentetec.more.bean.Card;
import com.zentetec.more.bean.City;
import com.zentetec.more.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the gateway's JSON replies. A reply object becomes a map: whole numbers as Integer, text as
 * String, "user" as {@link User}, "cardList" as a list of {@link Card}, other objects as
 * Map&lt;String, String&gt;.
 */
public class JsonParser {

	private static final JsonParser instance = new JsonParser();
	private static final Gson gson = new Gson();

	public static JsonParser getInstance() {
		return instance;
	}

	public String toJson(Object object) {
		return gson.toJson(object);
	}

	public Map<String, Object> parse(String json) {
		// For empty or null text Gson returns null, and the loop below then throws
		// NullPointerException.
		JsonObject object = gson.fromJson(json, JsonObject.class);
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			String key = entry.getKey();
			JsonElement value = entry.getValue();
			// JSON nulls are dropped, so the key is absent and map.get gives null either way.
			if (value.isJsonNull()) {
				continue;
			}
			// The key is checked before the kind: "user" and "cardList" always become beans.
			if ("user".equals(key)) {
				map.put(key, gson.fromJson(value, User.class));
			} else if ("cardList".equals(key)) {
				map.put(key, gson.fromJson(value, new TypeToken<ArrayList<Card>>() {}.getType()));
			} else if (value.isJsonObject()) {
				// Other nested objects, such as blocked and check, become string maps; Gson turns
				// number and boolean values into text, and an object nested inside them fails to
				// parse.
				map.put(key, gson.fromJson(value, new TypeToken<HashMap<String, String>>() {}.getType()));
			} else if (value.isJsonPrimitive()) {
				JsonPrimitive primitive = value.getAsJsonPrimitive();
				// Numbers become Integer through getAsInt, so {"status":1} gives 1; booleans and
				// strings become String, so true arrives as "true".
				map.put(key, primitive.isNumber() ? primitive.getAsInt() : primitive.getAsString());
			} else {
				// Arrays other than cardList are kept as their raw JSON text.
				map.put(key, value.toString());
			}
		}
		return map;
	}

	/** 开户: code, user, sid, sidsigninfo, message */
	public static Map<String, Object> parseRegister(String json) {
		// The per-flow methods below all share this body; they differ only in the keys their
		// replies carry.
		return instance.parse(json);
	}

	/** 充值: status, user, cardList, message */
	public static Map<String, Object> parseRecharge(String json) {
		return instance.parse(json);
	}

	/** 提现: status, user, message */
	public static Map<String, Object> parseWithdraw(String json) {
		return instance.parse(json);
	}

	/** 转账: status, user, message */
	public static Map<String, Object> parseTransfer(String json) {
		return instance.parse(json);
	}

	/** 查看授权: status, user, message */
	public static Map<String, Object> parseAuth(String json) {
		return instance.parse(json);
	}

	/** 三合一: status, user, message */
	public static Map<String, Object> parseTern(String json) {
		return instance.parse(json);
	}

	/** 转账结果: status, code, message, blocked{code, message}, check{code, message} */
	public static Map<String, Object> parseTransferResult(String json) {
		return instance.parse(json);
	}

	/** 授权结果: status (text), Message */
	public static Map<String, Object> parseAuthorizeResult(String json) {
		return instance.parse(json);
	}

	/** 绑定结果: status, message */
	public static Map<String, Object> parseBindResult(String json) {
		return instance.parse(json);
	}

	/** 开户信息: code, user, message */
	public static Map<String, Object> parseUserResult(String json) {
		return instance.parse(json);
	}

	/** 提现结果: status, message */
	public static Map<String, Object> parseStatusResult(String json) {
		return instance.parse(json);
	}

	/** 短信验证码: status, message */
	public static Map<String, Object> parseSmsResult(String json) {
		return instance.parse(json);
	}

	/** 充值结果: status, message */
	public static Map<String, Object> parseRechargeResult(String json) {
		return instance.parse(json);
	}

	/** 发送验证码: status, message */
	public static Map<String, Object> parseSendCodeResult(String json) {
		return instance.parse(json);
	}

	/** 验证码(三合一): status, message */
	public static Map<String, Object> parseMap(String json) {
		return instance.parse(json);
	}

	/** 绑卡结果(三合一): status, message */
	public static Map<String, Object> parseResultMap(String json) {
		return instance.parse(json);
	}

	/** 银行列表: a JSON array of banks; null when the reply holds none. */
	public static List parseBankList(String json) {
		JsonElement element = gson.fromJson(json, JsonElement.class);
		// A null reply, or well-formed JSON that is not an array, such as an error object, yields
		// null instead of throwing.
		if (element == null || !element.isJsonArray()) {
			return null;
		}
		return gson.fromJson(element, new TypeToken<ArrayList<Bank>>() {}.getType());
	}

	/** 省市列表: a JSON array of {name, code}. */
	public static List parseList(String json) {
		// This method does not check the shape first, unlike parseBankList, so an object reply
		// throws and empty text returns null.
		return gson.fromJson(json, new TypeToken<ArrayList<City>>() {}.getType());
	}
}
