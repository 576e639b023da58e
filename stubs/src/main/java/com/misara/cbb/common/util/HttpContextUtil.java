package com.misara.cbb.common.util;

import com.huawei.bsp.roa.common.HttpContext;

/**
 * Stand-in for the platform's identity helper: the caller's id and name come in the headers x-user-id and
 * x-user-name, as a signed-in gateway sets them. An absent one is an IllegalArgumentException.
 */
public final class HttpContextUtil {
    private HttpContextUtil() {
    }

    public static String getUserID(HttpContext context) {
        return header(context, "x-user-id");
    }

    public static String getUserName(HttpContext context) {
        return header(context, "x-user-name");
    }

    private static String header(HttpContext context, String name) {
        String value = context.getHttpServletRequest().getHeader(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("header " + name + " is missing");
        }
        return value;
    }
}
