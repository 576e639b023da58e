/*
 * Builds an OLAP aggregation request for pie and ring charts and converts the backend's answer
 * into named slices. The request comes in one of two forms: grouping resources by a property and
 * keeping the top N groups, or aggregating into value segments bounded by comparisons.
 * getPieRingTopN first validates the aggregate function. It then fills a MapDataReq through
 * setGroupReq or setSegmentReq, and rewrites the caller's filter with setFilterReq and
 * decodeCondition. The request is sent by getPieRingData, and the answer is shaped by
 * formatGroupResponse or formatSegmentResponse. On the segment path, two maps keyed by generated
 * stat names are filled while the request is built, and are read back afterwards to restore each
 * segment's id and color.
 */
package com.misara.srv.dashboard.service.impl;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.utrafficdashboardservice.model.CondData;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardPieData;
import com.huawei.clouddragon.utrafficdashboardservice.model.Filter;
import com.huawei.clouddragon.utrafficdashboardservice.model.FilterData;
import com.huawei.clouddragon.utrafficdashboardservice.model.Group;
import com.huawei.clouddragon.utrafficdashboardservice.model.MapData;
import com.huawei.clouddragon.utrafficdashboardservice.model.Segment;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.olap.model.MapColumn;
import com.misara.cbb.olap.model.MapDataItem;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapDataResp;
import com.misara.cbb.olap.model.MapFilter;
import com.misara.cbb.olap.model.MapOrder;
import com.misara.cbb.olap.model.MapRange;
import com.misara.cbb.olap.model.MapResult;
import com.misara.dashboard.common.FilterConvertUtil;
import com.misara.srv.dashboard.service.inf.IDashboardPieRingService;
import com.misara.srv.map.service.impl.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class DashboardPieRingServiceImpl implements IDashboardPieRingService
{
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DashboardPieRingServiceImpl.class);

    /**
     * Operator lookup from FilterConvertUtil, used to translate caller operators both in segment
     * formulas and in filter expressions; an operator missing from it yields null.
     */
    private static final Map<String, String> CONDITION_MAP = FilterConvertUtil.getConditionMap();

    private static final String GROUP = "GROUP";

    private static final String SEGMENT = "SEGMENT";

    /**
     * Marker around a single string value, as in string{abc}; decodeCondition strips it and quotes
     * the content.
     */
    private static final String STR_HEAD = "string{";

    /**
     * Together with STR_TAIL, marks a list value such as {1,2,3} for in-style operators.
     */
    private static final String STR_START = "{";

    private static final String STR_TAIL = "}";

    /**
     * Accepted aggregate functions; any other value is rejected with 400 before a request is
     * built. COUNT is sent as SUM over 1 or 0 in segment formulas.
     */
    private static final List<String> AGGREGATIONS = new ArrayList<>(5);

    private static final String COUNT_TAG = "COUNT";

    static
    {
        AGGREGATIONS.add("MAX");
        AGGREGATIONS.add("MIN");
        AGGREGATIONS.add("SUM");
        AGGREGATIONS.add(COUNT_TAG);
        AGGREGATIONS.add("AVG");
    }

    @Override
    public DashboardPieData getPieRingTopN(HttpContext context, String resType, String indiId, int period,
        String queryType, String aggregateFunc, long startTime, long endTime, String segment, String group,
        String filter) throws ServiceException
    {
        // The check is case-sensitive, so "max" is rejected while "MAX" passes.
        if (!AGGREGATIONS.contains(aggregateFunc))
        {
            throw new ServiceException("bad request", 400);
        }
        // Filled only on the SEGMENT path, keyed by the generated stat name ringpie_i, and read
        // back by formatSegmentResponse.
        Map<String, String> segmentIds = new HashMap<>(10);
        Map<String, String> segmentcolors = new HashMap<>(10);
        MapDataReq mapDataReq = new MapDataReq();
        mapDataReq.setType(resType);
        mapDataReq.setPeriod(period);
        mapDataReq.setStartTime(startTime);
        mapDataReq.setEndTime(endTime);
        StringBuilder sb = new StringBuilder();
        // Column name used in every formula; for example, resType "vm" and indiId "cpu" give
        // "rvm_icpu".
        sb.append('r').append(resType).append("_i").append(indiId);
        if (queryType.equals(GROUP))
        {
            Group groups = JsonUtil.fromJson(group, Group.class);
            int topNum = groups.getTopNum();
            String sortType = groups.getSortType().toString();
            String groupByProperty = groups.getGroupByProperty();
            setGroupReq(sb.toString(), aggregateFunc, sortType, mapDataReq, topNum, groupByProperty);
        }
        else if (queryType.equals(SEGMENT))
        {
            List<Segment> segments = JsonUtil.jsonToList(segment, Segment.class);
            // A null segment list returns null without calling the backend, whereas an unknown
            // queryType throws a 400 ServiceException.
            if (null == segments)
            {
                LOGGER.error("[NULL], segment is null");
                return null;
            }
            setSegmentReq(sb.toString(), segments, aggregateFunc, mapDataReq, segmentIds, segmentcolors);

        }
        else
        {
            LOGGER.error("queryType is not in GROUP,SEGMENT");
            throw new ServiceException("bad request", 400);
        }

        // The filter is applied the same way for both query types, after the stats have been set.
        setFilterReq(filter, mapDataReq);

        RestfulResponse response = getPieRingData(mapDataReq);
        DashboardPieData dashboardPieData = null;
        // A null response or any status other than 200 makes the method return null.
        if (null != response && response.getStatus() == 200)
        {
            if (queryType.equals(GROUP))
            {
                dashboardPieData = formatGroupResponse(response);
            }
            else if (queryType.equals(SEGMENT))
            {
                dashboardPieData = formatSegmentResponse(response, segmentIds, segmentcolors);
            }
            else
            {
                LOGGER.error("[ERROR], queryType is error.");
            }
        }
        return dashboardPieData;
    }

    /**
     * Renders one comparison for a case-when formula. The operator goes through CONDITION_MAP, and
     * the double is appended in Java's format, so the value 80 appears as "80.0" after the field
     * name and operator.
     */
    private String formatConditionDto(String resField, String operator, double value)
    {
        StringBuilder sbCondition = new StringBuilder();
        sbCondition.append(resField).append(' ').append(CONDITION_MAP.get(operator)).append(' ').append(value);
        return sbCondition.toString();
    }

    private RestfulResponse getPieRingData(MapDataReq mapDataReq) throws ServiceException
    {
        RestfulParametes restfulParametes = new RestfulParametes();
        RestfulResponse response = null;
        try
        {
            // The request JSON passes through MapUtil.toLowerCase and is sent as the "request"
            // query parameter of a GET; a ServiceException is logged and rethrown unchanged.
            String jsonRequest = MapUtil.toLowerCase(JsonUtil.toJson(mapDataReq));
            restfulParametes.put("request", jsonRequest);
            response = new RestAdapter(RestfulBackendProxy.getRestful()).get("/rest/misara/svc-history/v1/datas/olap",
                restfulParametes);
        }
        catch (ServiceException e)
        {
            LOGGER.error("[ServiceException]: getPieRingData is exception:{}", e.getMessage());
            throw e;
        }
        return response;
    }

    /**
     * Rewrites a caller filter in place into expression text for the OLAP backend. Braces in the
     * criteria become parentheses, so "{c1} and {c2}" turns into "(c1) and (c2)".
     */
    private void decodeCondition(FilterData cond)
    {
        if (cond != null && cond.getCondList() != null)
        {
            String criteria = cond.getCriteria();
            criteria = criteria.replace("{", "(").replace("}", ")");
            cond.setCriteria(criteria);
            for (CondData exp : cond.getCondList())
            {
                String op = exp.getOperator();
                String value = exp.getValue();
                StringBuffer sbValue = new StringBuffer();
                sbValue.append(value);
                // Any operator whose text contains "in" or "IN" takes this branch. A braced list
                // such as {string{a},string{b'c},3} becomes ('a','b''c',3): string items are
                // quoted with single quotes doubled, and other items are kept as written.
                if (op.indexOf("in") > -1 || op.indexOf("IN") > -1)
                {
                    if (value.startsWith(STR_START) && value.endsWith(STR_TAIL))
                    {
                        sbValue = new StringBuffer();
                        value = value.substring(1, value.length() - 1);
                        String[] values = value.split(",");
                        StringBuffer sb = new StringBuffer();
                        for (String string : values)
                        {
                            string = string.trim();
                            if (string.startsWith(STR_HEAD) && string.endsWith(STR_TAIL))
                            {
                                string = string.substring(STR_HEAD.length(), string.length() - 1).replace("'", "''");
                                sb.append(",'").append(string).append('\'');
                            }
                            else
                            {
                                sb.append(',').append(string);
                            }
                        }
                        sbValue.append('(');
                        sbValue.append(sb.toString().substring(1));
                        sbValue.append(')');
                    }

                }
                else if (value.startsWith(STR_HEAD) && value.endsWith(STR_TAIL))
                {
                    sbValue = new StringBuffer();
                    value = value.substring(STR_HEAD.length(), value.length() - 1).replace("'", "''");

                    if (op.indexOf("like") > -1 || op.indexOf("LIKE") > -1)
                    {
                        sbValue.append("'%").append(value).append("%'");
                    }
                    else
                    {
                        sbValue.append('\'').append(value).append('\'');
                    }
                }
                // The operator is replaced by its CONDITION_MAP translation only after the raw
                // text has been used to choose the value format above.
                exp.setOperator(CONDITION_MAP.get(op));
                exp.setValue(sbValue.toString());
            }
        }
    }

    /**
     * Defines a single stat named converge, for example SUM(rvm_icpu), and orders by it. The range
     * runs from 0 to topNum - 1, so topNum 5 requests positions 0 to 4. Grouping is added only
     * when a property is given.
     */
    private void setGroupReq(String resField, String aggregateFunc, String sortType, MapDataReq mapDataReq, int topNum,
        String groupByProperty)
    {
        List<HashMap<String, String>> stats = new ArrayList<>(1);
        StringBuilder sbFormula = new StringBuilder();
        sbFormula.append(aggregateFunc).append('(').append(resField).append(')');
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "converge");
        map.put("formula", sbFormula.toString());
        stats.add(map);
        mapDataReq.setStat(stats);

        MapOrder order = new MapOrder();
        MapColumn mapColumn = new MapColumn();
        mapColumn.setName("converge");
        mapColumn.setType("data");
        order.setColumn(mapColumn);
        order.setType(sortType);
        mapDataReq.setOrder(order);

        MapRange range = new MapRange();
        range.setStart(0);
        range.setEnd(topNum - 1);
        mapDataReq.setRange(range);

        if (StringUtils.isNotEmpty(groupByProperty))
        {
            List<String> groupBy = new ArrayList<>(1);
            groupBy.add(groupByProperty);
            mapDataReq.setGroupBy(groupBy);
        }

    }

    /**
     * Creates one stat per segment, named ringpie_0, ringpie_1 and so on in list order, and
     * records each name's caller segment id and color in the two maps.
     */
    private void setSegmentReq(String resField, List<Segment> segments, String aggregateFunc, MapDataReq mapDataReq,
        Map<String, String> segmentIds, Map<String, String> segmentcolors) throws ServiceException
    {
        List<HashMap<String, String>> stats = new ArrayList<>(segments.size());
        for (int i = 0; i < segments.size(); i++)
        {
            Segment segment = segments.get(i);
            StringBuilder sbFormula = new StringBuilder();
            String leftOper = segment.getLeftOper();
            double leftValue = segment.getLeftValue();
            String rightOper = segment.getRightOper();
            double rightValue = segment.getRightValue();
            String conditionOper = segment.getConditionOper();
            String segmentcolor = segment.getSegmentColor();
            String segmentId = segment.getSegmentId();
            String id = "ringpie_" + i;
            segmentIds.put(id, segmentId);
            segmentcolors.put(id, segmentcolor);
            if (StringUtils.isEmpty(conditionOper))
            {
                // A single-bound segment with COUNT and a left comparison yields a formula like
                // SUM(case when rvm_icpu OP 80.0 then 1 else 0 end). Other functions put the field
                // in place of 1.
                sbFormula.append(COUNT_TAG.equals(aggregateFunc) ? "SUM" : aggregateFunc).append("(case when ");
                if (null != leftOper && leftOper.length() > 0)
                {
                    sbFormula.append(formatConditionDto(resField, leftOper, leftValue));
                }
                sbFormula.append(" then ").append(COUNT_TAG.equals(aggregateFunc) ? "1" : resField)
                    .append(" else 0 end)");
            }
            else
            {
                // The join word must be and or or, in any letter case, or the request fails with
                // 400; it is copied into the formula as written.
                if (!"and".equalsIgnoreCase(conditionOper) && !"or".equalsIgnoreCase(conditionOper))
                {
                    throw new ServiceException("bad request", 400);
                }
                sbFormula
                    .append(COUNT_TAG.equals(aggregateFunc) ? "SUM" : aggregateFunc);

                sbFormula.append("(case when ");
                // Both bounds are joined with the condition word, as in field OP1 10.0 and field
                // OP2 50.0, inside a single case-when.
                if (null != leftOper && null != rightOper)
                {
                    sbFormula.append(formatConditionDto(resField, leftOper, leftValue)).append(' ')
                        .append(conditionOper).append(' ').append(formatConditionDto(resField, rightOper, rightValue));
                }
                sbFormula.append(" then ").append(COUNT_TAG.equals(aggregateFunc) ? "1" : resField)
                    .append(" else 0 end)");
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("name", id);
            map.put("formula", sbFormula.toString());
            stats.add(map);
        }
        mapDataReq.setStat(stats);
    }

    /**
     * Turns each data entry of each row into a slice. The stat name is mapped back to the caller's
     * segment id, falling back to the raw key when no non-empty id is recorded. The color is empty
     * when none was given.
     */
    private DashboardPieData formatSegmentResponse(RestfulResponse response, Map<String, String> segmentIds,
        Map<String, String> segmentcolors)
    {
        DashboardPieData dashboardPieData = new DashboardPieData();
        List<MapData> listPieDatas = new ArrayList<>();
        MapDataResp resp = JsonUtil.fromJson(response.getResponseContent(), MapDataResp.class);
        List<MapResult> mapResults = resp.getResultSet();
        for (MapResult mapResult : mapResults)
        {
            if (mapResult == null)
            {
                continue;
            }
            List<MapDataItem> rows = mapResult.getRows();
            for (MapDataItem row : rows)
            {
                Map<String, Double> datas = row.getData();
                if (MapUtils.isNotEmpty(datas))
                {
                    for (Entry<String, Double> data : datas.entrySet())
                    {
                        MapData mapData = new MapData();
                        mapData.setValue(String.valueOf(data.getValue()));
                        String key = data.getKey();
                        // A missing id and an empty id both become "", so both fall back to the
                        // key.
                        String segmentId = Objects.toString(segmentIds.get(key), "");
                        if (segmentId.length() == 0)
                        {
                            mapData.setName(key);
                        }
                        else
                        {
                            mapData.setName(segmentId);
                        }
                        String segmentcolor = Objects.toString(segmentcolors.get(data.getKey()), "");
                        mapData.setColor(segmentcolor);
                        listPieDatas.add(mapData);
                    }
                }

            }
        }
        dashboardPieData.setPieData(listPieDatas);
        return dashboardPieData;
    }

    /**
     * Names each slice by joining the row's non-empty inventory values with underscores, for
     * example "east" and "vm" give "east_vm", in the map's iteration order. Rows whose inventory
     * values are all empty are skipped, and every slice gets an empty color.
     */
    private DashboardPieData formatGroupResponse(RestfulResponse response)
    {
        DashboardPieData dashboardPieData = new DashboardPieData();
        List<MapData> listPieDatas = new ArrayList<>();
        MapDataResp resp = JsonUtil.fromJson(response.getResponseContent(), MapDataResp.class);
        List<MapResult> mapResults = resp.getResultSet();
        for (MapResult mapResult : mapResults)
        {
            if (mapResult == null)
            {
                continue;
            }
            List<MapDataItem> rows = mapResult.getRows();
            for (MapDataItem row : rows)
            {
                Map<String, String> inventorys = row.getInventory();
                if (MapUtils.isNotEmpty(inventorys))
                {
                    StringBuffer sbName = new StringBuffer();
                    for (Entry<String, String> data : inventorys.entrySet())
                    {
                        String value = Objects.toString(data.getValue(), "");
                        if (!value.isEmpty())
                        {
                            if (!sbName.toString().isEmpty())
                            {
                                sbName.append('_').append(value);
                            }
                            else
                            {
                                sbName.append(value);
                            }
                        }
                    }
                    if (StringUtils.isNotEmpty(sbName.toString()))
                    {
                        Map<String, Double> datas = row.getData();
                        if (MapUtils.isNotEmpty(datas))
                        {
                            for (Entry<String, Double> data : datas.entrySet())
                            {
                                MapData mapData = new MapData();
                                mapData.setValue(String.valueOf(data.getValue()));
                                mapData.setName(sbName.toString());
                                mapData.setColor("");
                                listPieDatas.add(mapData);
                            }
                        }
                    }
                }
            }
        }
        dashboardPieData.setPieData(listPieDatas);
        return dashboardPieData;
    }

    /**
     * Parses the caller's filter into the dashboard Filter model and decodes its inventory, data
     * and extra sub-filters. It is then turned into a MapFilter by serializing to JSON and parsing
     * again, rather than by copying fields.
     */
    private void setFilterReq(String filter, MapDataReq mapDataReq)
    {
        if (null != filter && !filter.isEmpty())
        {
            Filter filters = JsonUtil.fromJson(filter, Filter.class);
            decodeCondition(filters.getInvFilter());
            decodeCondition(filters.getDataFilter());
            decodeCondition(filters.getExtFilter());
            String filterStr = JsonUtil.toJson(filters);
            MapFilter mapFilter = JsonUtil.fromJson(filterStr, MapFilter.class);
            mapDataReq.setFilter(mapFilter);
        }
    }
}
