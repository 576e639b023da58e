package com.misara.cbb.common.util;

import java.util.Locale;

/**
 * Stand-in for the platform's environment: the display locale is the setting locale (a language tag, by default
 * en-US).
 */
public final class SysEnvironment {
    private SysEnvironment() {
    }

    public static Locale getLocale() {
        return Locale.forLanguageTag(System.getProperty("locale", "en-US"));
    }
}
