/*
 * Validates top-N pie/ring query arguments and forwards them to the dashboard backend as a GET
 * request. getPieRingTopN creates the request parameters with a JSON content type, then hands them
 * to checkParametes, which checks each argument and, as checks pass, writes the values into those
 * same parameters. Numeric ids must be digit strings, queryType and aggregateFunc must be keys of
 * the two static maps, and segment, group and filter, when given, must parse as JSON of their
 * model types. A failed check becomes a 400 ServiceException; otherwise a 200 or 202 reply body is
 * parsed into DashboardPieData, and any other outcome raises ServiceException.
 */
package com.lorronor.srv.config.service.impl;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardPieData;
import com.huawei.clouddragon.utrafficdashboardservice.model.Filter;
import com.huawei.clouddragon.utrafficdashboardservice.model.Group;
import com.huawei.clouddragon.utrafficdashboardservice.model.Segment;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.lorronor.srv.config.service.inf.IDashboardRingPieService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 环状图数据
 */
@Component
public class DashboardRingPieServiceRestImpl implements IDashboardRingPieService {
    
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
            .getLogger(DashboardRingPieServiceRestImpl.class);
    
    //查询类型
    private static final Map<String, String> QUERY_TYPE_MAP = new HashMap<String, String>();
    
    //聚合函数
    private static final Map<String, String> AGGREGATE_FUNC_MAP = new HashMap<String, String>();
    
    //map赋值
    static{
        // The maps serve only as allowlists: a lookup that returns null rejects the value, and
        // keys match case-sensitively, so "GROUP" passes while "group" fails.
        QUERY_TYPE_MAP.put("GROUP", "GROUP");
        QUERY_TYPE_MAP.put("SEGMENT", "SEGMENT");
        
        // Same allowlist use for aggregateFunc; for example "AVG" passes, while "avg" or "MEDIAN"
        // fail in checkParametes.
        AGGREGATE_FUNC_MAP.put("SUM", "SUM");
        AGGREGATE_FUNC_MAP.put("AVG", "AVG");
        AGGREGATE_FUNC_MAP.put("COUNT", "COUNT");
        AGGREGATE_FUNC_MAP.put("MAX", "MAX");
        AGGREGATE_FUNC_MAP.put("MIN", "MIN");
    }
    
    /**
     * TopN环状图分段查询
     * 
     * @param context
     * @param resType
     * @param indiId
     * @param period
     * @param queryType
     * @param aggregateFunc
     * @param startTime
     * @param endTime
     * @param segment
     * @param group
     * @param filter
     * @return
     * @throws ServiceException
     */
    @Override
    public DashboardPieData getPieRingTopN(HttpContext context, String resType,
            String indiId, int period, String queryType, String aggregateFunc,
            long startTime, long endTime, String segment, String group,
            String filter) throws ServiceException {
        
        //接口调用参数
        RestfulParametes restfulParametes = new RestfulParametes();
        
        //设置头部
        restfulParametes.putHttpContextHeader("Content-Type",
        		"application/json;charset=UTF-8");
        
        //检测接口参数
        boolean bo = checkParametes(resType, indiId, period, queryType,
                aggregateFunc, startTime, endTime, segment, group, filter,
                restfulParametes);
        // A false result means checkParametes stopped at the first failing argument, so the
        // backend request is never sent.
        if (!bo) {
            //请求入参错误
            LOGGER.error("[ERROR], parametes check is error.");
            throw new ServiceException("bad rquest", 400);
        }
        
        //调用后台服务
        RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                .get(
                		"/rest/utrafficdashboardservice/v1/dashboard/pieringtopn",
                        restfulParametes);
        
        //响应不为空，且code为200或202
        if (null != response
                && (response.getStatus() == 200 || response
                        .getStatus() == 202)) {
            // Only 200 and 202 reach this line; the body is parsed straight into DashboardPieData
            // with no further check of its content.
            return JsonUtil.fromJson(
                    response.getResponseContent(), DashboardPieData.class);
        } else {
            // A null response and every other status, such as 204 or 500, end here without parsing
            // a body.
            LOGGER.error("[ERROR], result response is null or code not 200、202");
            throw new ServiceException("result response is error.");
        }
    }
    
    /**
     * 分段查询调用接口 设置检测配置
     * 
     * @param resType
     * @param indiId
     * @param period
     * @param queryType
     * @param aggregateFunc
     * @param startTime
     * @param endTime
     * @param segment
     * @param group
     * @param filter
     * @param restfulParametes
     * @return
     */
    private boolean checkParametes(String resType, String indiId, int period,
            String queryType, String aggregateFunc, long startTime,
            long endTime, String segment, String group, String filter,
            RestfulParametes restfulParametes) {
        
        //检测参数不为空且为数字
        String reg = "^\\d+$";
        
        //检测不通过返回为false
        boolean bo = false;
        
        //入参为数字类型
        if (null == resType || !resType.matches(reg)) {
            //请求入参错误
            LOGGER.error("[NULL], checkParametes resType is null or is not number.");
            return bo;
        }
        
        // Same digit-only rule as resType: matches tests the whole string against [0-9]+, so "42"
        // passes while "", "-1", "4.2" and " 42" fail; no upper bound is checked.
        if (null == indiId || !indiId.matches(reg)) {
            LOGGER.error("[NULL], checkParametes indiId is null or is not number.");
            return bo;
        }
        
        // Rejects null or any value that is not a key of QUERY_TYPE_MAP; once accepted, the value
        // is sent unchanged.
        if (null == queryType || null == QUERY_TYPE_MAP.get(queryType)) {
            //请求入参错误
            LOGGER.error("[NULL],"
                    + " checkParametes queryType is null or is not in "
                    + "(GROUP,SEGMENT).");
            return bo;
        }
        
        if (null == aggregateFunc
                || null == AGGREGATE_FUNC_MAP.get(aggregateFunc)) {
            //请求入参错误
            LOGGER.error("[NULL],"
                    + " checkParametes aggregateFunc is null or is not in "
                    + "(SUM,COUNT,MAX,MIN,AVG).");
            return bo;
        }
        
        // Parameters are added only after every required check passes, so a call rejected there
        // leaves restfulParametes without query values.
        restfulParametes.put("resType",resType);
        restfulParametes.put("indiId",indiId);
        // period, startTime and endTime are not range-checked; each is sent as its decimal string,
        // so 300 becomes "300" and a negative time stays negative.
        restfulParametes.put("period",String.valueOf(period));
        restfulParametes.put("queryType",queryType);
        restfulParametes.put("aggregateFunc",aggregateFunc);
        restfulParametes.put("startTime",String.valueOf(startTime));
        restfulParametes.put("endTime",String.valueOf(endTime));
        
        //入参segment,group,filter为null、空或者字符串"null"则不参加检测
        // A value that is given but fails its check fails the whole check, like a required one.
        if (null != segment && !segment.equalsIgnoreCase("null")
                && !segment.isEmpty()) {
            // When an optional check fails, the required values are already in restfulParametes;
            // getPieRingTopN then throws, so these partial parameters are never sent.
            if (!checkSegment(segment)) {
                return bo;
            }
            restfulParametes.put("segment",segment);
        }
        
        // Values that are null, empty or "null" in any letter case are treated as absent, so group
        // "NULL" adds no group parameter to the request.
        if (null != group && !group.equalsIgnoreCase("null") && !group.isEmpty()) {
            if (!checkGroup(group)) {
                return bo;
            }
            restfulParametes.put("group",group);
        }
        
        if (null != filter && !filter.equalsIgnoreCase("null") && !filter.isEmpty()) {
            if (!checkFilter(filter)) {
                return bo;
            }
            restfulParametes.put("filter",filter);
        }
        
        //检测通过返回true
        bo = true;
        // Reaching here means every required check passed and every optional value that was given
        // also passed.
        return bo;
    }
    
    /**
     * 检测入参filter
     * 
     * @param filter
     * @return
     */
    private boolean checkFilter(String filter) {
        //检测不通过默认为false
        boolean bo = false;
        // Only the shape is checked: parsing into Filter must not throw IllegalArgumentException;
        // the parsed object is discarded, and the raw string is what gets sent.
        try {
            JsonUtil.fromJson(filter, Filter.class);
            bo = true;
        } catch (IllegalArgumentException e) {
            LOGGER.error("[Exception], json parse is error Exception {}");
        }
        
        return bo;
    }
    
    /**
     * 检测传入参数segment
     * 
     * @param segment
     * @return
     */
    private boolean checkSegment(String segment) {
        
        //检测不通过默认为false
        boolean bo = false;

        // segment must parse as a JSON list of Segment; as with filter, only an
        // IllegalArgumentException counts as failure, and the parsed list is discarded.
        try {
            JsonUtil.jsonToList(segment, Segment.class);
            bo = true;
        } catch (IllegalArgumentException e) {
            LOGGER.error("[Exception], json parse is error Exception {}");
        }
        
        return bo;
    }
    
    /**
     * 检测传入参数group
     * 
     * @param group
     * @return
     */
    private boolean checkGroup(String group) {
        //检测不通过默认为false
        boolean bo = false;
        //检测参数不为空且为数字
        String reg = "^\\d+$";

        // group must parse into Group and also carry a groupByProperty made only of digits, so a
        // property of "3" passes while "id" or a missing property fails.
        try {
            Group groups = JsonUtil.fromJson(group, Group.class);
            String groupByProperty = groups.getGroupByProperty();
            if (null != groupByProperty && groupByProperty.matches(reg)) {
                bo = true;
            } else {
                LOGGER.error("[NULL], checkGroup groupByProperty"
                        + " is null or is not number.");
            }
        } catch (IllegalArgumentException e) {
            LOGGER.error("[Exception],"
                    + " checkGroup josn parse is error Exception {}.");
        }
        
        // True only when the JSON parsed and groupByProperty matched the digit pattern.
        return bo;
    }
    
}
