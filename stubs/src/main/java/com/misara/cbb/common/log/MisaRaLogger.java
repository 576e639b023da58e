package com.misara.cbb.common.log;

/**
 * Stand-in for the platform logger: slf4j-style messages with {} placeholders.
 */
public interface MisaRaLogger {
    void debug(String format, Object... args);

    void info(String format, Object... args);

    void warn(String format, Object... args);

    void error(String format, Object... args);
}
