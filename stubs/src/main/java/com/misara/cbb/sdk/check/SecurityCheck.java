package com.misara.cbb.sdk.check;

/**
 * Stand-in for the platform SDK's input check: a number is a non-empty run of digits.
 */
public final class SecurityCheck {
    private SecurityCheck() {
    }

    public static boolean isNumber(String text) {
        return text != null && text.matches("\\d+");
    }
}
