/*
 * Lowercases every R<digits>_I<digits> and R<digits>_P<digits> token in a JSON string, matching
 * regardless of case. Indicator tokens are handled first, then property tokens.
 */
package com.misara.srv.map.service.impl;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Map Util Class.
 *
 */
public final class MapUtil {
    private MapUtil() {
    }

    public static String toLowerCase(String json) {
        Pattern indicatorPattern = Pattern.compile("R\\d+_I\\d+", Pattern.CASE_INSENSITIVE);
        Pattern propertyPattern = Pattern.compile("R\\d+_P\\d+", Pattern.CASE_INSENSITIVE);
        return toLowerCase(toLowerCase(json, indicatorPattern), propertyPattern);
    }

    private static String toLowerCase(String json, Pattern pattern) {
        String rst = json;
        Matcher matcher = pattern.matcher(json);
        // Matches are found in the original string, but each is replaced everywhere in rst. For
        // example, "R2030_I5" becomes "r2030_i5" at every occurrence.
        while (matcher.find()) {
            rst = rst.replaceAll(matcher.group(), matcher.group().toLowerCase(Locale.ROOT));
        }
        return rst;
    }
}
