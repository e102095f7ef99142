/*
 * Wraps Gson and org.json for JSON chores: mapping text to ResponseBean or any class, pulling a
 * nested object or array out by key, building a flat object from key/value pairs, reading asset or
 * stream text, and reading one field as a string.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obleto.maji.model.bean.ResponseBean;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static ResponseBean parseJson(String bean) {

		if (bean == null) {
			return null;
		}
		ResponseBean results = parseJson(bean, ResponseBean.class);

		return results;

	}

	public static <T> T parseJson(String bean, Class<T> clazz) {
		Gson gson = new Gson();
		T t = gson.fromJson(bean, clazz);
		return t;
	}

	/**
	 * Parses to a tree first so that only the object under key is mapped; the root must be a JSON
	 * object or getAsJsonObject throws.
	 */
	public static <T> T parseJson(String json, String key, Class<T> clazz) {
		Gson gson = new Gson();
		JsonParser parser = new JsonParser();
		JsonElement element = parser.parse(json);
		JsonObject root = element.getAsJsonObject();
		JsonObject jsonObject = root.getAsJsonObject(key);
		return gson.fromJson(jsonObject, clazz);
	}

	/**
	 * Returns null for null or empty text; otherwise the array under key is serialized back to
	 * text and then parsed with the token's generic type, which carries the element type that
	 * List<T> needs.
	 */
	public static <T> List<T> parseJson(String json, String key,
			TypeToken<List<T>> typeToken) {
		List<T> list = null;
		if (TextUtils.isEmpty(json)) {
			return null;
		} else {

			Gson gson = new Gson();
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(json);
			JsonObject root = element.getAsJsonObject();
			JsonArray friendsArray = root.getAsJsonArray(key);
			String friendsJson = gson.toJson(friendsArray);
			Type type = typeToken.getType();
			list = gson.fromJson(friendsJson, type);
			return list;
		}

	}

	/**
	 * 
	 * 构造Json字符串
	 * 
	 * @param params 键值对，每项为 {key, value}
	 * @return json 字符串
	 */
	public static String createJson(String[]... params) {
		// Keys come from index 0 and values from index 1 of each pair, all stored as strings, so
		// {"a","1"} yields {"a":"1"}; a repeated key keeps its last value.
		JSONObject json = new JSONObject();
		for (String[] param : params) {
			try {
				json.put(param[0], param[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}

	/**
	 * If the asset cannot be opened, the stack trace is printed and null is passed on to readJson.
	 */
	public static String getJson(Context context, String fileName) {

		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		String data = readJson(is);

		return data;
	}

	/**
	 * Uses the platform default charset and drops line breaks, so the lines "{" and "}" come back
	 * as "{}".
	 */
	public static String readJson(InputStream is) {
		StringBuffer data = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String temp = null;
			while ((temp = reader.readLine()) != null) {
				data.append(temp);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return data.toString();
	}

	/**
	 * json内容的返回string
	 * 
	 * @param json
	 *            约定的json对象
	 * @param key
	 *            需要获取值的key字符串
	 * @param valueType
	 *            值类
	 * @return key的value值string
	 * @throws Exception
	 */
	public static String getStringByJsonKey(JSONObject json, String key,
			String valueType) throws Exception {
		// Returns "" when the key is absent or valueType matches none of the exact, case-sensitive
		// names; a value of the wrong type makes the org.json getter throw. Example: {"n":5} read
		// as "double" gives "5.0".
		String r = "";

		if (json.has(key)) {
			if ("int".equals(valueType)) {
				r = json.getInt(key) + "";
			} else if ("long".equals(valueType)) {
				r = json.getLong(key) + "";
			} else if ("String".equals(valueType)) {
				r = json.getString(key) + "";
			} else if ("boolean".equals(valueType)) {
				r = json.getBoolean(key) + "";
			} else if ("double".equals(valueType)) {
				r = json.getDouble(key) + "";
			} else if ("list".equals(valueType)) {
				r = json.getJSONArray(key) + "";
			} else if ("object".equals(valueType)) {
				r = json.getJSONObject(key) + "";
			}
		}
		return r;
	}
}
