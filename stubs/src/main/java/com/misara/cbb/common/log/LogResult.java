package com.misara.cbb.common.log;

/**
 * Stand-in for the outcome recorded in an operation-log record.
 */
public enum LogResult {
    SUCCESSFUL,
    FAILURE
}
