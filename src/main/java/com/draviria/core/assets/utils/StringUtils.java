package com.draviria.core.assets.utils;

import java.util.Locale;

/**
 * Case conversion that does not depend on the device locale, so asset and sound names match
 * everywhere (a Turkish locale would otherwise turn "I" into a dotless i).
 */
public class StringUtils {

    public static String toLowerCase(String str) {
        return str == null ? null : str.toLowerCase(Locale.ENGLISH);
    }

    public static String toUpperCase(String str) {
        return str == null ? null : str.toUpperCase(Locale.ENGLISH);
    }
}
