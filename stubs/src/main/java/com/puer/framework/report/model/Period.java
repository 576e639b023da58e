package com.puer.framework.report.model;

/**
 * Stand-in for the report framework's collection periods: a flag and a length in seconds. An unknown or null
 * flag is the 15-minute period.
 */
public enum Period {
    Minute_15("m", 900),

    Hour("h", 3600),

    Day("d", 86400);

    private final String flag;

    private final int value;

    Period(String flag, int value) {
        this.flag = flag;
        this.value = value;
    }

    public static Period getPeriod(String flag) {
        for (Period period : values()) {
            if (period.flag.equals(flag)) {
                return period;
            }
        }
        return Minute_15;
    }

    public String getFlag() {
        return flag;
    }

    public int getValue() {
        return value;
    }
}
