package com.draviria.intl;

import java.util.HashMap;
import java.util.Map;

/**
 * The languages the game is translated to, by locale code, with each language's own name. Japanese and Korean are drawn with
 * TTF fonts, the others with bitmap fonts.
 */
public class IntlFontGenerator {

	public enum IntlLanguages {
		ENGLISH("en", "English", false), JAPANESE("ja", "\u65e5\u672c\u8a9e", true), KOREAN("ko", "\ud55c\uad6d\uc5b4", true),
		PORTUGUESE("pt", "Portugu\u00eas", false), FRENCH("fr", "Fran\u00e7ais", false), GERMAN("de", "Deutsch", false),
		SPANISH("es", "Espa\u00f1ol", false);

		private static Map<String, IntlLanguages> intlMap = null;

		private final String localeCode;
		private final String languageText;
		private final boolean ttfFont;

		IntlLanguages(String localeCode, String languageText, boolean ttfFont) {
			this.localeCode = localeCode;
			this.languageText = languageText;
			this.ttfFont = ttfFont;
		}

		public String getLocaleCode() {
			return localeCode;
		}

		public static synchronized Map<String, IntlLanguages> getIntlMap() {
			if (intlMap == null) {
				intlMap = new HashMap<String, IntlLanguages>();
				for (IntlLanguages language : values()) {
					intlMap.put(language.localeCode, language);
				}
			}
			return intlMap;
		}

		/**
		 * The name of the language with this locale code, written in that language; an unknown
		 * code is returned as given.
		 */
		public static String getLanguageText(String localeCode) {
			IntlLanguages language = getIntlMap().get(localeCode);
			return language == null ? localeCode : language.languageText;
		}

		/**
		 * False for an unknown locale.
		 */
		public static boolean isTTFFont(String localeCode) {
			IntlLanguages language = getIntlMap().get(localeCode);
			return language != null && language.ttfFont;
		}
	}
}
