package com.huawei.bsp.log;

/**
 * Stand-in for the platform base's logger: slf4j-style messages with {} placeholders.
 */
public interface Logger {
    void warn(String format, Object... args);

    void error(String format, Object... args);
}
