package com.pelnovio.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON through Gson: only fields marked @Expose are read and written, under their
 * @SerializedName names. Empty or malformed text gives null.
 */
public class JsonUtils {

	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	public static <T> T fromJson(Class<T> clazz, String json) {
		// The cast picks the Type overload; without it this call would recurse into itself.
		return fromJson((Type) clazz, json);
	}

	public static <T> T fromJson(Type type, String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (RuntimeException e) {
			Logger.debug("JsonUtils", "bad json: " + e.getMessage());
			return null;
		}
	}

	public static String toJson(Object object) {
		return gson.toJson(object);
	}
}
