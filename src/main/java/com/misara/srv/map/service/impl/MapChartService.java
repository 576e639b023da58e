/*
 * Builds OLAP aggregate queries from a JSON parameter string and reshapes the returned rows into
 * one string map per area for rank charts. Every public getter calls queryRankchartData, which
 * builds the request through getRankChartReq, lower-cases it and sends it. getRankChartReq stores
 * the group-by column in the thread-local areaProperty, and the getter then reads that same value
 * to pick each row's area out of its inventory map. The three getters differ only in which sum_
 * statistics they read and which rows they keep. Because the column is stored before the query and
 * read after it, both steps must run on the same thread.
 */
package com.misara.srv.map.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.analyzer.utrafficdashboardservice.utils.RegionMapParamCheck;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestTransferUtil;
import com.misara.cbb.olap.model.MapDataCondition;
import com.misara.cbb.olap.model.MapDataFilter;
import com.misara.cbb.olap.model.MapDataItem;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapDataResp;
import com.misara.cbb.olap.model.MapFilter;
import com.misara.cbb.olap.model.MapInvCondition;
import com.misara.cbb.olap.model.MapInvFilter;
import com.misara.cbb.olap.model.MapResult;
import com.misara.cbb.olap.util.OLAPUtil;
import com.misara.cbb.pubbean.threshold.IndicatorThreshold;
import com.misara.cbb.pubbean.threshold.ThresholdValue;
import com.misara.srv.config.utils.MapConfigUtil;
import com.misara.srv.config.utils.MapDataReqUtil;
import com.misara.srv.config.utils.ThresholdUtil;
import com.misara.srv.map.service.inf.IMapChartService;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Spring singleton that turns OLAP query results into per-area rank chart rows; the area column
 * name is held per thread between building the request and reading the rows.
 */
@Component
public class MapChartService implements IMapChartService {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MapChartService.class);


    /**
     * Joined with SUM_TAG to read the sum_1009 statistic that addStatList always adds to the
     * request.
     */
    private static final String CIR = "1009";

    private static final String AREA_TAG = "area";
    private static final String SUM_10001 = "sum_10001";
    private static final String SUM_10002 = "sum_10002";
    private static final String SUM_TAG = "sum_";

    private static final int MULTIPLIER = 1000;
    
    private static final int SECOND_LEVEL = 2;

    private static final String BAD_REQUEST = "bad request";

    /**
     * Set by getRankChartReq on every query and read back when the rows are parsed; kept per
     * thread, so concurrent calls on this shared bean each read their own value.
     */
    private final ThreadLocal<String> areaProperty = new ThreadLocal<>();

    /**
     * Keeps a row only when both a utilance and an allFlow value were produced, so rows missing
     * both traffic sums, or whose sum_1009 value is missing or zero, are dropped even though their
     * map was partly filled. Thresholds from ThresholdUtil.getThresholdValue("2030") are fetched
     * once per call and shared by all rows.
     */
    @Override
    public List<Map<String, String>> getRankChartData(String name, String level, boolean isCity, String args) throws ServiceException {
        List<Map<String, String>> resList = new ArrayList<>();
        // A null response or result set yields an empty list, as in the IP and L3VPN variants.
        MapDataResp resp = queryRankchartData(name, level, isCity, args);
        if (resp == null || resp.getResultSet() == null) {
            return resList;
        }

        List<IndicatorThreshold> thresholdValueList = ThresholdUtil.getThresholdValue("2030");

        List<MapResult> mapResultList = resp.getResultSet();
        for (MapResult mapResult : mapResultList) {
            List<MapDataItem> rowList = mapResult.getRows();
            for (MapDataItem row : rowList) {
                Map<String, String> reMap = new HashMap<>();
                Map<String, String> inv = row.getInventory();
                // Valid only because queryRankchartData ran getRankChartReq on this thread just
                // above; a row without that inventory key gets a null area.
                String invKey = getAreaProperty();
                String area = inv.get(invKey);
                reMap.put(AREA_TAG, area);
                Map<String, Double> dataMap = row.getData();
                // Filled by getAverage with the values of indicator 10027, then read by
                // addUtilance for the poor and good bounds.
                Map<Integer, ThresholdValue> thresholdMap = new HashMap<>();
                double average = getAverage(dataMap, thresholdValueList, thresholdMap);
                addUtilance(dataMap, average, reMap, thresholdMap);
                addAllFlow(dataMap, reMap);

                // The utilance key may be present with a null value, and get returns null for it,
                // so such rows are skipped too.
                if(reMap.get("utilance") != null && reMap.get("allFlow") != null) {
                    resList.add(reMap);
                }
            }
        }
        LOGGER.warn("resList in rankchart method: {} ", JsonUtil.toJson(resList));
        return resList;
    }

    /**
     * Returns the larger of sum_10001 and sum_10002, counting a missing one as 0, or -1 when both
     * are missing; for example 3600 and 7200 give 7200. Only when some traffic exists does it copy
     * the threshold values of indicator 10027 into thresholdMap; if several entries carry that id
     * the last one wins, and if none does the map stays empty.
     */
    private double getAverage(Map<String, Double> dataMap, List<IndicatorThreshold> thresholdValueList, Map<Integer, ThresholdValue> thresholdMap) {
        double inAverage = 0;
        double outAverage = 0;
        double average ;
        Map<Integer, ThresholdValue> thresholdMapTemp = new HashMap<>();

        if (dataMap.get(SUM_10001) == null && dataMap.get(SUM_10002) == null) {
            average = -1;
        }else {
            if (dataMap.get(SUM_10001) != null) {
                inAverage = dataMap.get(SUM_10001);
            }
            if (dataMap.get(SUM_10002) != null) {
                outAverage = dataMap.get(SUM_10002);
            }

            average = Math.max(inAverage,outAverage);

            for (IndicatorThreshold indicatorThreshold : thresholdValueList) {
                int indicatorID = indicatorThreshold.getIndicatorId();
                if (indicatorID == Integer.parseInt("10027"))
                {
                    thresholdMapTemp = indicatorThreshold.getValues();
                }
            }
            thresholdMap.putAll(thresholdMapTemp);
        }
        return average;
    }

    private void addUtilance(Map<String, Double> dataMap, double average, Map<String, String> reMap, Map<Integer, ThresholdValue> thresholdMap) {
        // A missing or zero sum_1009 value leaves utilance null, so the caller drops the row and
        // the division below is never reached with a zero divisor.
        if (dataMap.get(SUM_TAG + CIR) == null || dataMap.get(SUM_TAG + CIR) == 0) {
            if (average != -1) {
                reMap.put("utilance", null);
                String poor = null;
                String good = null;
                if(!thresholdMap.isEmpty()) {
                    // Keys 1 and 2 of the threshold map supply the poor and good raise values;
                    // when the map is empty both stay null.
                    poor = String.valueOf(thresholdMap.get(1).getRaiseValue());
                    good = String.valueOf(thresholdMap.get(2).getRaiseValue());
                }
                reMap.put("poor", poor);
                reMap.put("good", good);
            }
        }else {
            double cir = dataMap.get(SUM_TAG + CIR);
            if (average != -1) {
                // Utilance is average / 3600 * 100 / (sum_1009 * 1000), rounded half-even to two
                // places: average 7,200,000 and sum_1009 100 give 2000 * 100 / 100000 = 2.00.
                BigDecimal aveBig = new BigDecimal(average/Duration.ofHours(1).getSeconds());
                BigDecimal cirBig = new BigDecimal(cir * MULTIPLIER);
                BigDecimal mul = aveBig.multiply(new BigDecimal("100"));
                BigDecimal div = mul.divide(cirBig,2,BigDecimal.ROUND_HALF_EVEN);
                reMap.put("utilance",div.toString());
                String poor = null;
                String good = null;
                if(!thresholdMap.isEmpty()) {
                    poor = String.valueOf(thresholdMap.get(1).getRaiseValue());
                    good = String.valueOf(thresholdMap.get(2).getRaiseValue());
                }
                reMap.put("poor",poor);
                reMap.put("good",good);
            }
        }
    }

    /**
     * Writes allFlow as the decimal sum of sum_10001 and sum_10002, treating a missing one as 0,
     * and writes nothing when both are missing. Going through String.valueOf keeps the double's
     * short printed form, so 1.5 and 2.25 give "3.75" rather than a long binary expansion.
     */
    private void addAllFlow(Map<String, Double> dataMap, Map<String, String> reMap) {
        double inFlow = 0;
        double outFlow = 0;
        if (dataMap.get(SUM_10001) != null || dataMap.get(SUM_10002) != null) {
            if (dataMap.get(SUM_10001) != null) {
                inFlow = dataMap.get(SUM_10001);
            }
            if (dataMap.get(SUM_10002) != null) {
                outFlow = dataMap.get(SUM_10002);
            }
            BigDecimal infBig = new BigDecimal(String.valueOf(inFlow));
            BigDecimal outfBig = new BigDecimal(String.valueOf(outFlow));
            reMap.put("allFlow",infBig.add(outfBig).toString());
        }
    }

    /**
     * Keeps only rows that carry sum_10011; such a row always gets its area, but allFlow only when
     * the value is at least 0, so a negative value yields a map holding just the area.
     */
    @Override
    public List<Map<String, String>> getRankChartDataForIP(String name, String level, boolean isCity, String args) throws ServiceException {
        List<Map<String, String>> resList = new ArrayList<>();
        MapDataResp resp = queryRankchartData(name,level,isCity,args);

        if (resp == null || resp.getResultSet() == null) {
            return resList;
        }else {
            List<MapResult> mapResultList = resp.getResultSet();
            for (MapResult mapResult : mapResultList) {
                List<MapDataItem> rowList = mapResult.getRows();
                for (MapDataItem row : rowList) {
                    Map<String, String> reMap = new HashMap<>();
                    Map<String, String> inv = row.getInventory();
                    Map<String, Double> dataMap = row.getData();
                    String invKey = getAreaProperty();
                    String area = inv.get(invKey);
                    double outFlow = 0;
                    if (dataMap.get("sum_10011") != null) {
                        reMap.put(AREA_TAG, area);
                        outFlow = dataMap.get("sum_10011");
                        BigDecimal outfBig = new BigDecimal(String.valueOf(outFlow));
                        if (outfBig.doubleValue() >= 0) {
                            reMap.put("allFlow",outfBig.toString());
                        }
                        resList.add(reMap);
                    }
                }
            }
        }
        return resList;
    }

    /**
     * Adds every row, including rows with neither sum_10026 nor sum_10027, which become empty
     * maps; the area is set when either value exists, and inFlow or outFlow only when that value
     * is at least 0.
     */
    @Override
    public List<Map<String, String>> getRankChartDataForL3VPN(String name, String level, boolean isCity, String sourchMap) throws ServiceException {
        List<Map<String, String>> resultList = new ArrayList<>();

        MapDataResp resp = queryRankchartData(name, level, isCity, sourchMap);

        if (resp == null || resp.getResultSet() == null) {
            LOGGER.warn("response result for RankChartData of L3VPN is null");
            return resultList;
        } else {
            LOGGER.info("response result : {}",JsonUtil.toJson(resp));

            List<MapResult> mapResultList = resp.getResultSet();

            for (MapResult mapResult : mapResultList) {
                List<MapDataItem> rowsList = mapResult.getRows();
                //解析数据
                for (MapDataItem row : rowsList) {
                    Map<String,String> resultMap = new HashMap<>();
                    Map<String,String> invDataMap = row.getInventory();
                    Map<String,Double> performanceDataMap = row.getData();

                    String invKey = getAreaProperty();
                    String area = invDataMap.get(invKey);

                    if (performanceDataMap.get("sum_10026") != null ) {
                        resultMap.put(AREA_TAG,area);
                        double inFlowValue = performanceDataMap.get("sum_10026");
                        BigDecimal inBig = new BigDecimal(String.valueOf(inFlowValue));
                        if (inBig.doubleValue() >= 0) {
                            resultMap.put("inFlow",inBig.toString());
                        }
                    }

                    if (performanceDataMap.get("sum_10027") != null) {
                        resultMap.put(AREA_TAG, area);
                        double outFlowValue = performanceDataMap.get("sum_10027");
                        BigDecimal outBig = new BigDecimal(String.valueOf(outFlowValue));
                        if (outBig.doubleValue() >= 0) {
                            resultMap.put("outFlow",outBig.toString());
                        }
                    }
                    LOGGER.info("resultMap: {}", JsonUtil.toJson(resultMap));
                    resultList.add(resultMap);

                }
            }
        }
        return resultList;
    }

    /**
     * Builds the request, round-trips it through JSON with MapUtil.toLowerCase applied to the
     * text, and sends the parsed copy to OLAPUtil. Its side effect of setting this thread's
     * areaProperty is what the callers rely on afterwards. A ServiceException from building or
     * querying is logged and rethrown wrapped in a new ServiceException.
     */
    private MapDataResp queryRankchartData(String name, String level, boolean isCity, String args) throws ServiceException {
        try {

            MapDataReq req = getRankChartReq(name, level, isCity, args);
            MapDataReq lowerCaseReq = JsonUtil.fromJson(MapUtil.toLowerCase(JsonUtil.toJson(req)), MapDataReq.class);
            LOGGER.warn("[Commoninfo]: RankChrat data by req: {}", RestTransferUtil.tansferRequest(lowerCaseReq));

            MapDataResp resp = OLAPUtil.getInstance().queryOLAP(lowerCaseReq);
            LOGGER.warn("[Commoninfo]: RankChrat data from service: {}", JsonUtil.toJson(resp));
            return resp;

        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: get RankChrat data from srv failed {}");
            throw new ServiceException(e);
        }
    }

    /**
     * Parses and validates the JSON argument with RegionMapParamCheck, then reads resource id,
     * time range, period and indicators from it. When currentOrChild is true the query time uses
     * type 5001 and layer is re-parsed, so it must be an integer string there ("03" becomes "3");
     * otherwise the time uses the resource type and layer may be blank. A region filter is added
     * unless name contains "undefined".
     */
    private MapDataReq getRankChartReq(String name, String layer, boolean currentOrChild, String sourchMapStr) throws ServiceException {

        Map<String, Object> map = JsonUtil.fromJson(sourchMapStr, new TypeRef());

        RegionMapParamCheck mapColorReqCheckParam = new RegionMapParamCheck(map).check();

        String resId = mapColorReqCheckParam.getResId();
        String startTime = mapColorReqCheckParam.getStartTime();
        String endTime = mapColorReqCheckParam.getEndTime();
        String period = mapColorReqCheckParam.getPeriod();
        
        MapDataReq req = new MapDataReq();
        String type = setType(resId, req);//类型

        String levelTemp = layer;
        String filterLevel = null;
        int groupByLevel = 0;

        LOGGER.warn("[Commoninfo]: isCity: {}", currentOrChild);
        if (currentOrChild == true) {
            MapDataReqUtil.setQueryTime(req, "5001", startTime, endTime, period);
            filterLevel = "2";
            groupByLevel = SECOND_LEVEL;
            levelTemp = Integer.toString(Integer.parseInt(layer));
        } else {
            MapDataReqUtil.setQueryTime(req, type, startTime, endTime, period);

            filterLevel = "1";
            groupByLevel = 1;
        }
        
        //查询参数
        Map<String, String> paramMap = getParam(levelTemp, currentOrChild, groupByLevel, filterLevel, type);


        // 获取groupByProperty
        setAreaProperty(paramMap.get("groupbyField"));

        // Holds just the value stored in areaProperty a moment earlier; it is null whenever
        // getParam found no field, which happens for every type other than 5001.
        List<String> groupByList = new ArrayList<>();
        groupByList.add(getAreaProperty());
        req.setGroupBy(groupByList);

        List<String> indiList = mapColorReqCheckParam.getIndiList();
        List<HashMap<String, String>> statList = addStatList(indiList, type);
        req.setStat(statList);
        if (!name.contains("undefined")) {
            addFilter(paramMap.get("filterName"), name, indiList, req);
        }
        return req;
    }

    /**
     * Copies a non-empty resource id into the request as its type and returns it; null or empty
     * throws ServiceException with "bad request" and status 400 before other request fields are
     * set.
     */
    private String setType(String resID, MapDataReq req) throws ServiceException {
        String type = null;
        if (resID == null || resID.isEmpty()) {
            LOGGER.error("[Commonerror]: get type failed:type is null");
            throw new ServiceException(BAD_REQUEST, 400);

        } else {
            type = resID;
            req.setType(type);
        }
        return type;
    }

    /**
     * Sets one inventory condition, conditionItem1, built by MapConfigUtil from the request type,
     * filter field and name, plus one data condition per indicator requiring it to be >= 0,
     * combined with "and". Indicators [10001, 10002] give data criteria "conditionItem0 and
     * conditionItem1"; an empty list gives an empty criteria string. The inventory and data
     * filters number their conditions independently.
     */
    private void addFilter(String filterName, String name, List<String> indiList, MapDataReq req) {
        MapInvFilter paraFilter = new MapInvFilter();
        paraFilter.setCriteria("conditionItem1");
        List<MapInvCondition> expressions = new ArrayList<>();
        expressions.add(MapConfigUtil.constructRegionCondition("conditionItem1", req.getType(), filterName, name));
        paraFilter.setCondList(expressions);

        MapFilter filter = new MapFilter();
        filter.setInvFilter(paraFilter);

        MapDataFilter dataFilter = new MapDataFilter();
        StringBuilder criteriaSb = new StringBuilder();
        List<MapDataCondition> dataExpressions = new ArrayList<>(indiList.size());
        for (int i = 0; i < indiList.size(); ++i) {
            if (i > 0) {
                criteriaSb.append(" and ");
            }
            String conditionId = "conditionItem" + i;
            criteriaSb.append(conditionId);
            String inId = indiList.get(i);
            MapDataCondition item = new MapDataCondition();
            item.setId(conditionId);
            item.setName(inId);
            item.setOperator(" >= ");
            item.setValue("0");
            dataExpressions.add(item);
        }

        dataFilter.setCriteria(criteriaSb.toString());
        dataFilter.setCondList(dataExpressions);
        filter.setDataFilter(dataFilter);
        filter.setOperator("and");
        req.setFilter(filter);
    }

    /**
     * Emits one sum statistic per indicator followed by sum_1009, so the list always has one more
     * entry than indiList. With type 5001 and indicator 10001 the entries are sum_10001 = "sum(
     * R5001_I10001)" and sum_1009 = "sum(R5001_P1009)"; these names are the keys the row parsers
     * read from getData.
     */
    private List<HashMap<String, String>> addStatList(List<String> indiList, String type) {
        List<HashMap<String, String>> statList = new ArrayList<>(indiList.size());
        for (String inID : indiList) {

            StringBuffer formulaStr = new StringBuffer();
            HashMap<String, String> statMap = new HashMap<>();
            formulaStr.append("sum( R").append(type).append("_I").append(inID).append(')');

            statMap.put("name", SUM_TAG + inID);
            statMap.put("formula", formulaStr.toString());
            statList.add(statMap);
        }
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("name", "sum_1009");
        statMap.put("formula", String.format(Locale.ROOT,"sum(R%s_P%s)", type, CIR));
        statList.add(statMap);
        return statList;
    }

    /**
     * 查询参数
     */
    private Map<String, String> getParam(String levelTemp, boolean currentOrChild, int groupByLevel, String filterLevel, String type) {
        // A non-blank levelTemp overrides both inputs: group-by becomes levelTemp + 1, capped at
        // MAX_GROUPBY_CITY_LEVEL in city mode or MAX_GROUPBY_LEVEL otherwise, and the filter level
        // becomes levelTemp, so layer "1" outside city mode groups level 2 under level 1 unless
        // the cap is lower. Levels are mapped to field names only for type 5001; any other type
        // leaves both values null.
        String filterName = null;
        String groupbyField = null;

        int groupByLevelTemp = groupByLevel;
        String filterLevelTemp = filterLevel;
        if (StringUtils.isNotBlank(levelTemp)) {
            if (currentOrChild == true) {//true表示点击了省份，故需要下钻一级
                groupByLevelTemp = Integer.parseInt(levelTemp) + 1;
                if (groupByLevelTemp > MapConfigUtil.MAX_GROUPBY_CITY_LEVEL) {
                    groupByLevelTemp = MapConfigUtil.MAX_GROUPBY_CITY_LEVEL;
                }
            } else {
                groupByLevelTemp = Integer.parseInt(levelTemp) + 1;
                if (groupByLevelTemp > MapConfigUtil.MAX_GROUPBY_LEVEL) {
                    groupByLevelTemp = MapConfigUtil.MAX_GROUPBY_LEVEL;
                }
            }
            filterLevelTemp = levelTemp;
        }
        if (type.equals("5001")) {
            groupbyField = MapConfigUtil.getMaplevel2fieldmap5001().get(String.valueOf(groupByLevelTemp));
            filterName = MapConfigUtil.getMaplevel2fieldmap5001().get(filterLevelTemp);
        }

        Map<String, String> result = new HashMap<String, String>();
        result.put("filterName", filterName);
        result.put("groupbyField", groupbyField);

        return result;
    }

    /**
     * Carries the Map<String, Object> target type past erasure for JsonUtil.fromJson.
     */
    private static class TypeRef extends TypeReference<Map<String, Object>> {
    }

    /**
     * Returns what the latest setAreaProperty call stored on the calling thread, or null if none
     * ran there.
     */
    public String getAreaProperty() {
        return areaProperty.get();
    }

    public void setAreaProperty(String areaProperty) {
        this.areaProperty.set(areaProperty);
    }
}
