/*
 * Defines the supported sampling periods. Each constant holds a short flag used in requests, a
 * label, an interval and a period value in seconds, a history point count and a period name.
 * Callers turn a flag into a constant with getPeriod or test it with isSupport.
 */
package com.lorronor.srv.config.utils;

/**
 * 周期类型
 *
 */
public enum Period {

    /**
     * Constructor order is flag, label, interval, historyPointNum, periodValue, periodName.
     * MINUTE_0 has an interval of 86400 but a periodValue of 0.
     */
    MINUTE_0("0m", "NoPeriod", 24 * 60 * 60, 24 * 12, 0, "0"),

    SECOND_30("0.5m", "min0.5", 30, 2 * 24 * 60, 30, "30s"),
    
    MINUTE_1("1m", "min1", 60, 24 * 60, 60, "1"),  
    
    MINUTE_5("5m", "min5", 5 * 60, 24 * 12, 5 * 60, "5"),

    /**
     * This flag is "m", not "15m". From MINUTE_1 to YEAR the periodName is interval/60, so DAY
     * gives 86400/60 = 1440.
     */
    MINUTE_15("m", "min15", 15 * 60, 24 * 4, 15 * 60, "15"),

    MINUTE_30("30m", "min30", 30 * 60, 24 * 2, 30 * 60, "30"),

    HOUR("h", "hour", 60 * 60, 24, 60 * 60, "60"),

    DAY("d", "day", 24 * 60 * 60, 30, 60 * 60 * 24, "1440"),

    WEEK("w", "week", 7 * 24 * 60 * 60, 4, 7 * 24 * 60 * 60, "10080"),

    MONTH("M", "month", 30 * 24 * 60 * 60, 12, 30 * 24 * 60 * 60, "43200"),

    YEAR("y", "year", 365 * 24 * 60 * 60, 4, 365 * 24 * 60 * 60, "525600"),
    
    // 用于自定义时间范围
    USERDEFINE("userDefine", "userDefineRange", 100 * 1000 * 1000, 100 * 1000 * 1000, 100 * 1000 * 1000, "100000"),

    ;

    private String periodFlag; // 周期标识

    private String label; // 周期标签

    private long interval; // 时间间隔（单位：秒）

    private int periodValue; // 周期值

    private int historyPointNum; // 历史点的数量
    
    private String periodName;

    /**
     * historyPointNum times interval gives the history span. MINUTE_5 keeps 288 × 300 s = 86400 s,
     * one day, and DAY keeps 30 points, thirty days.
     */
    Period(String periodFlag, String label, long interval, int historyPointNum, int periodValue, String periodName) {

        this.periodFlag = periodFlag;
        this.label = label;
        this.interval = interval;
        this.historyPointNum = historyPointNum;
        this.periodValue = periodValue;
        this.periodName = periodName;
        
    }

    public static Period getPeriod(String flag) {
        for (Period period : Period.values()) {
            if (period.getFlag().equals(flag)) {
                return period;
            }
        }
        // Unknown flags, null included, fall back to MINUTE_15 rather than failing; use isSupport
        // first to reject them.
        return MINUTE_15;
    }

    /**
     * 是否为支持的periodFlag
     * @param periodFlag 周期flag
     * @return boolean
     */
    public static boolean isSupport(String periodFlag) {
        for (Period period : Period.values()) {
            if (period.getFlag().equals(periodFlag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * getFlag
     * @return String
     */
    public String getFlag() {
        return periodFlag;
    }

    public int getValue() {
        return periodValue;
    }

    public String getLabel() {
        return label;
    }

    public long getInterval() {
        return interval;
    }

    public int getHistoryPointNum() {
        return historyPointNum;
    }
    public String getPeriodName()
    {
        return periodName;
    }

}
