package com.draviria.animaltown.util;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads date fields of an object, kept as "yyyy-MM-dd kk:mm:ss" text, as epoch seconds. The
 * fields are read on first use, after the database has filled them, and each is parsed once.
 */
public class StringToEpochMap {

	private final Object owner;
	private final String[] fieldNames;
	private Map<String, Long> epochs;

	public StringToEpochMap(Object owner, String... fieldNames) {
		this.owner = owner;
		this.fieldNames = fieldNames;
	}

	/**
	 * A field that is empty, unknown or not a date reads as 0.
	 */
	public long getValue(String key) {
		if (epochs == null) {
			epochs = new HashMap<String, Long>();
			for (String name : fieldNames) {
				epochs.put(name, parse(readField(name)));
			}
		}
		Long value = epochs.get(key);
		return value == null ? 0L : value;
	}

	private String readField(String name) {
		try {
			Field field = owner.getClass().getField(name);
			Object value = field.get(owner);
			return value == null ? null : value.toString();
		} catch (NoSuchFieldException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	private static long parse(String text) {
		if (text == null || text.trim().length() == 0) {
			return 0L;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(text.replaceAll("'", "")).getTime() / 1000;
		} catch (ParseException e) {
			return 0L;
		}
	}
}
