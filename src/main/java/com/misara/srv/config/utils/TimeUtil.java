package com.misara.srv.config.utils;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.dashboard.common.ReadFileMgr;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * 此类用于计算各业务开始及结束的时间
 */
public final class TimeUtil {

    // R5 数据上报周期
    public static final int R5_PERIOD = 60;

    /**
     * Minutes per day: 60 * 24 = 1440.
     */
    public static final int R5_DAY_PERIOD = R5_PERIOD * 24;

    public static final int R5_PERIOD_OF_DAY = 24;

    public static final int PERIOD_DAY_SECOND = 24 * 3600;

    /**
     * 4 * 24 = 96 refresh periods, which spans one day when the period is 15 minutes.
     */
    public static final int PERIOD_OFFSET_OF_DAY = 4 * R5_PERIOD_OF_DAY;

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(TimeUtil.class);

    // 刷新周期
    private static int refreshPeriod = 15 * 60;

    // 刷新周期偏移量
    private static int refreshOffset = 2;

    static {
        // Runs once at class load; the values cannot change afterwards without a restart.
        Properties cfg = ReadFileMgr.readProFile();
        // 刷新周期，单位为分钟
        String period = cfg.getProperty("refreshPriod");
        // Configured in minutes and stored in seconds, e.g. 15 becomes 900.
        refreshPeriod = parseIntValue(period, 15) * R5_PERIOD;

        // 刷新周期偏移量
        String offset = cfg.getProperty("PERIOD_OFFSET");
        refreshOffset = parseIntValue(offset, 2);
        LOGGER.info("REFRESH_PERIOD: {} PERIOD_OFFSET: {}", refreshPeriod, refreshOffset);
    }

    private TimeUtil() {

    }

    /**
     * Missing, blank or non-numeric values fall back to the default; surrounding spaces are
     * trimmed first.
     */
    private static int parseIntValue(String strValue, int defaultInt) {
        if (StringUtils.isNotEmpty(strValue)) {
            try {
                return Integer.parseInt(strValue.trim());
            } catch (NumberFormatException ex) {
                return defaultInt;
            }
        }
        return defaultInt;
    }

    /**
     * 获取当前刷新频率.
     * @return int int
     */
    public static int getRefreshPeriod() {
        return refreshPeriod;
    }

    /**
     * 获取指定周期和偏移量下的起始时间.
     * @param curTime 当前时间戳，UTC时间，单位：毫秒
     * @param refreshPeriod 周期，单位：秒，取数周期
     * @param periodOffset 偏移量
     * @return 起始时间，UTC时间，单位：毫秒
     */
    public static long getStartTime(long curTime, int refreshPeriod, int periodOffset) {
        // The 2 is subtracted from seconds before scaling, so with 900 s and offset 2 the start is
        // curTime - 1,798,000 ms.
        return curTime - ((refreshPeriod * periodOffset) - 2) * 1000l;
    }

    /**
     * 获取指定周期下的终止时间.
     * 
     * @param curTime
     *            当前时间戳，UTC时间，单位：毫秒
     * @param refreshPeriod
     *            周期，单位：秒，取数周期
     * @return 终止时间，UTC时间，单位：毫秒
     */
    public static long getEndTime(long curTime, int refreshPeriod) {
        // With 900 s the end is 900,000 ms before curTime.
        return curTime - (refreshPeriod * 1000l);
    }

    /**
     * 根据默认周期和偏移量获取起始时间.
     * 
     * @param curTime
     *            当前时间戳，UTC时间，单位：毫秒
     * @return 起始时间，UTC时间，单位：毫秒
     */
    public static long getStartTime(long curTime) {
        return getStartTime(curTime,refreshPeriod,refreshOffset);
    }

    /**
     * 根据默认周期获取终止时间.
     * 
     * @param curTime
     *            当前时间戳，UTC时间，单位：毫秒
     * @return long long
     */
    public static long getEndTime(long curTime) {
        return getEndTime(curTime,refreshPeriod);
    }

    /**
     * 获得TopN的起始时间.
     * 
     * @param curTime
     *            当前时间戳，UTC时间，单位：毫秒
     * @return 起始时间，UTC时间，单位:毫秒
     */
    public static long getStartTime4TopN(long curTime) {
        // The long literal makes the product long, avoiding int overflow.
        long periodMillis = refreshPeriod * 1000l;
        // Floors to a period boundary, e.g. 900 s periods turn 12:07:30 into 12:00:00.
        long startTime = (curTime / periodMillis) * periodMillis;
        startTime -= periodMillis;
        // 向前偏移1s.
        return startTime - 1000;
    }

    /**
     * 获得TopN的结束时间.
     * 
     * @param curTime
     *            当前时间戳，UTC时间，单位：毫秒
     * @return 终止时间，UTC时间，单位:毫秒
     */
    public static long getEndTime4TopN(long curTime) {
        long periodMillis = refreshPeriod * 1000l;
        // Same flooring as the start, so end minus start is exactly one period.
        long endTime = (curTime / periodMillis) * periodMillis;
        // 向前偏移1s.
        return endTime - 1000;
    }

    /**
     * 获取当天的起始时间.
     * 
     * @param curTime
     *            当前时间戳，UTC时间，单位：毫秒
     * @return long long
     */
    public static long getStartTimeOfDay(long curTime) {
        return getStartTimeOfDay(curTime, refreshPeriod, PERIOD_OFFSET_OF_DAY);
    }

    /**
     * 获取起始时间.
     * 
     * @param curTime
     *            当前时间戳，UTC时间，单位：毫秒
     * @param refreshPeriod
     *            时间范围，单位：秒，取数周期
     * @param periodOffset
     *            偏移量
     * @return long long
     */
    public static long getStartTimeOfDay(long curTime, int refreshPeriod, int periodOffset) {
        // With 900 s and offset 96 this reaches back 86,400,000 ms, one day.
        return curTime - (refreshPeriod * 1000l) * periodOffset;
    }

    /**
     * 获取当前时间的起始时间
     * @param curTime 当前时间戳，UTC时间，单位：毫秒
     * @return 起始时间，UTC时间，单位：毫秒
     */
    public static long getStartTimeofHours(long curTime) {
        // 3600 s * 24 reaches back one day independent of the configured refresh period.
        return getStartTimeofHours(curTime, 3600, R5_PERIOD_OF_DAY);
    }
    
    /**
     * 获取起始时间.
     * @param curTime 当前时间戳，UTC时间，单位：毫秒
     * @param refreshPeriod 时间范围，单位：秒，取数周期
     * @param periodOffset 偏移量
     * @return 起始时间，UTC时间，单位：毫秒
     */
    public static long getStartTimeofHours(long curTime, int refreshPeriod, int periodOffset) {
        return curTime - (refreshPeriod * 1000l) * periodOffset;
    }
    
    /**
     * 获取当前时间的结束时间
     * 
     * @param curTime
     *            curTime
     * @return 终止时间，UTC时间，单位：毫秒
     */
    public static long getEndTimeOfHour(long curTime) {
        // Delegates to getEndTimeOfDay, giving curTime minus one hour, not getEndTimeOfhour's
        // minute-adjusted value.
        return getEndTimeOfDay(curTime,3600);
    }

    
    /**
     * 获取当前时间的结束时间
     * @param curTime curTime
     * @param refreshPeriod refreshPeriod
     * @return 终止时间，UTC时间，单位：毫秒
     */
    public static long getEndTimeOfhour(long curTime, int refreshPeriod) {
        // One minute less is subtracted, e.g. 3600 gives curTime - 3,540,000 ms.
        return curTime - ((refreshPeriod - 60) * 1000l);
    }
    
    /**
     * 获取当前时间的结束时间
     * @param curTime curTime
     * @param refreshPeriod refreshPeriod
     * @return 终止时间，UTC时间，单位：毫秒
     */
    public static long getEndTimeOfDay(long curTime, int refreshPeriod) {
        return curTime - (refreshPeriod * 1000l);
    }
}
