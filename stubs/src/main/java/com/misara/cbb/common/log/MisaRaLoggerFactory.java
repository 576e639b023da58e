package com.misara.cbb.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform logger factory: hands out loggers that write through slf4j.
 */
public final class MisaRaLoggerFactory {
    private MisaRaLoggerFactory() {
    }

    public static MisaRaLogger getLogger(Class<?> clazz) {
        Logger logger = LoggerFactory.getLogger(clazz);
        return new MisaRaLogger() {
            @Override
            public void debug(String format, Object... args) {
                logger.debug(format, args);
            }

            @Override
            public void info(String format, Object... args) {
                logger.info(format, args);
            }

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
