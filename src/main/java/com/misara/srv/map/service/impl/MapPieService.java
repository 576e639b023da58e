/*
 * Builds OLAP map-data requests from region, level and indicator parameters and sends each one as
 * lower-cased JSON in the "request" query parameter of a REST GET to the history data endpoint. It
 * then reshapes the returned rows. getPieData turns per-indicator poor/general/good counts into
 * percentage triples. getPieFlowData lists each entity's value for one indicator and keeps only
 * the values in the requested threshold band. Both paths validate input with ParamCheckUtil, fill
 * a MapDataReq with type, query time, filter, group-by and stat formulas, and stop early when no
 * filter can be built; the class keeps no mutable state, only constants.
 */
package com.misara.srv.map.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.utrafficdashboardservice.model.MapPieResp;
import com.huawei.clouddragon.utrafficdashboardservice.model.PieDataListReq;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.nce.analyzer.utrafficdashboardservice.utils.RegionMapParamCheck;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestTransferUtil;
import com.misara.cbb.olap.model.MapColumn;
import com.misara.cbb.olap.model.MapDataItem;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapDataResp;
import com.misara.cbb.olap.model.MapFilter;
import com.misara.cbb.olap.model.MapOrder;
import com.misara.cbb.olap.model.MapResult;
import com.misara.cbb.pubbean.threshold.IndicatorThreshold;
import com.misara.cbb.pubbean.threshold.ThresholdValue;
import com.misara.srv.config.utils.FormulaUtil;
import com.misara.srv.config.utils.MapConfigUtil;
import com.misara.srv.config.utils.MapDataReqUtil;
import com.misara.srv.config.utils.ParamCheckUtil;
import com.misara.srv.config.utils.ThresholdUtil;
import com.misara.srv.map.service.inf.IMapPieService;
import com.lorronor.srv.config.utils.Period;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Spring component whose two public methods implement IMapPieService; every other method is a
 * private helper used by one or both of them.
 */
@Component
public class MapPieService implements IMapPieService {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MapPieService.class);

    /**
     * Endpoint queried by both setResList and queryDatafromPerf with the serialized MapDataReq.
     */
    private static final String MAP_DATA_SERU_URL = "/rest/misara/svc-history/v1/datas/olap";

    private static final long TIME = 3600 * 1000L;

    /**
     * Keys into IndicatorThreshold.getValues(): getThresholdByRes reads the raise value under ONE
     * as hStr, the upper bound of the general band, and the raise value under TWO as gStr, the
     * upper bound of the good band.
     */
    private static final int ONE = 1;

    private static final int TWO = 2;

    private static final String BAD_REQUEST = "bad request";

    /**
     * 将字符串转成Map<String, Object>类型
     */
    private static class TypeRef extends TypeReference<Map<String, Object>> {

    }

    /**
     * Parses sourchMapStr as a JSON object and lets RegionMapParamCheck.check() supply the times,
     * period, resource id and indicator list. An invalid areaName or mapLevel still yields a
     * response, with an empty pie list and the fallback time id. When no request can be built,
     * resp is returned without calling fillResp, so neither of its fields is set.
     */
    @Override
    public MapPieResp getPieData(String areaName, String mapLevel, String parentShowName, String sourchMapStr) throws ServiceException {
        Map<String, Object> map = JsonUtil.fromJson(sourchMapStr, new TypeRef());
        RegionMapParamCheck pieDataReqCheckParam = new RegionMapParamCheck(map).check();
        // 获取结束时间
        String endTime = pieDataReqCheckParam.getEndTime();
        MapPieResp resp = new MapPieResp();
        List<Map<String, String>> resList = new ArrayList<>();
        // Only a 13-digit end time is used as the time id on the error paths; anything else
        // becomes "0", so Long.parseLong below cannot fail. For example, an end time of "abc" or
        // null reports timeID 0.
        String tmpTimeId = endTime;
        if (endTime == null || !endTime.matches("\\d{13}")) {
            tmpTimeId = "0";
        }
        // Validation failures are logged and answered with an empty pie list instead of an
        // exception.
        boolean areaNameValid = ParamCheckUtil.filterString(areaName);
        if (!areaNameValid) {
            LOGGER.error("areaName is Illegal,{}", areaName);
            fillResp(Long.parseLong(tmpTimeId), null, resp, resList);
            return resp;
        }
        boolean mapLevelValid = ParamCheckUtil.filterInt(mapLevel);
        if (!mapLevelValid) {
            LOGGER.error("[Commonerror]: mapLevel is Illegal {}", mapLevel);
            fillResp(Long.parseLong(tmpTimeId), null, resp, resList);
            return resp;
        }
        MapDataReq req = getMapDataReq(areaName, mapLevel, parentShowName, pieDataReqCheckParam);
        List<String> indiList = pieDataReqCheckParam.getIndiList();
        // On success the reported timeID is the request's start time, not the end time used on the
        // error paths.
        if (req != null) {
            setResList(resList, indiList, req);
            fillResp(req.getStartTime(), req.getPeriod(), resp, resList);
        }
        return resp;
    }

    /**
     * Serializes resList as mapPieInfo, and an object with the two keys timeID and period as
     * queryInfo; period is null on the validation-failure paths of getPieData.
     */
    private void fillResp(Long timeId, Integer period, MapPieResp resp, List<Map<String, String>> resList) {
        // 结果集装入最终返回对象
        resp.setMapPieInfo(JsonUtil.toJson(resList));
        Map<String, Object> map = new HashMap<>();
        map.put("timeID", timeId);
        map.put("period", period);
        resp.setQueryInfo(JsonUtil.toJson(map));
    }

    /**
     * Sends req, then appends one entry per indicator in indiList for every row of every result
     * set, so n rows and k indicators give n*k entries in row order. Only ServiceException is
     * caught, logged and rethrown; any other runtime exception passes through unchanged.
     */
    private void setResList(List<Map<String, String>> resList, List<String> indiList,
        MapDataReq req) throws ServiceException {
        // 联系webservice
        RestfulParametes restfulParametes = new RestfulParametes();
        try {
            String json = MapUtil.toLowerCase(RestTransferUtil.tansferRequest(req));
            LOGGER.warn("[Commoninfo]: map pie start data req: {}", json);
            restfulParametes.put("request", json);
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                .get(MAP_DATA_SERU_URL, restfulParametes);
            LOGGER.warn("[Commoninfo]: map pie data from service: {}", response.getResponseContent());
            MapDataResp resp = JsonUtil.fromJson(response.getResponseContent(), MapDataResp.class);
            List<MapResult> mapResultList = resp.getResultSet();
            // 区域内指标按优良差求占比
            for (MapResult mapResult : mapResultList) {
                List<MapDataItem> rowList = mapResult.getRows();
                for (MapDataItem row : rowList) {
                    Map<String, Double> dataMap = row.getData();
                    Double fPoorProportion;
                    Double fGeneralProportion;
                    Double fGoodProportion;
                    // An invalid indicator id stops the whole method at once. Entries already
                    // added for earlier rows or indicators stay in resList and are still returned
                    // by getPieData.
                    for (String inID : indiList) {
                        boolean inIdValid = ParamCheckUtil.filterString(inID);
                        if (!inIdValid) {
                            LOGGER.error("[Commonerror]: inID is Illegal {}", inID);
                            return;
                        }
                        // The poor_, general_ and good_ keys follow the per-indicator stats built
                        // by FormulaUtil.formulaList for the same indiList.
                        double flossPoor = dataMap.get("poor_" + inID);
                        // All three keys must be present for every indicator, because the values
                        // are unboxed into primitives. Each share is a percentage of the sum: poor
                        // 1, general 1 and good 2 give a total of 4 and pr 25.0, gl 25.0, gd 50.0.
                        double flossGeneral = dataMap.get("general_" + inID);
                        double flossGood = dataMap.get("good_" + inID);
                        double flossTotal = flossPoor + flossGeneral + flossGood;
                        Map<String, String> reMap = new HashMap<>();
                        if (flossTotal > 0) {
                            fPoorProportion = (flossPoor / flossTotal) * 100;
                            fGeneralProportion = (flossGeneral / flossTotal) * 100;
                            fGoodProportion = (flossGood / flossTotal) * 100;
                            reMap.put("pr", fPoorProportion.toString());
                            reMap.put("gl", fGeneralProportion.toString());
                            reMap.put("gd", fGoodProportion.toString());
                            reMap.put("id", inID);
                        } else {
                            // 加载默认数据集
                            reMap.put("pr", "0.0");
                            // A total that is not positive shows the region as entirely good (gd
                            // 100.00) instead of dividing by it.
                            reMap.put("gl", "0.0");
                            reMap.put("gd", "100.00");
                            reMap.put("id", inID);
                        }
                        // 放入结果map
                        resList.add(reMap);
                    }
                }
            }
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: get map pie data from srv failed {}", e.getMessage());
            throw e;
        }
    }

    /**
     * setType runs first because the query time, filter, group-by and stat formulas all depend on
     * the resolved type. Returns null when getMapFilter yields no filter, and getPieData then
     * skips the query entirely.
     */
    private MapDataReq getMapDataReq(String areaName, String mapLevel, String parentShowName,
        RegionMapParamCheck pieDataReqCheckParam) throws ServiceException {
        String resId = pieDataReqCheckParam.getResId();
        // 起止时间并传入开始时间戳， 结束时间戳，手动时间Map.
        String startTime = pieDataReqCheckParam.getStartTime();
        String endTime = pieDataReqCheckParam.getEndTime();
        String period = pieDataReqCheckParam.getPeriod();
        // 获取type
        MapDataReq req = new MapDataReq();

        String type = setType(resId, req);
        setQueryTime(startTime, endTime, period, req, type);
        // 获得filter
        MapFilter filter = getMapFilter(mapLevel, type, areaName, parentShowName);
        if (filter != null) {
            req.setFilter(filter);
            // 获得groupby
            setGroupBy(req, type);
            List<String> indiList = pieDataReqCheckParam.getIndiList();
            List<HashMap<String, String>> statList = FormulaUtil.formulaList(type, indiList);
            // 输入指标id list
            req.setStat(statList);
            return req;
        } else {
            LOGGER.warn("[NULL], get map filter error,return null");
            return null;
        }
    }

    /**
     * Groups by the single column that the type's level-to-field map assigns to level "1". Types
     * 3010, 8004 and 8003 have their own maps, and every other type falls back to the 2080 map.
     */
    private void setGroupBy(MapDataReq req, String type) {
        if (type.equals("3010")) {
            List<String> groupByList = new ArrayList<>();
            groupByList.add(MapConfigUtil.getMaplevel2fieldmap3010().get("1"));
            req.setGroupBy(groupByList);
        } else if (type.equals("8004")) {
            List<String> groupByList = new ArrayList<>();
            groupByList.add(MapConfigUtil.getMaplevel2fieldmap8004().get("1"));
            req.setGroupBy(groupByList);
        } else if (type.equals("8003")) {
            List<String> groupByList = new ArrayList<>();
            groupByList.add(MapConfigUtil.getMaplevel2fieldmap8003().get("1"));
            req.setGroupBy(groupByList);
        } else {
            List<String> groupByList = new ArrayList<>();
            groupByList.add(MapConfigUtil.getMaplevel2fieldmap2080().get("1"));
            req.setGroupBy(groupByList);
        }
    }

    /**
     * For types accepted by MapConfigUtil.isSqmResType, the given times are used only when both
     * are 13-digit numbers. Otherwise start and end are both set to the current time, read by two
     * separate calls, so end can be a millisecond later than start. The period is resolved through
     * Period.getPeriod in both cases. Other types delegate to MapDataReqUtil with their own code,
     * and any type other than 3010, 8004 or 8003 is passed as "2080".
     */
    private void setQueryTime(String startTime, String endTime, String period, MapDataReq req, String type)
        throws ServiceException {
        if (MapConfigUtil.isSqmResType(type)) {
            if (startTime != null && startTime.matches("\\d{13}") && endTime != null
                && endTime.matches("\\d{13}")) {
                req.setStartTime(Long.parseLong(startTime));
                req.setEndTime(Long.parseLong(endTime));
                req.setPeriod(Period.getPeriod(period).getValue());
            } else {
                // 手动时间都无
                req.setStartTime(System.currentTimeMillis());
                req.setEndTime(System.currentTimeMillis());
                req.setPeriod(Period.getPeriod(period).getValue());
            }
        } else {
            // 按资源类型设置查询时间
            if (type.equals("3010")) {
                MapDataReqUtil.setQueryTime(req, "3010", startTime, endTime, period);
            } else if (type.equals("8004")) {
                MapDataReqUtil.setQueryTime(req, "8004", startTime, endTime, period);
            } else if (type.equals("8003")) {
                MapDataReqUtil.setQueryTime(req, "8003", startTime, endTime, period);
            } else {
                MapDataReqUtil.setQueryTime(req, "2080", startTime, endTime, period);
            }
        }
    }

    /**
     * A null or empty resource id defaults to type "3010"; a blank but non-empty id such as " " is
     * kept as it is. The type is written to req and also returned for the caller's later steps.
     */
    private String setType(String resID, MapDataReq req) {
        String type = null;
        if (resID != null && !resID.isEmpty()) {
            type = resID;
        } else {
            type = "3010";
        }
        req.setType(type);
        return type;
    }

    /**
     * Returns null when validation fails or no filter can be built. Otherwise it returns a map
     * that may hold "dataList" (per-entity rows) and "throld" (the threshold list), and the map is
     * empty when the query returns no rows. Unlike getPieData, resType is used as given, with no
     * default. Thresholds are loaded before the query because queryDatafromPerf stores them in the
     * result and the band filter needs them afterwards.
     */
    @Override
    public Map<String, List<Map<String, String>>> getPieFlowData(PieDataListReq pieDataListReq)
        throws ServiceException {
        if (!isParamValid(pieDataListReq)) {
            return null;
        }
        MapDataReq req = new MapDataReq();

        setQueryTime(pieDataListReq.getStartTime(), pieDataListReq.getEndTime(),
            pieDataListReq.getPeriod(), req, pieDataListReq.getResType());
        // The type is set after setQueryTime, which receives the type as an argument and does not
        // read it from req.
        req.setType(pieDataListReq.getResType());

        // 设置排序规则
        setOrderRule(pieDataListReq, req);

        // 设置分组规则
        setGroupByRule(pieDataListReq, req);
        // 设置指标
        setStatList(pieDataListReq, req);
        //获取filter
        MapFilter filter = getMapFilter(pieDataListReq.getLevel(), pieDataListReq.getResType(),
            pieDataListReq.getName(), pieDataListReq.getParentShowName());
        if (filter != null) {
            req.setFilter(filter);
        } else {
            LOGGER.warn("[NULL], get map filter error,return null");
            return null;
        }

        Map<String, List<Map<String, String>>> retList = new HashMap<>();

        List<Map<String, String>> thList = getThresholdByRes(pieDataListReq);
        queryDatafromPerf(req, retList, pieDataListReq.getResType(), pieDataListReq.getIndicatorid(), thList);
        //按照传入的质量类型过滤数据
        filterDataByQualityType(retList, pieDataListReq.getQualityType(), thList);
        return retList;
    }

    //按照传入的质量类型过滤数据
    private void filterDataByQualityType(Map<String, List<Map<String, String>>> retList, String qualityType,
        List<Map<String, String>> thList) {
        // When no threshold matched the indicator, or either bound is null, dataList is left
        // unfiltered.
        if (CollectionUtils.isEmpty(thList)) {
            LOGGER.error("The threshold is null");
            return;
        }
        // Only the first threshold entry is used. getThresholdByRes adds one entry per matching
        // indicator id, and all of those entries share the same map.
        String gStr = thList.get(0).get("gStr");
        String hStr = thList.get(0).get("hStr");
        if (gStr != null && hStr != null) {
            List<Map<String, String>> dataList = retList.get("dataList");
            if (dataList == null) {
                return;
            }
            // With g = gStr and h = hStr, "good" keeps value <= g, "general" keeps g < value <= h,
            // "poor" keeps value > h, and any other qualityType keeps nothing. With g 80 and h 90,
            // 75 is good, 85 is general and 95 is poor. Rows without a value are dropped, and the
            // "throld" entry is left unchanged.
            List<Map<String, String>> filterDataList = dataList.stream().filter(map -> {
                String value = map.get("value");
                if (value != null) {
                    Double indicator = Double.parseDouble(value);
                    if ("good".equals(qualityType) && indicator <= Double.parseDouble(gStr)) {
                        return true;
                    }
                    if ("general".equals(qualityType) && indicator > Double.parseDouble(gStr) && indicator <= Double.parseDouble(hStr)) {
                        return true;
                    }
                    return "poor".equals(qualityType) && indicator > Double.parseDouble(hStr);
                } else {
                    return false;
                }
            }).collect(Collectors.toList());
            retList.put("dataList", filterDataList);
        } else {
            LOGGER.error("The threshold is null");
        }
    }

    // 获取资源对应指标的阈值
    private List<Map<String, String>> getThresholdByRes(PieDataListReq pieDataListReq) throws ServiceException {
        // Indicator ids are matched by string equality with the decimal form of the int id, so a
        // request id of "07" does not match indicator 7. Each match overwrites the one shared map,
        // so when several thresholds match, every list entry shows the values of the last one. A
        // matching threshold must hold values under keys 1 and 2. A null raise value becomes a
        // null bound, which turns off the band filter later.
        List<IndicatorThreshold> thresholdValueList = ThresholdUtil.getThresholdValue(pieDataListReq.getResType());
        Map<String, String> thresholdTemp = new HashMap<>();
        List<Map<String, String>> thList = new ArrayList<>();
        String tempGood = null;
        String tempPoor = null;
        for (IndicatorThreshold indicatorThreshold : thresholdValueList) {
            int indicatorID = indicatorThreshold.getIndicatorId();
            if (pieDataListReq.getIndicatorid().equals(String.valueOf(indicatorID))) {
                Map<Integer, ThresholdValue> thresholdMap = indicatorThreshold.getValues();
                tempGood = thresholdMap.get(TWO).getRaiseValue() != null ? String.valueOf(thresholdMap.get(TWO).getRaiseValue()) : null;
                tempPoor = thresholdMap.get(ONE).getRaiseValue() != null ? String.valueOf(thresholdMap.get(ONE).getRaiseValue()) : null;
                thresholdTemp.put("gStr", tempGood);
                thresholdTemp.put("hStr", tempPoor);
                thList.add(thresholdTemp);
            }
        }
        return thList;
    }

    /**
     * Builds one stat, named by the indicator id, over column R<resType>_I<indicatorid>; for
     * example, type 2080 and indicator 5 give R2080_I5. SQM types average the column and replace a
     * negative average with -2000000000. Other types sum the column and count null cells as
     * -2000000000. queryDatafromPerf drops rows whose value equals that number.
     */
    private void setStatList(PieDataListReq pieDataListReq, MapDataReq req) {
        List<HashMap<String, String>> statList = new ArrayList<>();
        HashMap<String, String> statMap1 = new HashMap<>();
        statMap1.put("name", pieDataListReq.getIndicatorid());
        if (MapConfigUtil.isSqmResType(pieDataListReq.getResType())) {
            statMap1.put("formula",
                String.format("case when avg(R%s_I%s) >= 0 then avg(R%s_I%s) else -2000000000 end",
                    pieDataListReq.getResType(), pieDataListReq.getIndicatorid(), pieDataListReq.getResType(), pieDataListReq.getIndicatorid()));
        } else {
            statMap1.put("formula", "sum(case when R" + pieDataListReq.getResType() + "_I" + pieDataListReq.getIndicatorid()
                + " is not null "
                + " then R" + pieDataListReq.getResType() + "_I" + pieDataListReq.getIndicatorid()
                + " else -2000000000 end)");
        }
        statList.add(statMap1);
        req.setStat(statList);
    }

    /**
     * Groups by inventory fields 1002 and 1004, plus 1022 for non-SQM types; queryDatafromPerf
     * reads the same three keys back as name, fdn and device.
     */
    private void setGroupByRule(PieDataListReq pieDataListReq, MapDataReq req) {
        List<String> groupByList = new ArrayList<>();
        groupByList.add("1002");
        groupByList.add("1004");
        if (!MapConfigUtil.isSqmResType(pieDataListReq.getResType())) {
            groupByList.add("1022");
        }
        req.setGroupBy(groupByList);
    }

    /**
     * Orders results in descending order by the stat column named after the indicator id, which is
     * the same name setStatList gives the stat.
     */
    private void setOrderRule(PieDataListReq pieDataListReq, MapDataReq req) {
        MapOrder order = new MapOrder();
        order.setType("desc");
        MapColumn column = new MapColumn();
        column.setName(pieDataListReq.getIndicatorid());
        column.setType("data");
        order.setColumn(column);
        req.setOrder(order);
    }

    /**
     * Rejects the request when indicatorid or level fails filterInt, or when resType, name,
     * qualityType or parentShowName fails filterString. The time check passes when any one of
     * startTime, endTime or period passes filterString, so the other two need not be valid.
     */
    private boolean isParamValid(PieDataListReq pieDataListReq) {
        // 参数合法性监测
        if (!ParamCheckUtil.filterInt(pieDataListReq.getIndicatorid())) {
            LOGGER.error("[Commonerror]: indicatorid is Illegal {}", pieDataListReq.getIndicatorid());
            return false;
        }
        if (!ParamCheckUtil.filterString(pieDataListReq.getResType())) {
            LOGGER.error("[Commonerror]: resType is Illegal {}", pieDataListReq.getResType());
            return false;
        }
        if (ParamCheckUtil.filterString(pieDataListReq.getName())
            && ParamCheckUtil.filterInt(pieDataListReq.getIndicatorid())
            && ParamCheckUtil.filterString(pieDataListReq.getQualityType())) {
        } else {
            LOGGER.error("[Commonerror]: areaName is Illegal {}", pieDataListReq.getName());
            return false;
        }
        if (ParamCheckUtil.filterString(pieDataListReq.getResType()) && ParamCheckUtil
            .filterInt(pieDataListReq.getLevel()) && ParamCheckUtil
            .filterString(pieDataListReq.getParentShowName())) {
        } else {
            LOGGER.error("[Commonerror]: resType is Illegal {}", pieDataListReq.getResType());
            return false;
        }
        if (ParamCheckUtil.filterString(pieDataListReq.getStartTime()) || ParamCheckUtil
            .filterString(pieDataListReq.getEndTime()) || ParamCheckUtil
            .filterString(pieDataListReq.getPeriod())) {

        } else {
            LOGGER.error("[Commonerror]: startTime is Illegal {}", pieDataListReq.getStartTime());
            return false;
        }
        return true;
    }

    /**
     * Each result set that has rows builds its own list and overwrites "dataList" and "throld", so
     * with several non-empty result sets only the last one remains. Each kept row carries name and
     * fdn, plus device for non-SQM types (each only when present), along with indicatorID and
     * value. Only ServiceException is logged and rethrown.
     */
    private void queryDatafromPerf(MapDataReq req, Map<String, List<Map<String, String>>> retList,
        String resType, String indicatorid, List<Map<String, String>> thList) throws ServiceException {
        // 请求基础指标
        try {
            RestfulParametes restfulParametes = new RestfulParametes();
            String json = MapUtil.toLowerCase(RestTransferUtil.tansferRequest(req));
            LOGGER.warn("[Commoninfo]: map flow data by req: {}", json);
            restfulParametes.put("request", json);
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                .get(MAP_DATA_SERU_URL, restfulParametes);
            LOGGER.warn("[Commoninfo]: look flow data by req: {}", restfulParametes);
            MapDataResp resp = JsonUtil.fromJson(response.getResponseContent(), MapDataResp.class);
            List<MapResult> resultMap = resp.getResultSet();
            if (CollectionUtils.isNotEmpty(resultMap)) {
                for (MapResult item : resultMap) {
                    List<MapDataItem> rowItems = item.getRows();
                    if (CollectionUtils.isNotEmpty(rowItems)) {
                        List<Map<String, String>> tempList = new ArrayList<>();
                        for (MapDataItem dataItem : rowItems) {
                            Map<String, Double> dataMap = dataItem.getData();
                            Map<String, String> inventoryMap = dataItem.getInventory();
                            Map<String, String> dataMap1 = new HashMap<>();
                            // Each row must have an inventory map; its entries are copied only
                            // when they are non-null.
                            if (inventoryMap.get("1002") != null) {
                                dataMap1.put("name", inventoryMap.get("1002"));
                            }
                            if (inventoryMap.get("1004") != null) {
                                dataMap1.put("fdn", inventoryMap.get("1004"));
                            }
                            if (!MapConfigUtil.isSqmResType(resType)) {
                                if (inventoryMap.get("1022") != null) {
                                    dataMap1.put("device", inventoryMap.get("1022"));
                                }
                            }

                            dataMap1.put("indicatorID", indicatorid);
                            // The Double is unboxed and compared numerically with the sentinel
                            // from setStatList, so rows with no usable value are left out of the
                            // list.
                            if (dataMap != null && dataMap.get(indicatorid) != null
                                && dataMap.get(indicatorid) != -2000000000) {
                                dataMap1.put("value", dataMap.get(indicatorid).toString());

                                tempList.add(dataMap1);
                            }
                        }
                        retList.put("dataList", tempList);
                        retList.put("throld", thList);
                    }
                }
            }
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: look flow data failed {}", e.getMessage());
            throw e;
        }
    }

    // 获得过滤的filter
    private MapFilter getMapFilter(String level, String type, String areaName, String parentShowName) {
        // level is the parent's level. The parent column comes from the map key equal to level as
        // written, and the area column comes from level + 1, capped at MAX_GROUPBY_LEVEL. For
        // level "2" the keys are "2" and "3"; a padded level "02" parses to 3 but still looks up
        // the parent column under key "02".
        int groupByLevel = 1;
        if (StringUtils.isNotBlank(level)) {
            // This throws NumberFormatException for a non-numeric level; getPieData and
            // getPieFlowData reject such input earlier through filterInt.
            groupByLevel = Integer.parseInt(level) + 1;
        } else {
            LOGGER.error("[Commonerror]: there is no level input");
            return null;
        }
        if (groupByLevel > MapConfigUtil.MAX_GROUPBY_LEVEL) {
            groupByLevel = MapConfigUtil.MAX_GROUPBY_LEVEL;
        }

        String parentAreaColumn = "";
        String areaColumn = "";

        if (type.equals("3010")) {
            parentAreaColumn = MapConfigUtil.getMaplevel2fieldmap3010().get(level);
            areaColumn = MapConfigUtil.getMaplevel2fieldmap3010().get(String.valueOf(groupByLevel));
        } else if (type.equals("8004")) {
            parentAreaColumn = MapConfigUtil.getMaplevel2fieldmap8004().get(level);
            areaColumn = MapConfigUtil.getMaplevel2fieldmap8004().get(String.valueOf(groupByLevel));
        } else if(type.equalsIgnoreCase("8003")) {
            parentAreaColumn = MapConfigUtil.getMaplevel2fieldmap8003().get(level);
            areaColumn = MapConfigUtil.getMaplevel2fieldmap8003().get(String.valueOf(groupByLevel));
        }
        else {
            parentAreaColumn = MapConfigUtil.getMaplevel2fieldmap2080().get(level);
            areaColumn = MapConfigUtil.getMaplevel2fieldmap2080().get(String.valueOf(groupByLevel));
        }

        // The filter, which may be null, is built by MapConfigUtil from the type, the area and
        // parent names, and the two resolved columns.
        return MapConfigUtil.getMapFilter(type, areaName, parentShowName, parentAreaColumn, areaColumn);
    }

}
