package com.misara.cbb.common.log;

/**
 * Stand-in for the risk level of an operation-log record.
 */
public enum LogLevel {
    MINOR
}
