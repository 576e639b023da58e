package com.huawei.bsp.log;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform base's logger factory: hands out loggers that write through slf4j.
 */
public final class OssLogFactory {
    private OssLogFactory() {
    }

    public static Logger getLog(Class<?> clazz) {
        org.slf4j.Logger logger = LoggerFactory.getLogger(clazz);
        return new Logger() {
            @Override
            public void warn(String format, Object... args) {
                logger.warn(format, args);
            }

            @Override
            public void error(String format, Object... args) {
                logger.error(format, args);
            }
        };
    }
}
