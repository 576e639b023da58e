package com.huawei.cloudsop.sys.util.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the platform's i18n lookup: reads the project's message bundle i18n/messages; an unknown or null
 * key gives the key itself (or "").
 */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static String getMessage(String key, Locale locale) {
        if (key == null) {
            return "";
        }
        try {
            return ResourceBundle.getBundle("i18n/messages", locale).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
