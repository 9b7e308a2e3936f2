package com.draviria.animaltown.db.intl;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.util.List;

/**
 * An English text and its translations, one column per locale ("locale_fr", ...). A text is found
 * by its identifier, or by its English start (en_prefix) and then the whole English text.
 */
@DatabaseTable(tableName = "intl_translations")
public class IntlTranslation extends BaseDaoEnabled<IntlTranslation, String> {

	private static final int PREFIX_LENGTH = 30;

	@DatabaseField(columnName = "intl_translation_id", id = true)
	public String id;

	@DatabaseField
	public String identifier;

	@DatabaseField(columnName = "en_prefix")
	public String enPrefix;

	@DatabaseField(columnName = "locale_en")
	public String localeEn;

	@DatabaseField(columnName = "locale_ja")
	public String localeJa;

	@DatabaseField(columnName = "locale_ko")
	public String localeKo;

	@DatabaseField(columnName = "locale_pt")
	public String localePt;

	@DatabaseField(columnName = "locale_fr")
	public String localeFr;

	@DatabaseField(columnName = "locale_de")
	public String localeDe;

	@DatabaseField(columnName = "locale_es")
	public String localeEs;

	/**
	 * Sets en_prefix from the English text, quotes doubled as the lookup doubles them.
	 */
	public void preProcess() {
		enPrefix = prefixOf(localeEn);
	}

	private static String prefixOf(String text) {
		String prefix = text.length() > PREFIX_LENGTH ? text.substring(0, PREFIX_LENGTH) : text;
		return prefix.replace("'", "''");
	}

	private static boolean isEnglish() {
		return IntlUtils.LOCALE == null || IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode());
	}

	private static String localeColumn() {
		return "locale_" + IntlUtils.LOCALE.toLowerCase();
	}

	/**
	 * This row's text in the current locale, the English one when it has none.
	 */
	private String getText() {
		String locale = IntlUtils.LOCALE == null ? "" : IntlUtils.LOCALE.toLowerCase();
		String text = null;
		if (locale.equals("ja")) {
			text = localeJa;
		} else if (locale.equals("ko")) {
			text = localeKo;
		} else if (locale.equals("pt")) {
			text = localePt;
		} else if (locale.equals("fr")) {
			text = localeFr;
		} else if (locale.equals("de")) {
			text = localeDe;
		} else if (locale.equals("es")) {
			text = localeEs;
		}
		return (text == null || text.equals("")) ? localeEn : text;
	}

	/**
	 * The English text in the current locale; the text itself when no translation is stored.
	 */
	public static String getTranslation(String englishText) {
		if (englishText == null || isEnglish()) {
			return englishText;
		}
		List<IntlTranslation> translations = AssetHelper.getTranslations(prefixOf(englishText).replace("''", "'"), localeColumn());
		if (translations != null) {
			for (IntlTranslation translation : translations) {
				if (englishText.equals(translation.localeEn)) {
					return translation.getText();
				}
			}
		}
		return englishText;
	}

	/**
	 * The text with this identifier in the current locale, or null when there is none.
	 */
	public static String getTranslationID(String identifier) {
		IntlTranslation translation = AssetHelper.getTranslationID(identifier, isEnglish() ? "locale_en" : localeColumn());
		return translation == null ? null : translation.getText();
	}
}
