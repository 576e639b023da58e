/*
 * Fills a MapDataReq with its time window, its period and its filter conditions before the query
 * runs. Most time setters pick one reference timestamp in milliseconds. That timestamp is either
 * parsed from a client-sent timeId or fetched from LastestTimeUtil as the latest data time for a
 * resource type. It may then be capped at the current clock or at a slot computed by collTime. The
 * setter writes the start time, end time and period (in seconds) onto the request. The filter
 * builders replace the request's filter with fixed conditions, which a criteria string references
 * by id.
 */
package com.misara.srv.config.utils;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.puer.framework.report.model.Period;
import com.puer.framework.report.util.LastestTimeUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.olap.model.MapColumn;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapFilter;
import com.misara.cbb.olap.model.MapInvCondition;
import com.misara.cbb.olap.model.MapInvFilter;
import com.misara.cbb.olap.model.MapOrder;
import com.misara.cbb.olap.model.MapRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class MapDataReqUtil {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MapDataReqUtil.class);
    /**
     * Used together with one 15-minute period as a lag behind the clock. For example, 10:37 minus
     * 5 and 15 minutes is 10:17, which collTime floors to the 10:15 slot.
     */
    private static final long OUTTIME = 300000;//超时时间为5分钟

    private MapDataReqUtil(){
    }

    /**
     * Doubles single quotes for values placed inside quoted literals, so the city name X'Y becomes
     * X''Y.
     */
    private static String escapeQuotes(String value) {
        return StringUtils.replace(value, "'", "''");
    }
    
    public static MapRange buildMapRange(int start, int end) {
        MapRange recordRange = new MapRange();
        recordRange.setStart(start);
        recordRange.setEnd(end);
        return recordRange;
    }
    
    public static MapColumn buildMapColumn(String name, String type) {
        MapColumn column = new MapColumn();
        column.setName(name);
        column.setType(type);
        return column;
    }
    
    public static MapOrder buildMapOrder(String type, MapColumn column) {
        MapOrder order = new MapOrder();
        order.setType(type);
        order.setColumn(column);
        return order;
    }
    
    public static MapInvCondition buildMapInvCondition(String id, String name, String operator, String value) {
        MapInvCondition condition = new MapInvCondition();
        condition.setId(id);
        condition.setName(name);
        condition.setOperator(operator);
        condition.setValue(value);
        return condition;
    }
    
    /**
     * Arrays.asList returns a fixed-size list backed by the varargs array, so adding or removing
     * conditions later throws UnsupportedOperationException. Calling with no conditions gives an
     * empty list.
     */
    public static MapInvFilter buildMapInvFilter(String criteria, MapInvCondition... conditions) {
        MapInvFilter paraFilter = new MapInvFilter();
        paraFilter.setCriteria(criteria);
        paraFilter.setCondList(Arrays.asList(conditions));        
        return paraFilter;
    }
    
    /**
     * 设置时间
     * 
     * @param req
     * @param resType
     * @param startTimeStr
     * @param endTimeStr
     * @throws ServiceException 
     */
    public static void setQueryTime(MapDataReq req, String resType, String startTimeStr, 
            String endTimeStr, String periodFlag) throws ServiceException {
        long startTime;
        long endTime;
        // isNumeric rejects null, empty and signed input, so only two plain digit strings use the
        // explicit range. A digit string too long for a long makes parseLong throw
        // NumberFormatException, and this method does not catch it.
        if (StringUtils.isNumeric(startTimeStr)  && StringUtils.isNumeric(endTimeStr)) {
            startTime = Long.parseLong(startTimeStr);
            endTime = Long.parseLong(endTimeStr);
            // A reversed range collapses to a single instant: start 2000 and end 1000 both become
            // 1000.
            if (startTime > endTime) {
                startTime = endTime;
            }
        } else { 
            // Without two valid times, the window is the single latest data instant for this type
            // and period flag.
            startTime = LastestTimeUtil.getLatestDateTime(resType, periodFlag);
            endTime = LastestTimeUtil.getLatestDateTime(resType, periodFlag);
        }
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        req.setPeriod(Period.getPeriod(periodFlag).getValue());
    }
    /**
     * 设置时间--15分钟
     * @param req
     * @param resTypeLocationPipe
     * @param timeId
     * @throws ServiceException
     */
    public static void setQueryTime(MapDataReq req, String resTypeLocationPipe,String timeId) throws ServiceException {
        String tempTimeId=timeId;
        long lastTime = -1;
        try{
            // A numeric timeId is used as given, with no capping.
            if (StringUtils.isNumeric(timeId)) {
                lastTime = Long.parseLong(tempTimeId);
            } else {
                lastTime = LastestTimeUtil.getLatestDateTime(resTypeLocationPipe, Period.Minute_15.getFlag());
                long curTime = new Date().getTime();
                // time = now − OUTTIME − 900 s, and collTime with "m" floors it to a quarter hour.
                // The latest data time is capped at that slot. For example, now = 10:37:20 gives a
                // cap of 10:15:00, so a latest time of 10:30 becomes 10:15.
                long searchPeriod = 900L;
                //5分钟超时
                long time = curTime - OUTTIME - 1000L * searchPeriod;
                String period = "m";
                tempTimeId = String.valueOf(collTime(time, period));
                if(lastTime > Long.parseLong(tempTimeId))
                {
                    lastTime = Long.parseLong(tempTimeId);
                }
                // A second cap stops the timestamp from lying after the current clock.
                if(curTime < lastTime)
                {
                    lastTime = curTime;
                }
            }
        }catch(NumberFormatException e){
            // Only the parse of timeId can fail here. The failure is logged and reported as a
            // ServiceException with code 400.
            LOGGER.error("timeId is illegal");
            throw new ServiceException("setQueryofDayTime failed", 400);
        }
        long startTime = lastTime;
        long endTime = lastTime;
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        // Start and end are the same instant, and the period comes from TimeUtil.getRefreshPeriod
        // instead of a fixed 15 minutes.
        req.setPeriod(TimeUtil.getRefreshPeriod());
    }
    
    public static void setQueryTime(MapDataReq req, String resTypeLocationPipe) throws ServiceException {

        long curTime = System.currentTimeMillis();
        long lastTime = LastestTimeUtil.getLatestDateTime(resTypeLocationPipe, Period.Minute_15.getFlag());
        if(curTime < lastTime)
        {
            lastTime = curTime;
        }
        // Start and end come from TimeUtil for the capped latest time. Both are then moved back by
        // one refresh period, converted from seconds to milliseconds: a refresh period of 900
        // moves them 900000 ms earlier.
        long startTime = TimeUtil.getStartTime(lastTime);
        long endTime = TimeUtil.getEndTime(lastTime);
        req.setStartTime(startTime - TimeUtil.getRefreshPeriod() * 1000L);
        req.setEndTime(endTime - TimeUtil.getRefreshPeriod() * 1000L);
        req.setPeriod(TimeUtil.getRefreshPeriod());
    }
    
    /**
     * 设置时间,15分钟水流
     * @param req 请求
     * @param resType 资源类型
     * @throws ServiceException 异常
     **/
	public static void setQueryTime15Minutes(MapDataReq req, String resType) throws ServiceException{

        long curTime = System.currentTimeMillis();
        long lastTime = LastestTimeUtil.getLatestDateTime(resType, Period.Minute_15.getFlag());
        // The lag is now − OUTTIME − (the Minute_15 period value × 1000). collTime floors that
        // time to a 15-minute slot for any flag other than "d" or "h", and the latest data time is
        // lowered to that slot when it is later.
        long time = curTime - OUTTIME - 1000L * Period.Minute_15.getValue();
        //按15分钟粒度取整
        long timeId = collTime(time, Period.Minute_15.getFlag());
        if(timeId < lastTime)
        {
        	lastTime = timeId;
        }
		
        req.setStartTime(lastTime);
        req.setEndTime(lastTime);
        req.setPeriod(TimeUtil.getRefreshPeriod());
	}
	/**
	 * 当天历史水流的时间设置
	 * 开始时间为所在小时的起点，结束时间为查询时间
	 * @param req 入参
	 * @throws ServiceException 异常
	 */
    public static void setQueryofDayTime(MapDataReq req,String timeId) throws ServiceException{
    	long lastTime = -1;
    	try{
	    	// isNumeric accepts only non-empty digit strings. Anything else, including null, falls
	    	// back to the latest 15-minute data time of type "5001", capped at now.
	    	if (StringUtils.isNumeric(timeId)) {
	            lastTime = Long.parseLong(timeId);
	        } else {
	        	 long curTime = System.currentTimeMillis();
	             lastTime = LastestTimeUtil.getLatestDateTime("5001", Period.Minute_15.getFlag());
	             if(curTime < lastTime)
	             {
	             	lastTime = curTime;
	             }
	        }
    	}catch(NumberFormatException e){
            LOGGER.error("timeId is illegal");
            throw new ServiceException("setQueryofDayTime failed", 400);
    	}
    	// The window runs from the value TimeUtil.getStartTimeofHours returns for the reference
    	// time up to the reference time itself, with a fixed period of 3600 seconds.
    	long startTime = TimeUtil.getStartTimeofHours(lastTime);
    	long endTime = lastTime;
        req.setStartTime(startTime );
        req.setEndTime(endTime );
        req.setPeriod(3600);//1H
    }

    /**
     * 设置时间,当天历史水流的时间设置
     * @param req
     * @throws ServiceException
     */
   
    public static void setQueryTimeOfDay(MapDataReq req,String timeId) throws ServiceException{
    	long lastTime = -1;
    	try{
    	if (StringUtils.isNumeric(timeId)) {
            lastTime = Long.parseLong(timeId);
        } else {
        	 long curTime = System.currentTimeMillis();
             lastTime = LastestTimeUtil.getLatestDateTime("5001", Period.Minute_15.getFlag());
             if(curTime < lastTime)
             {
             	lastTime = curTime;				
             }
        }
    	}catch(NumberFormatException e){
            LOGGER.error("timeId is illegal");
            throw new ServiceException("setQueryofDayTime failed", 400);
    	}
    	// The reference time is chosen as in setQueryofDayTime, but the start comes from
    	// TimeUtil.getStartTimeOfDay and the period is the refresh period.
    	long startTime = TimeUtil.getStartTimeOfDay(lastTime);
    	long endTime = lastTime;
        req.setStartTime(startTime );
        req.setEndTime(endTime );
        req.setPeriod(TimeUtil.getRefreshPeriod());
    }

    /**
     * 时间设置为时间戳的类型
     * @param req
     * @param resTypeLocationPipe
     * @param timeId 客户端上送时间的值
     * @throws ServiceException
     */
    public static void setQueryTimeHour(MapDataReq req, String resTypeLocationPipe ,String timeId) throws ServiceException {

    	long lastTime = -1;
    	// Only null triggers the latest-time lookup. Any other string goes straight to
    	// Long.parseLong, so an empty or non-digit timeId throws an unchecked
    	// NumberFormatException instead of a ServiceException.
    	if(null == timeId)
        {
    		long curTime = System.currentTimeMillis();
        	lastTime = LastestTimeUtil.getLatestDateTime(resTypeLocationPipe, Period.Minute_15.getFlag());
            if(curTime < lastTime)
            {
            	lastTime = curTime;
            }
        }
        else
        {
        	lastTime = Long.parseLong(timeId);
        }
    	long startTime = lastTime;
    	long endTime = lastTime;
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        req.setPeriod(3600);
    }
    public static void setQueryTimeofLocationPipe(MapDataReq req,String timeId) throws ServiceException {
        long lastTime = -1;
        // Same flow as setQueryTimeHour, with the resource type fixed to "5001".
        if(null == timeId)
        {
        	long curTime = System.currentTimeMillis();
        	lastTime = LastestTimeUtil.getLatestDateTime("5001", Period.Minute_15.getFlag());
            if(curTime < lastTime)
            {
            	lastTime = curTime;
            }
        }
        else
        {
        	lastTime = Long.parseLong(timeId);
        }
        long startTime = lastTime;
        long endTime = lastTime;
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        req.setPeriod(3600);
    }
    public static void setQueryTimeofLocationPipe(MapDataReq req,String resType,String timeId) throws ServiceException {
        long curTime = System.currentTimeMillis();
        long lastTime = LastestTimeUtil.getLatestDateTime(resType, Period.Day.getFlag());
        // A latest daily time that lies after the clock is only logged; it is not capped.
        if(curTime < lastTime)
        {
        	LOGGER.error("[Commonerror]: curTime < lastTime : curtime = {}, lastTime ={}", curTime, lastTime);
        }
        if(null != timeId)
        {
        	//上送时间减去一天
        	long tempTime =  Long.parseLong(timeId)-TimeUtil.PERIOD_DAY_SECOND*1000;
        	// The client time replaces the latest daily time when that latest time is later than
        	// one day before the client time. With client time T, a latest time of T − 2 h gives
        	// T, while a latest time two days earlier stays in use.
        	if(lastTime > tempTime)
        	{
        		lastTime = Long.parseLong(timeId);
        	}
        }
        long startTime = lastTime;
        long endTime = lastTime;
        // The window spans exactly one day ending at lastTime. Start is lastTime minus one day in
        // milliseconds, plus 1, so the instant exactly one day earlier is excluded. The period is
        // one day in seconds.
        req.setStartTime(startTime - TimeUtil.PERIOD_DAY_SECOND*1000 + 1);
        req.setEndTime(endTime);
        req.setPeriod(TimeUtil.PERIOD_DAY_SECOND);
    }
    /**
     * 设置IP业务的查询条件
     * @param req
     * @param isCity
     * @param cityName
     * @return
     */
    public static MapDataReq filterFormatetoIp(MapDataReq req,boolean isCity,String cityName) {
        // Builds the filter from scratch and overwrites any filter already on req, then returns
        // the same req object.
        MapFilter filter = new MapFilter();
        MapInvFilter invparaFilter = new MapInvFilter();
        List<MapInvCondition> invExpressions = new ArrayList<MapInvCondition>();
        MapInvCondition invItem = new MapInvCondition();
        MapInvCondition invItem2 = new MapInvCondition();
        MapInvCondition invItem3 = new MapInvCondition();
        StringBuffer cityNamebuffer=new StringBuffer();
        invparaFilter.setCriteria("conditionItem1 and conditionItem2");
        invItem.setId("conditionItem1");
        // conditionItem1 requires field "1005" to equal 1. The criteria string names conditions by
        // these ids, so ids and criteria must change together.
        invItem.setName("1005");
        invItem.setOperator("=");
        invItem.setValue("1");
        invExpressions.add(invItem);
        invItem2.setId("conditionItem2");
        // For type "5001", conditionItem2 gets no name, operator or value, but it is still added
        // to the list and named in the criteria.
        if (!"5001".equals(req.getType())) {
            invItem2.setName("1007");
            invItem2.setOperator("=");
            invItem2.setValue("'UNI'");
        }
        invExpressions.add(invItem2);
        // With isCity, the criteria gains conditionItem3, which requires field "1101" to equal the
        // quoted, escaped city name; X'Y gives 'X''Y'.
        if(isCity){
            invparaFilter.setCriteria("conditionItem1 and conditionItem2 and conditionItem3");
            invItem3.setId("conditionItem3");
            invItem3.setName("1101");
            invItem3.setOperator("=");
            cityNamebuffer.append('\'').append(escapeQuotes(cityName)).append('\'');
            invItem3.setValue(cityNamebuffer.toString());
            invExpressions.add(invItem3);
        }
        invparaFilter.setCondList(invExpressions);

        filter.setInvFilter(invparaFilter);
        req.setFilter(filter);
        
    	return req;
    }
	
    /**
     * 设置ptn业务的查询条件
     * @param req
     * @return
     */
    public static MapDataReq filterFormatetoPtn(MapDataReq req) {
        // Like filterFormatetoIp, this replaces any existing filter and returns the same req. Its
        // two fixed conditions require field "1005" = 1 and field "1104" = 'ptn'.
        MapFilter filter = new MapFilter();
        MapInvFilter paraFilter = new MapInvFilter();
        paraFilter.setCriteria("conditionItem1 and conditionItem2");
        List<MapInvCondition> expressions = new ArrayList<MapInvCondition>();
        MapInvCondition item1 = new MapInvCondition();
        item1.setId("conditionItem1");
        item1.setName("1005");
        item1.setOperator("=");
        item1.setValue("1");
        MapInvCondition item2 = new MapInvCondition();
        item2.setId("conditionItem2");
        item2.setName("1104");
        item2.setOperator("=");
        item2.setValue("'ptn'");
        expressions.add(item1);
        expressions.add(item2);
        paraFilter.setCondList(expressions);
        filter.setInvFilter(paraFilter);
        req.setFilter(filter);
       
    	return req;
    }	
	
    /**
     * 时间设置为时间戳的类型
     * @param req
     * @param resTypeLocationPipe
     * @param timeId 客户端上送时间的值
     * @throws ServiceException
     */
    public static void setQueryTimeForPon(MapDataReq req, String resTypeLocationPipe ,String timeId) throws ServiceException {
    	
    	long lastTime = -1;
    	// Same flow as setQueryTimeHour, except that the latest time is looked up with the hourly
    	// flag instead of the 15-minute flag.
    	if(null == timeId)
        {
    		long curTime = System.currentTimeMillis();
        	lastTime = LastestTimeUtil.getLatestDateTime(resTypeLocationPipe, Period.Hour.getFlag());
            if(curTime < lastTime)
            {
            	lastTime = curTime;
            }
        }
        else
        {
        	lastTime = Long.parseLong(timeId);
        }
    	long startTime = lastTime;
    	long endTime = lastTime;
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        req.setPeriod(3600);
    }
    
    
    /**
     * truncate a millisecond time to the start of its day, hour or 15 minute slot
     * @param millisTime in millisecond
     * @param period the time accuracy
     * @return the truncated time in millisecond
     */
    private static long collTime(long millisTime,String period)
    {
	 // Uses the JVM default time zone, so slot boundaries follow local clock time. A null period
	 // makes the string switch throw NullPointerException.
	 Calendar calendar = Calendar.getInstance();
	 calendar.setTimeInMillis(millisTime);
	 int date = calendar.get(Calendar.DATE);
	 int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
	 int minute = calendar.get(Calendar.MINUTE);
	 //去掉小于统计粒度的部分
	 switch (period) {
	 // Example for 10:37:42.500: "d" gives 00:00:00.000 of that day, "h" gives 10:00:00.000, and
	 // "m" or any other flag gives 10:30:00.000.
	 case "d":
		 hourOfDay = 0;
		 minute = 0;
		 break;
	 case "h":
		 minute = 0;
		 break;
	 case "m":
		int remainder = minute % 15;
		minute = minute - remainder;
		break;
	 default:
		 remainder = minute % 15;
		 minute = minute - remainder;
		 break;
	 }
	 // Setting DATE back to its own value leaves the day unchanged. Seconds and milliseconds are
	 // cleared for every period.
	 calendar.set(Calendar.DATE,date);
	 calendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
	 calendar.set(Calendar.MINUTE,minute);
	 calendar.set(Calendar.SECOND, 0);
	 calendar.set(Calendar.MILLISECOND,0);
	 return calendar.getTimeInMillis();
   }
}
