/*
 * Names the three configuration operations so that each log entry can pick the matching operation
 * label.
 */
package com.lorronor.srv.dashboard.setting;

/**
 * Configuration operation type
 */
public enum ConfigOptType {
    ADD("add"),
    UPDATE("update"),
    DELETE("delete");

    protected String optName;

    ConfigOptType(String optName) {
        this.optName = optName;
    }
}
