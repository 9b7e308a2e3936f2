package com.draviria.json;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * The shared JSON reader and writer (Gson). Fields the target class does not have, such as a
 * "@type" tag, are skipped.
 */
public class JsonWrapper {
	private static JsonWrapper instance;
	private final Gson gson = new Gson();

	public static synchronized JsonWrapper getInstance() {
		if (instance == null) {
			instance = new JsonWrapper();
		}
		return instance;
	}

	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	public <T> T fromJson(String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}

	public <T> T fromJson(Reader reader, Type typeOfT) {
		return gson.fromJson(reader, typeOfT);
	}

	public String toJson(Object src) {
		return gson.toJson(src);
	}
}
