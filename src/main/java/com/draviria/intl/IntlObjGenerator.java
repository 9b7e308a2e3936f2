package com.draviria.intl;

import java.lang.reflect.Constructor;

/**
 * Builds UI objects for the current locale: the class named after the locale (e.g.
 * AbandonTaskPopup_ja) when the game has one, the given class otherwise.
 */
public class IntlObjGenerator {
	private static IntlObjGenerator instance;

	public static synchronized IntlObjGenerator getInstance() {
		if (instance == null) {
			instance = new IntlObjGenerator();
		}
		return instance;
	}

	public Object generateIntlPopupObj(Class<?> popupClass, Object[] args, Class<?>... argTypes) {
		Class<?> targetClass = popupClass;
		if (!IntlUtils.LOCALE.equalsIgnoreCase(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode())) {
			try {
				targetClass = Class.forName(popupClass.getName() + "_" + IntlUtils.LOCALE);
			} catch (ClassNotFoundException e) {
				targetClass = popupClass;
			}
		}
		try {
			Constructor<?> constructor = targetClass.getConstructor(argTypes);
			return constructor.newInstance(args);
		} catch (Exception e) {
			throw new RuntimeException("Cannot build " + targetClass.getName(), e);
		}
	}
}
