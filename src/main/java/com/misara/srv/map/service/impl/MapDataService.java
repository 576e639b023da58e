/*
 * Answers map dashboard queries by building OLAP requests, sending them through OLAPUtil and
 * reshaping the returned rows into string maps. getData parses a JSON parameter string, picks a
 * resource type (defaulting to "3010") and loads its thresholds. For each indicator it builds a
 * descending, range-limited request filtered by region, then analysisFlowData fills one map with
 * "flowList" rows and "throldValue" thresholds. getAllFlow instead builds one request that sums
 * every indicator per region and time, and returns one map per row after a leading start-time
 * entry. Each getAllFlow call also writes the chosen group-by column into the areaProperty field.
 */
package com.misara.srv.map.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.analyzer.utrafficdashboardservice.utils.RegionMapParamCheck;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestTransferUtil;
import com.misara.cbb.olap.model.MapColumn;
import com.misara.cbb.olap.model.MapDataCondition;
import com.misara.cbb.olap.model.MapDataFilter;
import com.misara.cbb.olap.model.MapDataItem;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapDataResp;
import com.misara.cbb.olap.model.MapFilter;
import com.misara.cbb.olap.model.MapInvCondition;
import com.misara.cbb.olap.model.MapInvFilter;
import com.misara.cbb.olap.model.MapOrder;
import com.misara.cbb.olap.model.MapRange;
import com.misara.cbb.olap.model.MapResult;
import com.misara.cbb.olap.util.OLAPUtil;
import com.misara.cbb.pubbean.threshold.IndicatorThreshold;
import com.misara.cbb.pubbean.threshold.ThresholdValue;
import com.misara.srv.config.utils.MapConfigUtil;
import com.misara.srv.config.utils.MapDataReqUtil;
import com.misara.srv.config.utils.ParamCheckUtil;
import com.misara.srv.config.utils.ThresholdUtil;
import com.misara.srv.map.service.inf.IMapDataService;
import com.lorronor.srv.config.utils.Period;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class MapDataService implements IMapDataService {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MapDataService.class);

    /**
     * Only the initial capacity of getAllFlow's result list, not a limit on rows.
     */
    private static final int DEFAULT_COLLECTION_SIZE = 1000;

    /**
     * End of the row range set by setRange with start 0, so each per-indicator query in getData
     * asks for a small top slice ordered by setOrder.
     */
    private static final int RANGE_END = 4;

    private static final int NUM_2 = 2;

    /**
     * Multiplier applied to the request period for types 8003 and 8004 in analysisFlowData; a
     * period of 5 becomes 300.
     */
    private static final int TIME_SECOND = 60;

    /**
     * Placeholder summed in place of null columns by the non-SQM stat formula; analysisFlowData
     * drops rows whose value equals it.
     */
    private static final int INDID_SPECIAL = -2000000000;

    /**
     * Inventory column ids used as both group-by and filter field in getAllFlow, chosen by map
     * level in the three-argument setGroupBy.
     */
    private static final String LOCATIONPIPE_CITY_PROPERTY = "1007";
    private static final String LOCATIONPIPE_AREA_PROPERTY = "1010";
    /**
     * Stat names for which getAllFlow drops negative values; they match the "allflow_" + indicator
     * id names produced by the list form of setStatList.
     */
    private static final List<String> ALL_FLOW_IDS_LIST = new ArrayList<String>() {
        private static final long serialVersionUID = 2533248827227051481L;

        {

            add("allflow_10001");
            add("allflow_10002");
            add("allflow_10026");
            add("allflow_10027");
            add("allflow_10011");
            add("allflow_10010");
        }
    };

    /**
     * Upper cap on level + 1 in getMapFilter, so levels "2" and "3" both resolve their area column
     * from key "3".
     */
    private static final int MAX_GROUPBY_LEVEL = 3;

    /**
     * Holds the group-by column last picked by the three-argument setGroupBy; it is overwritten on
     * every getAllFlow call, including the non-city level 1 case where the column is not actually
     * grouped.
     */
    private String areaProperty;

    public String getAreaProperty() {
        return areaProperty;
    }

    public void setAreaProperty(String areaProperty) {
        this.areaProperty = areaProperty;
    }

    /**
     * Returns one map per indicator; a bad areaName or mapLevel gives an empty list, while a bad
     * indicator id stops the loop and returns only the maps built before it.
     */
    @Override
    public List<Map<String, List<Map<String, String>>>> getData(String areaName, String mapLevel, String parentShowName,
            String sourchMapStr) throws ServiceException {
        if (!ParamCheckUtil.filterString(areaName)) {
            LOGGER.error("[Commonerror]: areaName is Illegal {}", areaName);
            return new ArrayList<>();
        }
        if (!ParamCheckUtil.filterInt(mapLevel)) {
            LOGGER.error("[Commonerror]:  mapLevel is Illegal {}", mapLevel);
            return new ArrayList<>();
        }
        // RegionMapParamCheck supplies resId, times, period and the indicator list used below.
        Map<String, Object> map = JsonUtil.fromJson(sourchMapStr, new MapDataService.TypeRef());
        RegionMapParamCheck flowDataReqCheckParam = new RegionMapParamCheck(map).check();
        String resId = flowDataReqCheckParam.getResId();
        List<String> indiList = flowDataReqCheckParam.getIndiList();
        String type = null;
        // A null or empty resId falls back to type "3010", so type is never null further on.
        if ((resId != null)&&(!resId.isEmpty())) {
            type = resId;
        } else {
            type = "3010";
        }
        // getThresholdValue
        List<IndicatorThreshold> thresholdValueList = ThresholdUtil.getThresholdValue(type);
        // An empty list is only logged; getThresholdList then returns an empty list for every
        // indicator.
        if (thresholdValueList.isEmpty()) {
            LOGGER.warn("[NULL], List<IndicatorThreshold> empty");
        }
        List<Map<String, List<Map<String, String>>>> retList = new ArrayList<>(indiList.size());
        for (String indID : indiList) {
            // This check comes before getThresholdList, which calls Integer.parseInt on indID.
            if (!ParamCheckUtil.filterInt(indID)) {
                LOGGER.error("[Commonerror]: indID is Illegal {}", indID);
                return retList;
            }
            // thresholds of the current indicator
            List<Map<String, String>> thList1 = getThresholdList(type, thresholdValueList, indID);
            // save throldValue and flowList from SRV layer to retMap
            Map<String, List<Map<String, String>>> retMap = new HashMap<>();
            // Bundles the three region arguments so setFilter can pass them to getMapFilter.
            Map<String, String> mapParam = new HashMap<>();
            mapParam.put("areaName", areaName);
            mapParam.put("mapLevel", mapLevel);
            mapParam.put("parentShowName", parentShowName);
            MapDataReq req = getMapDataReq(mapParam, flowDataReqCheckParam, type, indID);
            // A null request means no filter could be built; the empty retMap is still added, so
            // the result keeps one entry per processed indicator.
            if (req != null) {
                analysisFlowData(req, retMap, type, indID, thList1);
            }
            retList.add(retMap);
        }
        return retList;
    }

    /**
     * Jackson type token that keeps the Map<String, Object> generic type for JsonUtil.fromJson.
     */
    private static class TypeRef extends TypeReference<Map<String, Object>> {
    }

    /**
     * Builds a request returning the first RANGE_END rows ordered by the indicator descending, or
     * returns null when no filter can be built for the level.
     */
    private MapDataReq getMapDataReq(Map<String, String> mapParam, RegionMapParamCheck flowDataReqCheckParam, String type,
            String indID) throws ServiceException {
        MapDataReq req = new MapDataReq();
        setQueryTime(flowDataReqCheckParam, type, req);
        req.setType(type);
        setRange(req);
        setOrder(indID, req);
        setGroupBy(type, req);
        setStatList(type, indID, req);
        // The filter is built last; when it fails, the time, range, order, group-by and stats
        // already set are discarded with the request.
        if (!setFilter(mapParam, type, req)) {
            return null;
        }
        return req;
    }

    /**
     * Returns false when getMapFilter yields null, which happens when mapLevel is blank.
     */
    private boolean setFilter(Map<String, String> mapParam, String type, MapDataReq req) {
        String areaName = mapParam.get("areaName");
        String mapLevel = mapParam.get("mapLevel");
        String parentShowName = mapParam.get("parentShowName");
        MapFilter filter = getMapFilter(mapLevel, type, areaName, parentShowName);
        if (filter != null) {
            req.setFilter(filter);
        } else {
            LOGGER.error("[Commonerror]: get map filter error,return null");
            return false;
        }
        return true;
    }

    /**
     * 设置filter
     *
     * @param filterName 用于InvCondition条件筛选的字段名称
     */
    private void setFilter(String name, List<String> indiList, MapDataReq req, String filterName) {
        // Combines an inventory filter that matches name on the filterName column with a data
        // filter requiring every indicator to be >= 0, joined by "and". When filterName is null
        // the inventory filter is left null. The inventory condition reads req.getType(), so the
        // type must be set before this runs.
        MapFilter filter = new MapFilter();
        MapInvFilter paraFilter = null;
        if (filterName != null) {
            paraFilter = new MapInvFilter();
            paraFilter.setCriteria("conditionItem1");
            List<MapInvCondition> expressions = new ArrayList<>();
            expressions.add(
                    MapConfigUtil.constructRegionCondition("conditionItem1", req.getType(), filterName, name));
            paraFilter.setCondList(expressions);
        }
        filter.setInvFilter(paraFilter);
        MapDataFilter dataFilter = new MapDataFilter();
        StringBuilder criteriaSb = new StringBuilder();
        List<MapDataCondition> expressions = new ArrayList<>(indiList.size());
        for (int i = 0; i < indiList.size(); i++) {
            if (i > 0) {
                criteriaSb.append(" and ");
            }
            // Ids run from conditionItem0; with two indicators the criteria string becomes
            // "conditionItem0 and conditionItem1".
            String conditionId = "conditionItem" + i;
            criteriaSb.append(conditionId);
            String inId = indiList.get(i);
            MapDataCondition item = new MapDataCondition();
            item.setId(conditionId);
            item.setName(inId);
            item.setOperator(" >= ");
            item.setValue("0");
            expressions.add(item);
        }
        dataFilter.setCriteria(criteriaSb.toString());
        dataFilter.setCondList(expressions);
        filter.setDataFilter(dataFilter);
        filter.setOperator("and");
        req.setFilter(filter);
    }

    /**
     * setStatList
     *
     */
    private void setStatList(String type, String indID, MapDataReq req) {
        // Builds a single stat named by indID so setOrder and analysisFlowData can look it up by
        // that name.
        List<HashMap<String, String>> statList = new ArrayList<>();
        HashMap<String, String> statMap1 = new HashMap<>();
        statMap1.put("name", indID);
        // SQM types take the maximum, e.g. type T and indicator 5 give "max(RT_I5)"; other types
        // sum with a placeholder, e.g. type 3010 and indicator 12 give "sum(case when R3010_I12 is
        // not null then R3010_I12 else -2000000000 end)".
        if (MapConfigUtil.isSqmResType(type)) {
            statMap1.put("formula", String.format(Locale.ROOT, "max(R%s_I%s)", type, indID));
        } else {
            // For non-SQM types a null column is summed as INDID_SPECIAL, so a group with no
            // readings yields -2000000000 instead of null; analysisFlowData filters that exact
            // value back out.
            statMap1.put("formula", "sum(case when R" +
                    type + "_I" + indID + " is not null" + " then R" + type + "_I" + indID + " else " + INDID_SPECIAL
                    + " end)");
        }
        statList.add(statMap1);
        req.setStat(statList);
    }

    /**
     * One summed stat per indicator, e.g. type 2080 and indicator 10001 give name "allflow_10001"
     * and formula "sum( R2080_I10001)". The type comes from setType and may be null when resId was
     * empty.
     */
    private void setStatList(List<String> indiList, MapDataReq req, String type) {
        List<HashMap<String, String>> statList = new ArrayList<>(indiList.size());
        for (String inID : indiList) {
            StringBuffer formulaStr = new StringBuffer();
            HashMap<String, String> statMap = new HashMap<>();
            formulaStr.append("sum( ").append("R").append(type).append("_I").append(inID).append(')');
            statMap.put("name", "allflow_" + inID);
            statMap.put("formula", formulaStr.toString());
            statList.add(statMap);
        }
        req.setStat(statList);
    }

    /**
     * set groupBy
     */
    private void setGroupBy(String type, MapDataReq req) {
        // Columns 1002 and 1004 are always grouped because analysisFlowData reads them as "name"
        // and "fdn". Non-SQM types add 1029 for 8003 or 1033 for 8004, then 1022 for every non-SQM
        // type; SQM types add only 1213, read back as "testId".
        List<String> groupByList = new ArrayList<>();
        groupByList.add("1002");
        groupByList.add("1004");
        if (!MapConfigUtil.isSqmResType(type)) {
            if ("8003".equals(type)) {
                groupByList.add("1029");
            }
            if ("8004".equals(type)) {
                groupByList.add("1033");
            }
            groupByList.add("1022");
        } else {
            groupByList.add("1213");
        }
        req.setGroupBy(groupByList);
    }

    /**
     * setGroupBy
     *
     * @return filterName 用于InvCondition条件筛选的字段名称
     */
    private String setGroupBy(String level, boolean isCity, com.misara.cbb.olap.model.MapDataReq req) {
        // City levels: "3" uses 1010, "2" uses 1007 and any other level 1107. Non-city levels: "1"
        // uses 1100 with no filter, "2" uses 1007 and any other level 1010. The returned
        // filterName, possibly null, tells the four-argument setFilter which column to match.
        LOGGER.info("isCity:{}", isCity);
        String groupbyField = null;
        String filterName = null;
        if (isCity) {
            if ("3".equals(level)) {
                filterName = LOCATIONPIPE_AREA_PROPERTY;
                groupbyField = LOCATIONPIPE_AREA_PROPERTY;
            } else if ("2".equals(level)) {
                filterName = LOCATIONPIPE_CITY_PROPERTY;
                groupbyField = LOCATIONPIPE_CITY_PROPERTY;
            } else {
                filterName = "1107";
                groupbyField = "1107";
            }
        } else {
            if ("1".equals(level)) {
                groupbyField = "1100";
            } else if ("2".equals(level)) {
                filterName = LOCATIONPIPE_CITY_PROPERTY;
                groupbyField = LOCATIONPIPE_CITY_PROPERTY;
            } else {
                filterName = LOCATIONPIPE_AREA_PROPERTY;
                groupbyField = LOCATIONPIPE_AREA_PROPERTY;
            }

        }
        List<String> groupByList = new ArrayList<>();
        // Records groupbyField even when it is not added to the list, as in the non-city level 1
        // case.
        setAreaProperty(groupbyField);
        if (filterName != null) {
            groupByList.add(filterName);
        }
        // Grouping by time_id is what gives getAllFlow one MapResult per time value.
        groupByList.add("time_id");
        req.setGroupBy(groupByList);
        return filterName;
    }

    /**
     * setOrder
     */
    private void setOrder(String indID, MapDataReq req) {
        // Sorts descending on the data column named indID, which matches the stat name set by
        // setStatList(type, indID, req).
        MapOrder order = new MapOrder();
        order.setType("desc");
        MapColumn column = new MapColumn();
        column.setName(indID);
        column.setType("data");
        order.setColumn(column);
        req.setOrder(order);
    }

    /**
     * setRange
     */
    private void setRange(MapDataReq req) {
        // Rows are requested from index 0 to RANGE_END.
        MapRange recordRange = new MapRange();
        recordRange.setEnd(RANGE_END);
        recordRange.setStart(0);
        req.setRange(recordRange);
    }

    /**
     * setQueryTime
     */
    private void setQueryTime(RegionMapParamCheck flowDataReqCheckParam, String type, MapDataReq req)
            throws ServiceException {
        String startTime = flowDataReqCheckParam.getStartTime();
        String endTime = flowDataReqCheckParam.getEndTime();
        String period = flowDataReqCheckParam.getPeriod();
        // SQM types need both times as 13-digit millisecond strings; otherwise start and end are
        // both set to the current time. The period string is resolved through Period in either
        // branch.
        if (MapConfigUtil.isSqmResType(type)) {
            if ((startTime == null) || (!startTime.matches("\\d{13}")) || (endTime == null)
                    || (!endTime.matches("\\d{13}"))) {
                req.setStartTime(System.currentTimeMillis());
                req.setEndTime(System.currentTimeMillis());
                req.setPeriod(Period.getPeriod(period).getValue());
            } else {
                req.setStartTime(Long.parseLong(startTime));
                req.setEndTime(Long.parseLong(endTime));
                req.setPeriod(Period.getPeriod(period).getValue());
            }
        } else {
            // Non-SQM types are passed to MapDataReqUtil as 3010, 8004 or 8003, compared ignoring
            // case, and any other type is treated as 2080.
            if (type.equalsIgnoreCase("3010")) {
                MapDataReqUtil.setQueryTime(req, "3010", startTime, endTime, period);
            } else if (type.equalsIgnoreCase("8004")) {
                MapDataReqUtil.setQueryTime(req, "8004", startTime, endTime, period);
            } else if (type.equalsIgnoreCase("8003")) {
                MapDataReqUtil.setQueryTime(req, "8003", startTime, endTime, period);
            } else {
                MapDataReqUtil.setQueryTime(req, "2080", startTime, endTime, period);
            }
        }
    }

    /**
     * get threshold values of the indicator
     */
    private List<Map<String, String>> getThresholdList(String type, List<IndicatorThreshold> thresholdValueList, String indID) {
        // Adds one entry for each threshold whose indicatorId equals indID, so duplicate
        // thresholds give duplicate entries. The raise value at key 2 becomes gStr and the one at
        // key 1 becomes hStr.
        List<Map<String, String>> thList1 = new ArrayList<>();
        for (IndicatorThreshold indicatorThreshold : thresholdValueList) {
            Map<String, String> thresholdTemp1 = new HashMap<>();
            int indicatorID = indicatorThreshold.getIndicatorId();
            // indID has already passed ParamCheckUtil.filterInt in getData before this parse.
            if (indicatorID == Integer.parseInt(indID)) {
                Map<Integer, ThresholdValue> thresholdMap1 = indicatorThreshold.getValues();
                String gStr = String.valueOf(thresholdMap1.get(Integer.valueOf(2)).getRaiseValue());
                String hStr = String.valueOf(thresholdMap1.get(Integer.valueOf(1)).getRaiseValue());
                // Only when both raise values print as "null" does it fall back to the default map
                // under "type_indID", whose element 0 is hStr and element 1 is gStr; a missing
                // entry leaves both null.
                if ("null".equals(hStr) && "null".equals(gStr)) {
                    hStr = MapConfigUtil.getDefaultThresholdMap().get(type + "_" + indID) == null ? null
                            : MapConfigUtil.getDefaultThresholdMap().get(type + "_" + indID)[0];
                    gStr = MapConfigUtil.getDefaultThresholdMap().get(type + "_" + indID) == null ? null
                            : MapConfigUtil.getDefaultThresholdMap().get(type + "_" + indID)[1];
                }
                thresholdTemp1.put("gStr", gStr);
                thresholdTemp1.put("hStr", hStr);
                thresholdTemp1.put("indicatorID", indID);
                thList1.add(thresholdTemp1);
            }
        }
        return thList1;
    }

    /**
     * analysisFlowData
     */
    private void analysisFlowData(com.misara.cbb.olap.model.MapDataReq req,
            Map<String, List<Map<String, String>>> retMap, String type, String indID, List<Map<String, String>> thList1)
            throws ServiceException {
        try {
            // The period is multiplied on the request itself; getData builds a fresh request for
            // each indicator, so this happens once per request.
            if (!MapConfigUtil.isSqmResType(type) && ("8003".equals(type) || "8004".equals(type))) {
                req.setPeriod(TIME_SECOND * req.getPeriod());
            }
            // The request is serialized, run through MapUtil.toLowerCase and parsed back into a
            // new object; this copy, not req, is queried and logged.
            com.misara.cbb.olap.model.MapDataReq lowerCaseReq = JsonUtil
                    .fromJson(MapUtil.toLowerCase(JsonUtil.toJson(req)), com.misara.cbb.olap.model.MapDataReq.class);
            MapDataResp resp = OLAPUtil.getInstance().queryOLAP(lowerCaseReq);
            LOGGER.warn("[Commoninfo]: look flow data by req: {},resp:{}", JsonUtil.toJson(lowerCaseReq),
                    JsonUtil.toJson(resp));
            List<MapResult> resultMap = resp.getResultSet();
            // For SQM types, rows from every result set are merged into one MapResult that takes
            // the first result's time and is sorted by the indicator value, highest first. A
            // missing value counts as -1.0, so values 3.0, none and 7.0 end up in the order 7.0,
            // 3.0, none.
            if (CollectionUtils.isNotEmpty(resultMap) && MapConfigUtil.isSqmResType(type)) {
                MapResult map = new MapResult();
                map.setTime(resultMap.get(0).getTime());
                List<MapDataItem> listTmp = new ArrayList<>();
                for (MapResult resItem : resultMap) {
                    listTmp.addAll(resItem.getRows());
                }
                // 按照输入id值的大小进行排序
                Collections.sort(listTmp, Comparator
                        .comparingDouble(item1 -> Optional.ofNullable(((MapDataItem) item1).getData().get(indID))
                                .orElse(-1.0D))
                        .reversed());
                map.setRows(listTmp);
                resultMap = Arrays.asList(map);
            }

            // Each result with rows replaces "flowList" and "throldValue" in retMap, so with
            // several non-SQM results only the last one that has rows remains.
            if (CollectionUtils.isNotEmpty(resultMap)) {
                for (MapResult item : resultMap) {
                    List<MapDataItem> rowItems = item.getRows();
                    if (CollectionUtils.isNotEmpty(rowItems)) {
                        List<Map<String, String>> flossList = new ArrayList<>();
                        for (MapDataItem dataItem : rowItems) {
                            Map<String, Double> dataMap = dataItem.getData();
                            Map<String, String> inventoryMap = dataItem.getInventory();
                            Map<String, String> dataMap1 = new HashMap<>();
                            // Inventory column 1002 becomes "name" and 1004 becomes "fdn",
                            // mirroring the group-by list from setGroupBy(type, req).
                            if (inventoryMap.get("1002") != null) {
                                dataMap1.put("name", inventoryMap.get("1002"));
                            }
                            if (inventoryMap.get("1004") != null) {
                                dataMap1.put("fdn", inventoryMap.get("1004"));
                            }
                            // The device column follows the group-by choice: 1029 for 8003, 1033
                            // for 8004 and 1022 for other non-SQM types. An 8003 or 8004 row
                            // missing its column gets no device and does not fall back to 1022.
                            if (!MapConfigUtil.isSqmResType(type)) {
                                if ("8003".equals(type) && inventoryMap.get("1029") != null) {
                                    dataMap1.put("device", inventoryMap.get("1029"));
                                } else if ("8004".equals(type) && inventoryMap.get("1033") != null) {
                                    dataMap1.put("device", inventoryMap.get("1033"));
                                } else if (!"8004".equals(type) && !"8003".equals(type)) {
                                    if (inventoryMap.get("1022") != null) {
                                        dataMap1.put("device", inventoryMap.get("1022"));
                                    }
                                }
                            } else {
                                if (inventoryMap.get("1213") != null) {
                                    dataMap1.put("testId", inventoryMap.get("1213"));
                                }
                            }
                            // indicatorID is set on every row map, but the map is only added to
                            // flossList when a real value exists.
                            dataMap1.put("indicatorID", indID);
                            // Rows whose value equals the INDID_SPECIAL placeholder (-2000000000)
                            // come from the sum formula's else-branch, so
                            // they carry no real reading and are dropped along with null values.
                            if (dataMap != null && (dataMap.get(indID) != null) && (dataMap.get(indID) != INDID_SPECIAL)) {
                                dataMap1.put("value", dataMap.get(indID).toString());
                                flossList.add(dataMap1);
                            }
                        }
                        retMap.put("flowList", flossList);
                        retMap.put("throldValue", thList1);
                    }
                }
            }
        } catch (ServiceException e) {
            // The exception is logged and rethrown unchanged so getData's caller still sees the
            // failed query.
            LOGGER.error("[ServiceException]: look flow data failed. exp is {}", e.getMessage());
            throw e;
        }
    }

    /**
     * Returns false as soon as any of the four strings, any map key or any indicator value fails
     * ParamCheckUtil.checkParaInvalid; with an empty map only the four strings are checked.
     */
    public boolean checkParaSafe(String areaName, String mapLevel, String parentShowName,
            Map<String, List<String>> sourchMap, String timeId) {
        // 安全校验
        if ((ParamCheckUtil.checkParaInvalid(areaName)) ||
                (ParamCheckUtil.checkParaInvalid(mapLevel)) ||
                (ParamCheckUtil.checkParaInvalid(parentShowName)) ||
                (ParamCheckUtil.checkParaInvalid(timeId))) {
            return false;
        }
        for (Map.Entry<String, List<String>> mapEntry : sourchMap.entrySet()) {
            if (ParamCheckUtil.checkParaInvalid(mapEntry.getKey())) {
                return false;
            }
            List<String> indiList = mapEntry.getValue();
            for (String strValue : indiList) {
                if (ParamCheckUtil.checkParaInvalid(strValue)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A blank level returns null, which setFilter reports as a failure. Otherwise level + 1,
     * capped at MAX_GROUPBY_LEVEL, picks the area column and level itself picks the parent column,
     * from the level map of type 3010, 8004, 8003 or, for any other type, 2080. For example, level
     * "1" reads keys "1" and "2", while level "3" reads key "3" for both.
     */
    private MapFilter getMapFilter(String level, String type, String areaName, String parentShowName) {
        int groupByLevel = 1;
        if (StringUtils.isNotBlank(level)) {
            groupByLevel = Integer.parseInt(level) + 1;
            if (groupByLevel > MAX_GROUPBY_LEVEL) {
                groupByLevel = MAX_GROUPBY_LEVEL;
            }
            String parentAreaColumn = "";
            String areaColumn = "";
            if (type.equals("3010")) {
                parentAreaColumn = MapConfigUtil.getMaplevel2fieldmap3010().get(level);
                areaColumn = MapConfigUtil.getMaplevel2fieldmap3010().get(String.valueOf(groupByLevel));
            } else if (type.equals("8004")) {
                parentAreaColumn = MapConfigUtil.getMaplevel2fieldmap8004().get(level);
                areaColumn = MapConfigUtil.getMaplevel2fieldmap8004().get(String.valueOf(groupByLevel));
            } else if (type.equalsIgnoreCase("8003")) {
                parentAreaColumn = MapConfigUtil.getMaplevel2fieldmap8003().get(level);
                areaColumn = MapConfigUtil.getMaplevel2fieldmap8003().get(String.valueOf(groupByLevel));
            } else {
                parentAreaColumn = MapConfigUtil.getMaplevel2fieldmap2080().get(level);
                areaColumn = MapConfigUtil.getMaplevel2fieldmap2080().get(String.valueOf(groupByLevel));
            }
            return MapConfigUtil.getMapFilter(type, areaName, parentShowName, parentAreaColumn, areaColumn);
        }
        LOGGER.error("[Commonerror]: there is no level input");
        return null;
    }

    /**
     * The first list element is {"startTime": start time}; each later element is one row with
     * "time" and every stat value as a string, so a null value for a stat outside
     * ALL_FLOW_IDS_LIST is stored as the text "null".
     */
    @Override
    public List<Map<String, String>> getAllFlow(String name, String level, boolean isCity, String args)
            throws ServiceException {
        com.misara.cbb.olap.model.MapDataReq req = getAllFlowReq(name, level, isCity, args);
        // The start time is read from the request built here, before the lowercased copy is made.
        String startTime = String.valueOf(req.getStartTime());
        // 保存输入的起始时间
        Map<String, String> timeMap = new HashMap<>();
        timeMap.put("startTime", startTime);
        List<Map<String, String>> resList = new ArrayList<>(DEFAULT_COLLECTION_SIZE);
        resList.add(timeMap);
        try {
            com.misara.cbb.olap.model.MapDataReq lowerCaseReq = JsonUtil
                    .fromJson(MapUtil.toLowerCase(JsonUtil.toJson(req)), com.misara.cbb.olap.model.MapDataReq.class);
            LOGGER.warn("[Commoninfo]: AllFlow data by req: {}", RestTransferUtil.tansferRequest(lowerCaseReq));
            MapDataResp resp = OLAPUtil.getInstance().queryOLAP(lowerCaseReq);
            LOGGER.info("[Commoninfo]: AllFlow data from service: {}", JsonUtil.toJson(resp));
            List<MapResult> mapResultList = resp.getResultSet();
            // Each MapResult holds one time value because the request groups by time_id.
            for (MapResult mapResult : mapResultList) {
                // 此处是以时间为单位遍历
                String time = mapResult.getTime();
                List<MapDataItem> rowList = mapResult.getRows();
                for (MapDataItem row : rowList) {
                    Map<String, String> reMap = new HashMap<>();
                    reMap.put("time", time);
                    Map<String, Double> dataMap = row.getData();
                    for (Iterator<Map.Entry<String, Double>> it = dataMap.entrySet().iterator(); it
                            .hasNext();) {
                        Map.Entry<String, Double> entry = it.next();
                        String key = entry.getKey();
                        Double value = entry.getValue();
                        // Only negative values of the listed stats are dropped: allflow_10001 =
                        // -1.0 is skipped, while -1.0 under a name not in the list is kept as
                        // "-1.0".
                        if (ALL_FLOW_IDS_LIST.contains(key) && value != null && value < 0) {
                            continue;
                        }
                        reMap.put(key, String.valueOf(value));
                    }
                    LOGGER.info("reMap:{}", JsonUtil.toJson(reMap));
                    resList.add(reMap);
                }
            }
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: get AllFlow data from srv failed {}", e.getMessage());
            throw e;
        }
        LOGGER.info("resList: {}", JsonUtil.toJson(resList));
        return resList;
    }

    /**
     * The steps run in a fixed order: setType must come before the query time and before the
     * four-argument setFilter, which reads req.getType(). setGroupBy returns the filter column
     * that setFilter then uses.
     */
    private com.misara.cbb.olap.model.MapDataReq getAllFlowReq(String name, String level, boolean isCity,
            String sourchMapStr) throws ServiceException {
        Map<String, Object> map = JsonUtil.fromJson(sourchMapStr, new MapDataService.TypeRef());
        RegionMapParamCheck flowDataReqCheckParam = new RegionMapParamCheck(map).check();
        String resId = flowDataReqCheckParam.getResId();
        String startTime = flowDataReqCheckParam.getStartTime();
        String endTime = flowDataReqCheckParam.getEndTime();
        String period = flowDataReqCheckParam.getPeriod();
        List<String> indiList = flowDataReqCheckParam.getIndiList();
        com.misara.cbb.olap.model.MapDataReq req = new com.misara.cbb.olap.model.MapDataReq();
        // type
        String type = setType(resId, req);
        // The type passed here is the one returned by setType and is null when resId was empty.
        MapDataReqUtil.setQueryTime(req, type, startTime, endTime, period);
        String filterName = setGroupBy(level, isCity, req);

        setStatList(indiList, req, type);
        setFilter(name, indiList, req, filterName);
        return req;
    }

    /**
     * set type
     */
    private String setType(String resID, com.misara.cbb.olap.model.MapDataReq req) {
        // Unlike getData, no "3010" default applies: an empty resId is only logged and the request
        // gets a null type.
        String type = null;
        if ((resID != null)&&(!resID.isEmpty())) {
            type = resID;
        } else {
            LOGGER.error("[Commonerror]: get type failed:type is null");
        }
        req.setType(type);
        return type;
    }
}
