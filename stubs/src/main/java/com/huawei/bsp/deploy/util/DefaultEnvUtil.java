package com.huawei.bsp.deploy.util;

import java.io.File;

/**
 * Stand-in for the platform's deployment environment: the application root is the setting app.root, by
 * default the folder app/ of the working directory.
 */
public final class DefaultEnvUtil {
    private DefaultEnvUtil() {
    }

    public static String getAppRoot() {
        return new File(System.getProperty("app.root", "app")).getAbsolutePath();
    }
}
