package com.draviria.intl;

import com.draviria.core.assets.AssetConfig;

import java.util.Locale;

/**
 * The current locale and what depends on it: the skin files and the locale query parameter sent
 * with server requests.
 */
public class IntlUtils {
	private static final String SKIN_PATH = "data/skin/uiskin";

	public static String LOCALE = IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode();
	public static String SKIN_FILE = SKIN_PATH + ".json";
	public static String SKIN_IMAGE_FILE = SKIN_PATH + ".atlas";

	/**
	 * English uses the base skin; any other locale uses the skin named after its code, e.g.
	 * data/skin/uiskin_ja.json.
	 */
	public static void updateSkinVariables() {
		String suffix = LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode()) ? "" : "_" + LOCALE;
		SKIN_FILE = SKIN_PATH + suffix + ".json";
		SKIN_IMAGE_FILE = SKIN_PATH + suffix + ".atlas";
	}

	/**
	 * The query parameter that tells the server the locale, e.g. "locale_code=en&": callers append
	 * the next parameter right after it.
	 */
	public static String getLocaleExt() {
		return "locale_code=" + LOCALE + "&";
	}

	public static int scale(int size) {
		return (int) AssetConfig.scale(size);
	}

	public static double scale(double size) {
		return AssetConfig.scale((float) size);
	}

	public static class StringUtility {
		/**
		 * Upper-cases independently of the device locale.
		 */
		public static String toUpperCase(String value) {
			return value == null ? null : value.toUpperCase(Locale.ENGLISH);
		}
	}
}
