/*
 * Builds OLAP history-data queries for region map colouring and sends each as the JSON "request"
 * parameter of a GET to the svc-history olap endpoint. It then turns the returned rows into colour
 * grades. mapColor checks its inputs and builds a request whose three stat formulas count poor,
 * good and total samples per group. It then converts each row into shares and a colour of -1, 0 or
 * 1 against percentage limits. getDyeingData takes the same path with poor, middle-poor and total
 * formulas, writes each row's grade into its data as "value", and returns the result set as JSON.
 * The nested formula builders turn indicator thresholds into sum(case when ...) text; invoke()
 * must run before their getters, and is() reports a rejected input.
 */
package com.misara.srv.map.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.nce.analyzer.utrafficdashboardservice.utils.GroupByUtil;
import com.huawei.nce.analyzer.utrafficdashboardservice.utils.QueryTimeUtil;
import com.huawei.nce.analyzer.utrafficdashboardservice.utils.RegionMapParamCheck;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestTransferUtil;
import com.misara.cbb.olap.model.MapDataItem;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapDataResp;
import com.misara.cbb.olap.model.MapFilter;
import com.misara.cbb.olap.model.MapInvCondition;
import com.misara.cbb.olap.model.MapInvFilter;
import com.misara.cbb.olap.model.MapResult;
import com.misara.cbb.pubbean.threshold.IndicatorThreshold;
import com.misara.cbb.pubbean.threshold.ThresholdValue;
import com.misara.srv.config.utils.MapConfigUtil;
import com.misara.srv.config.utils.ParamCheckUtil;
import com.misara.srv.config.utils.ThresholdUtil;
import com.misara.srv.map.service.inf.IMapColorService;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean; with the default singleton scope every caller shares this instance.
 */
@Component
public class MapColorService implements IMapColorService {
    /**
     * Default poor limit in percent, used when poorPercentage is the text "null", "undefined" or
     * empty; convertRespData divides it by 100, so "20" means a 0.2 share.
     */
    private static final String DEFAULT_FLOW_POOR = "20";
    /**
     * Default general limit in percent; "10" becomes a 0.1 share in convertRespData.
     */
    private static final String DEFAULT_FLOW_GENERAL = "10";
    /**
     * Only the starting capacity of the mapColor result list; the list still grows past it.
     */
    private static final int DEFAULT_COLLECTION_SIZE = 1000;
    private static final String NULL_STRING = "null";
    private static final String UNDEFINED_STRING = "undefined";
    /**
     * Both queries send a GET here, passing the lower-cased request JSON as the "request"
     * parameter.
     */
    private static final String MAP_DATA_SERU_URL = "/rest/misara/svc-history/v1/datas/olap";
    /**
     * Closing text of each count expression: a row adds 1 when its condition holds, else 0, so the
     * sum is a count.
     */
    private static final String THEN_1_ELSE_0_END = " then 1 else 0 end)";
    /**
     * 定义时间常量
     */
    private static final int TIME = 900;
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MapColorService.class);
    /**
     * Stat names: the request labels each formula with one of these, and the converters read each
     * row's data back under the same keys.
     */
    private static final String FORMULA_POOR = "formula_poor";
    private static final String FORMULA_MIDDLEPOOR = "formula_middlepoor";
    private static final String FORMULA_GOOD = "formula_good";
    private static final String FORMULA_TOTAL = "formula_total";
    private static final String NAME_TAG = "name";
    private static final String FORMULA_TAG = "formula";
    private static final String CONDITION_ITEM1 = "conditionItem1";
    /**
     * The spaces on both sides keep the joined formula text separated.
     */
    private static final String NOT_NULL_MSG = " is not null ";
    private static final int NUM_100 = 100;
    private static final int FOUR = 4;
    /**
     * Key of the second threshold level in a ThresholdValue map; the first level is read with a
     * plain 1.
     */
    private static final Integer NUM_2 = 2;
	private static final String BAD_REQUEST = "bad request";
    /**
     * The group-by column of the current request, kept per thread for this shared bean.
     */
    private final ThreadLocal<String> areaProperty = new ThreadLocal<>();

    /**
     * Returns one map per inventory row, with keys name, poor, general, good and color. The list
     * is empty when name, level or either percentage fails mapColorParamCheck. sourchMap must be
     * JSON for an object holding poorPercentage, generalPercentage and the fields
     * RegionMapParamCheck reads.
     */
    @Override
    public List<Map<String, String>> mapColor(String name, String level, String idString, String sourchMap)
            throws ServiceException {
        List<Map<String, String>> resList = new ArrayList<Map<String, String>>(
                DEFAULT_COLLECTION_SIZE);
        Map<String, Object> map = JsonUtil.fromJson(sourchMap, new TypeRef());
        Object poorPercentage = map.get("poorPercentage");
        Object generalPercentage = map.get("generalPercentage");

        if (!mapColorParamCheck(name, level, poorPercentage, generalPercentage)) {
            return resList;
        } else {
            // The text of the parsed value is tested because a client can send the literal text
            // null or undefined; either one, or an empty string, falls back to the default limit.
            String poorPercentage1 = poorPercentage.toString();
            if (NULL_STRING.equals(poorPercentage1) || UNDEFINED_STRING.equals(poorPercentage1)
                    || poorPercentage1.isEmpty()) {
                poorPercentage1 = DEFAULT_FLOW_POOR;
            }
            String generalPercentage1 = generalPercentage.toString();
            if (NULL_STRING.equals(generalPercentage1) || UNDEFINED_STRING.equals(generalPercentage1)
                    || generalPercentage1.isEmpty()) {
                generalPercentage1 = DEFAULT_FLOW_GENERAL;
            }
            // The request's group-by step hands this bean to GroupByUtil, and convertRespData
            // later names rows by the column held in areaProperty for this thread.
            MapDataReq req = getMapColorReq(name, level, map);
            RestfulParametes restfulParametes = new RestfulParametes();
            MapDataResp mapDataResp = null;
            try {
                String json = MapUtil.toLowerCase(RestTransferUtil.tansferRequest(req));
                LOGGER.warn("[Commoninfo]: map data by req: {}", json);
                restfulParametes.put("request", json);
                // A ServiceException from the transfer or the call is logged and rethrown, so the
                // caller never gets a partial list.
                RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get(
                		MAP_DATA_SERU_URL,
                        restfulParametes);
                LOGGER.warn("[Commoninfo]: map data from service: {}", response.getResponseContent());
                mapDataResp = JsonUtil.fromJson(response.getResponseContent(), MapDataResp.class);
	            convertRespData(resList, poorPercentage1, generalPercentage1, mapDataResp);
            } catch (ServiceException e) {
            	LOGGER.error("[ServiceException]: get map data from srv failed {}", e.getMessage());
            	throw e;
            }
            return resList;
        }
    }

	/**
	 * Accepts name only if filterString passes it and level only if filterInt passes it. The
	 * percentages only need to be present, since their text is checked later. It is generic so it
	 * can take the raw Objects from the parsed JSON.
	 */
	private <T> boolean mapColorParamCheck(String name, String level, T poorPercentage, T generalPercentage) {
	    if (!ParamCheckUtil.filterString(name)) {
	        LOGGER.error("[Commonerror]: name is Illegal {}", name);
	        return false;
	    }
	    if (!ParamCheckUtil.filterInt(level)) {
	        LOGGER.error("[Commonerror]: level is Illegal {}", level);
	        return false;
	    }
	    if (poorPercentage == null || generalPercentage == null) {
	        LOGGER.error("[Commonerror]: percentage is Illegal");
	        return false;
	    }
		return true;
	}

	/**
	 * Turns each row into shares of its total. Example: poor 30, good 50 and total 100 give poor
	 * 0.3, good 0.5 and general 1 - 0.3 - 0.5 = 0.2. With limits 20 and 10, the poor share 0.3 ≥
	 * 0.2 gives color -1.
	 */
	private void convertRespData(List<Map<String, String>> resList, String poorPercentage1, String generalPercentage1,
			MapDataResp mapDataResp) {
		List<MapResult> mapResultList = mapDataResp.getResultSet();
		for (MapResult mapResult : mapResultList) {
		    List<MapDataItem> rowList = mapResult.getRows();
		    for (MapDataItem row : rowList) {
		        Map<String, String> invMap = row.getInventory();
		        // A row without inventory has no name to show, so it is left out of the result.
		        if (invMap == null || invMap.isEmpty()) {
		            continue;
		        }
		        // The display name comes from the inventory column held in areaProperty on this
		        // thread; if nothing was set there, the lookup is made with null.
		        String inventory = invMap.get(getAreaProperty());
		        Map<String, Double> dataMap = row.getData();
		        Double fPoorData = dataMap.get(FORMULA_POOR);
		        Double totalCount = dataMap.get(FORMULA_TOTAL);
		        Double fGoodData = dataMap.get(FORMULA_GOOD);
		        Double poorShare;
		        Double generalShare;
		        Double goodShare;
		        // With no samples the row counts as fully good, with shares 0, 0 and 1, which
		        // gives color 1 unless a limit is 0 or below.
		        if (totalCount == null || totalCount == 0) {
		            poorShare = 0.0;
		            generalShare = 0.0;
		            goodShare = 1.0;
		        } else {
		            poorShare = fPoorData / totalCount;
		            goodShare = fGoodData / totalCount;
		            // General is whatever is neither poor nor good, so the three shares add up to
		            // 1 up to rounding.
		            generalShare = 1 - poorShare - goodShare;
		        }
		        // Uses the default locale, so the decimal separator and grouping follow it; with
		        // at most 4 fraction digits, 0.123456 becomes 0.1235.
		        NumberFormat ddf1 = NumberFormat.getNumberInstance();
		        ddf1.setMaximumFractionDigits(4);
		        String value1 = ddf1.format(poorShare);
		        String value2 = ddf1.format(generalShare);
		        String value3 = ddf1.format(goodShare);
		        Map<String, String> reMap = new HashMap<String, String>();
		        reMap.put("name", inventory);
		        reMap.put("poor", value1);
		        reMap.put("general", value2);
		        reMap.put("good", value3);
		        // Poor is tested first, so a row meeting both limits gets -1. The limits are
		        // percents and the shares are fractions, hence the division by 100. Limit text
		        // that is not a number makes parseDouble throw NumberFormatException.
		        if (poorShare >= Double.parseDouble(poorPercentage1) / NUM_100) {
		            reMap.put("color", "-1");
		        } else if (generalShare >= Double.parseDouble(generalPercentage1) / NUM_100) {
		            reMap.put("color", "0");
		        } else {
		            reMap.put("color", "1");
		        }
		        resList.add(reMap);
		    }
		}
	}

    /**
     * Grades each row of the dyeing query and writes the grade into that row's own data map under
     * "value". The grade is -1.0, 0.0 or 1.0, or null when poor or total is missing or total is 0.
     * Values are compared as percentages: poor 5, middle-poor 12 and total 40 give 12.5 and 30, so
     * with limits 20 and 10 the row gets 0.0.
     */
    private void convertRespData(List<Object> resList, RestfulResponse response, Map<String, String> sourchMap) {
        MapDataResp resp = JsonUtil.fromJson(response.getResponseContent(), MapDataResp.class);
        List<MapResult> resultMap = resp.getResultSet();
        String poorPercentage = sourchMap.get("poorPercentage");
        String generalPercentage = sourchMap.get("generalPercentage");
        if (resultMap != null && !resultMap.isEmpty()) {
            for (MapResult item : resultMap) {
                List<MapDataItem> rowItems = item.getRows();
                if (rowItems == null || rowItems.isEmpty()) {
                    continue;
                }
                for (MapDataItem dataItem : rowItems) {
                    Map<String, Double> dataMap = dataItem.getData();
                    Double poorValue = dataMap.get(FORMULA_POOR);
                    Double middlepoorValue = dataMap.get(FORMULA_MIDDLEPOOR);
                    Double totalValue = dataMap.get(FORMULA_TOTAL);
                    Double percentValue = null;
                    // A missing middle-poor value only skips the middle test, so such a row gets
                    // 1.0 unless it is poor.
                    if (poorValue != null && totalValue != null && totalValue != 0) {
                        if (poorValue / totalValue * NUM_100 >= Double.parseDouble(poorPercentage)) {
                            percentValue = -1.0;
                        } else if (middlepoorValue != null
                                && middlepoorValue / totalValue * NUM_100 >= Double.parseDouble(generalPercentage)) {
                            percentValue = 0.0;
                        } else {
                            percentValue = 1.0;
                        }
                    }
                    dataMap.put("value", percentValue);
                }
            }
        }
        // The whole result set goes in as the single element, even when it is null or empty, so
        // the JSON output is a one-element list.
        resList.add(resp.getResultSet());
    }

    /**
     * Fills the request in a fixed order: type, query time, stat formulas, group-by, then the name
     * filter. If the formulas cannot be built, the request is returned with only type and time
     * set, with no stats, group-by or filter.
     */
    private MapDataReq getMapColorReq(String name, String level, Map<String, Object> map) throws ServiceException {
        LOGGER.warn("[Commoninfo]: getMapColorReq: {}", map);
        RegionMapParamCheck mapColorReqCheckParam = new RegionMapParamCheck(map).check();
        String resId = mapColorReqCheckParam.getResId();
        String startTime = mapColorReqCheckParam.getStartTime();
        String endTime = mapColorReqCheckParam.getEndTime();
        String period = mapColorReqCheckParam.getPeriod();
        List<String> indiList = mapColorReqCheckParam.getIndiList();
        MapDataReq req = new MapDataReq();
        String type = setType(req, resId);
        QueryTimeUtil.setQueryTime(startTime, endTime, period, type, req);
        if (!setStatList(indiList, type, req)) {
            return req;
        }
        // GroupByUtil gets this bean along with the request and returns the column name that
        // setFilter matches against.
        String filterName = GroupByUtil.setGroupBy(level, type, req, this);
        setFilter(name, req, filterName);
        return req;
    }

    /**
     * An empty or missing resId falls back to type 3010. The chosen type is stored in the request
     * and also returned for the time and formula steps.
     */
    private String setType(MapDataReq req, String resID) {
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
     * Adds one like condition on filterName when name has text; for example, name Lon becomes
     * '%Lon%', which matches any value containing it. A blank name leaves the request unfiltered.
     * The filter's criteria and the condition's id are the same string, which ties the criteria to
     * that condition.
     */
    private void setFilter(String name, MapDataReq req, String filterName) {
        if (StringUtils.isNotBlank(name)) {
            MapInvFilter paraFilter = new MapInvFilter();
            paraFilter.setCriteria(CONDITION_ITEM1);
            MapInvCondition item1 = new MapInvCondition();
            item1.setId(CONDITION_ITEM1);
            item1.setName(filterName);
            item1.setOperator("like");
            item1.setValue("'%" + name + "%'");
            List<MapInvCondition> expressions = new ArrayList<MapInvCondition>();
            expressions.add(item1);
            paraFilter.setCondList(expressions);
            MapFilter filter = new MapFilter();
            filter.setInvFilter(paraFilter);
            req.setFilter(filter);
        }
    }

    /**
     * Parses sourchMapStr into a string map, builds the dyeing request, sends it, and returns the
     * graded result set as JSON text.
     */
    @Override
    public String getDyeingData(String sourchMapStr, boolean isCity) throws ServiceException {
        Map<String, String> sourchMap = ParamCheckUtil.mapStrParamCheck(sourchMapStr);
        MapDataReq req = setDyeingReq(sourchMap, isCity);
        List<Object> resList = new ArrayList<Object>();
        RestfulParametes restfulParametes = new RestfulParametes();
        try {
            String reqJSON = MapUtil.toLowerCase(RestTransferUtil.tansferRequest(req));
            LOGGER.warn("[Commoninfo]: get history data by req: {}", reqJSON);
            restfulParametes.put("request", reqJSON);
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get(
            		MAP_DATA_SERU_URL,
                    restfulParametes);
            LOGGER.info("[Commoninfo]: get history data from service: {}", response.getResponseContent());
            // The same map also supplies the poorPercentage and generalPercentage limits used for
            // grading.
            convertRespData(resList, response, sourchMap);
        } catch (ServiceException e) {
        	LOGGER.error("[ServiceException]: get map data from srv failed");
        	throw e;
        }
        return JsonUtil.toJson(resList);
    }

    /**
     * Without resType the request comes back bare, with no type, time, group-by or stats.
     * Otherwise the steps run in order, and setGroupBy returns the request to use from then on, so
     * req is reassigned before the stats are added.
     */
    private MapDataReq setDyeingReq(Map<String, String> sourchMap, boolean isCity) throws ServiceException {
        String resID = sourchMap.get("resType");
        MapDataReq req = new MapDataReq();
        String type = null;
        if (StringUtils.isNotEmpty(resID)) {
            type = resID;
            req.setType(type);
            String indicator = sourchMap.get("indicator");
            String inID = null;
            // A missing indicator leaves inID null, which FormulaPoorMiddle then rejects.
            if (StringUtils.isNotEmpty(indicator)) {
                inID = indicator;
            } else {
                LOGGER.error("[Commonerror]: get indicator indicator is null");
            }
            QueryTimeUtil.setQueryTime(isCity, req, type, sourchMap);
            req = GroupByUtil.setGroupBy(sourchMap, isCity, type, req);
            setStatList(sourchMap, type, req, inID);
            return req;
        } else {
            LOGGER.error("[Commonerror]: get resType failed:type is null");
        }
        return req;
    }

    /**
     * Subclass that carries the generic type Map<String, Object>, so the parsed JSON keeps its map
     * type.
     */
    private static class TypeRef extends TypeReference<Map<String, Object>> {
    }

    /**
     * Returns false and leaves stat unset when Formula rejects the type or an indicator id.
     * Otherwise it sets three named formulas, poor, good and total, which convertRespData reads
     * back under those names.
     */
    private boolean setStatList(List<String> indiList, String type, MapDataReq req) throws ServiceException {
        List<IndicatorThreshold> thresholdValueList = ThresholdUtil.getThresholdValue(type);
        Formula formula = new Formula(indiList, type, thresholdValueList).invoke();
        if (formula.is()) {
            return false;
        }
        HashMap<String, String> statMap = new HashMap<String, String>();
        statMap.put(NAME_TAG, FORMULA_POOR);
        statMap.put(FORMULA_TAG, formula.getFormulaStrPoor());

        HashMap<String, String> statMap1 = new HashMap<String, String>();
        statMap1.put(NAME_TAG, FORMULA_GOOD);
        statMap1.put(FORMULA_TAG, formula.getFormulaStrGood());

        HashMap<String, String> statMap2 = new HashMap<String, String>();
        statMap2.put(NAME_TAG, FORMULA_TOTAL);
        statMap2.put(FORMULA_TAG, formula.getFormulaStrTotal());

        List<HashMap<String, String>> statList = new ArrayList<HashMap<String, String>>();
        statList.add(statMap);
        statList.add(statMap1);
        statList.add(statMap2);
        req.setStat(statList);
        return true;
    }

    /**
     * Works like the list version but with poor, middle-poor and total formulas. On failure it
     * returns without setting stat, and the caller carries on with the request.
     */
    private void setStatList(Map<String, String> sourchMap, String type, MapDataReq req, String inID)
            throws ServiceException {
        List<IndicatorThreshold> thresholdValueList = ThresholdUtil.getThresholdValue(type);
        FormulaPoorMiddle formulaPoorMiddle = new FormulaPoorMiddle(sourchMap, type, inID, thresholdValueList).invoke();
        if (formulaPoorMiddle.is()) {
			return;
		}
        HashMap<String, String> statMap = new HashMap<String, String>();
        statMap.put(NAME_TAG, FORMULA_POOR);
        statMap.put(FORMULA_TAG, formulaPoorMiddle.getFormulaStrPoor());

        HashMap<String, String> statMap1 = new HashMap<String, String>();
        statMap1.put(NAME_TAG, FORMULA_MIDDLEPOOR);
        statMap1.put(FORMULA_TAG, formulaPoorMiddle.getFormulaStrMiddlePoor());

        HashMap<String, String> statMap2 = new HashMap<String, String>();
        statMap2.put(NAME_TAG, FORMULA_TOTAL);
        statMap2.put(FORMULA_TAG, formulaPoorMiddle.getFormulaStrTotal());

        List<HashMap<String, String>> statList = new ArrayList<HashMap<String, String>>();
        statList.add(statMap);
        statList.add(statMap1);
        statList.add(statMap2);
        req.setStat(statList);
    }

    /**
     * Returns the value set on the calling thread, or null if none was set there.
     */
    public String getAreaProperty() {
        return areaProperty.get();
    }

    public void setAreaProperty(String areaProperty) {
        this.areaProperty.set(areaProperty);
    }

    /**
     * Builds the three count formulas for one indicator of the dyeing query. invoke must run once
     * before the getters. is() returns true when the type or an id was rejected, and in that case
     * the formula fields stay null.
     */
    private static class FormulaPoorMiddle {
        private boolean myResult;
        private final Map<String, String> sourchMap;
        private final String type;
        private final String inID;
        private final List<IndicatorThreshold> thresholdValueList;
        private String formulaStrPoor;
        private String formulaStrMiddlePoor;
        private String formulaStrTotal;

        FormulaPoorMiddle(Map<String, String> sourchMap, String type, String inID,
                List<IndicatorThreshold> thresholdValueList) {
            this.sourchMap = sourchMap;
            this.type = type;
            this.inID = inID;
            this.thresholdValueList = thresholdValueList;
        }

        boolean is() {
            return myResult;
        }

        public String getFormulaStrPoor() {
            return formulaStrPoor;
        }

        public String getFormulaStrMiddlePoor() {
            return formulaStrMiddlePoor;
        }

        public String getFormulaStrTotal() {
            return formulaStrTotal;
        }

        public FormulaPoorMiddle invoke() {
            StringBuffer formulaStrPoorTmp = new StringBuffer();
            StringBuffer formulaStrMiddlePoorTmp = new StringBuffer();
            StringBuffer formulaStrTotalTmp = new StringBuffer();
            // 指标id
            String indicator1 = sourchMap.get("indicator1");

            if (!ParamCheckUtil.filterInt(type)) {
                LOGGER.warn("[Commoninfo]: type is Illegal, type is {}", type);
                myResult = true;
                return this;
            }

            // Type 5001 uses plain sums of two indicators instead of counts. Other types count
            // samples at or above the thresholds of inID; for example, type 3010, id 7 and poor
            // limit 80.0 give sum (case when ( R3010_I7 >= 80.0  ) and  R3010_I7 is not null  then
            // 1 else 0 end).
            if (!"5001".equals(type)) {
                formulaStrPoorTmp.append("sum (case when ( R" + type + "_I");
                formulaStrMiddlePoorTmp.append("sum (case when ( R" + type + "_I");
                formulaStrTotalTmp.append("sum (case when  R" + type + "_I");
                if (!ParamCheckUtil.filterInt(inID)) {
                    LOGGER.warn("[Commoninfo]: inID is Illegal, inId is {}", inID);
                    myResult = true;
                    return this;
                }
                // A null list ends invoke with a failure, unlike an empty list.
                if (thresholdValueList == null) {
                    LOGGER.warn("[NULL]throldValueList is null.inID = {}", inID);
                    myResult = true;
                    return this;
                }
                // Only thresholds whose id equals inID contribute to the formula. If none match,
                // the limits are Integer.MAX_VALUE, as for a missing raise value.
                boolean matched = false;
                for (IndicatorThreshold indicatorThreshold : thresholdValueList) {
                    matched |= formulaIndi(indicatorThreshold, formulaStrPoorTmp, formulaStrMiddlePoorTmp,
                            formulaStrTotalTmp);
                }
                if (!matched) {
                    formulaStrPoorTmp.append(inID + " >= " + Integer.MAX_VALUE + " ");
                    formulaStrMiddlePoorTmp.append(inID + " >= " + Integer.MAX_VALUE + " ");
                    formulaStrTotalTmp.append(inID).append(NOT_NULL_MSG);
                }
                formulaStrPoorTmp
                        .append(" ) and  R" + type + "_I" + inID + NOT_NULL_MSG + THEN_1_ELSE_0_END);
                formulaStrMiddlePoorTmp
                        .append(" ) and  R" + type + "_I" + inID + NOT_NULL_MSG + THEN_1_ELSE_0_END);
                formulaStrTotalTmp.append(THEN_1_ELSE_0_END);
            } else {
                String inID1 = null;
                if (indicator1 != null && !indicator1.isEmpty()) {
                    inID1 = indicator1;
                } else {
                    LOGGER.error("[Commonerror]: get indicator1 indicator is null");
                }
                // A null id fails this check like any other id that is not digits.
                if (!ParamCheckUtil.filterInt(inID) || !ParamCheckUtil.filterInt(inID1)) {
                    LOGGER.warn("[Commoninfo]: indicator is Illegal, inId is {}", inID);
                    myResult = true;
                    return this;
                }

                // Only poor and total are built here, and the middle-poor formula stays an empty
                // string. With ids 7 and 8, convertRespData divides sum ( R5001_I7 ) by sum (
                // R5001_I8 ).
                formulaStrPoorTmp.append("sum ( R" + type + "_I" + inID + " )");
                formulaStrTotalTmp.append("sum (  R" + type + "_I" + inID1 + " )");
            }
            myResult = false;
            formulaStrPoor = formulaStrPoorTmp.toString();
            formulaStrMiddlePoor = formulaStrMiddlePoorTmp.toString();
            formulaStrTotal = formulaStrTotalTmp.toString();
            return this;
        }

        /**
         * Appends the limits of indicatorThreshold when it is the threshold of inID, and tells whether it was.
         */
        private boolean formulaIndi(IndicatorThreshold indicatorThreshold, StringBuffer formulaStrPoorTmp,
                StringBuffer formulaStrMiddlePoorTmp, StringBuffer formulaStrTotalTmp) {
            int indicatorID = indicatorThreshold.getIndicatorId();
            // inID has already passed filterInt in invoke before parseInt is reached here.
            if (indicatorID == Integer.parseInt(inID)) {
                Map<Integer, ThresholdValue> thresholdMap1 = indicatorThreshold.getValues();
                // Level 1 gives the poor limit and level 2 the middle-poor one. A missing raise
                // value reaches String.valueOf as a null object and becomes the text null, hence
                // the comparison with NULL_STRING.
                String poor = String.valueOf(thresholdMap1.get(1).getRaiseValue());
                String middlepoor = String.valueOf(thresholdMap1.get(NUM_2).getRaiseValue());
                if (NULL_STRING.equals(poor)) {
                    poor = String.valueOf(Integer.MAX_VALUE);
                }
                if (NULL_STRING.equals(middlepoor)) {
                    middlepoor = String.valueOf(Integer.MAX_VALUE);
                }
                formulaStrPoorTmp.append(inID + " >= " + poor + " ");
                formulaStrMiddlePoorTmp.append(inID + " >= " + middlepoor + " ");
                formulaStrTotalTmp.append(inID).append(NOT_NULL_MSG);
                return true;
            }
            return false;
        }

    }

    /**
     * Builds poor, good and total counts over every id in indiList for mapColor's query. A row is
     * poor when any indicator reaches its poor limit. It is good when every indicator is below its
     * good limit or null and at least one is not null. It counts toward total when any indicator
     * is not null. invoke must run before the getters, and is() returns true when the type or an
     * id was rejected.
     */
    private static class Formula {
        private boolean myResult;
        private final List<String> indiList;
        private final String type;
        private final List<IndicatorThreshold> thresholdValueList;
        private String formulaStrPoor;
        private String formulaStrGood;
        private String formulaStrTotal;

        Formula(List<String> indiList, String type, List<IndicatorThreshold> thresholdValueList) {
            this.indiList = indiList;
            this.type = type;
            this.thresholdValueList = thresholdValueList;
        }

        boolean is() {
            return myResult;
        }

        public String getFormulaStrPoor() {
            return formulaStrPoor;
        }

        public String getFormulaStrGood() {
            return formulaStrGood;
        }

        public String getFormulaStrTotal() {
            return formulaStrTotal;
        }

        public Formula invoke() {
            if (!ParamCheckUtil.filterInt(type)) {
                LOGGER.error("[Commonerror]: type is Illegal {}", type);
                myResult = true;
                return this;
            }
            StringBuffer formulaStrPoorTmp = new StringBuffer();
            formulaStrPoorTmp.append("sum(case when");
            StringBuffer formulaStrGoodTmp = new StringBuffer();
            formulaStrGoodTmp.append("sum(case when");
            StringBuffer formulaStrGood1 = new StringBuffer();
            formulaStrGood1.append('(');
            StringBuffer formulaStrTotalTmp = new StringBuffer();
            formulaStrTotalTmp.append("sum(case when (");
            for (int j = 0; j < indiList.size(); j++) {
                // A rejected id stops the loop at once; myResult is already true and the formula
                // fields stay null.
                if (formulaIndi(formulaStrGood1, j, formulaStrPoorTmp, formulaStrGoodTmp, formulaStrTotalTmp)) {
                    return this;
                }

            }
            // Poor is counted by negation: 0 when every indicator is below its limit or null, else
            // 1. For example, type 3010, id 7 and limit 80.0 give sum(case when (R3010_I7 < 80.0
            // or R3010_I7 is null) then 0 else 1 end).
            formulaStrPoorTmp.append(" then 0 else 1 end)");
            formulaStrGood1.append(')');
            // Adds the not-null group from formulaStrGood1, so a row with every indicator null is
            // not counted as good.
            formulaStrGoodTmp.append(" and " + formulaStrGood1 + " then 1 else 0 end)");
            formulaStrTotalTmp.append(" ) then 1 else 0 end)");

            myResult = false;
            formulaStrGood = formulaStrGoodTmp.toString();
            formulaStrPoor = formulaStrPoorTmp.toString();
            formulaStrTotal = formulaStrTotalTmp.toString();
            return this;
        }

        /**
         * Appends the terms for id j to each buffer and returns true only when the id fails
         * filterInt. Joiners go between ids: "and" for poor and good, "or" for total and the
         * not-null group.
         */
        private boolean formulaIndi(StringBuffer formulaStrGood1, int j, StringBuffer formulaStrPoorTmp,
                StringBuffer formulaStrGoodTmp, StringBuffer formulaStrTotalTmp) {
            String inID = indiList.get(j);
            if (!ParamCheckUtil.filterInt(inID)) {
                LOGGER.error("[Commonerror]: inID is Illegal {}", indiList.get(j));
                myResult = true;
                return true;
            }
            boolean isEnd = j == (indiList.size() - 1);
            formulaStrPoorTmp.append(" (R" + type + "_I");
            formulaStrGoodTmp.append(" (R" + type + "_I");
            formulaStrTotalTmp.append(" R" + type + "_I");

            // Without a threshold for the id, both limits are Long.MAX_VALUE, as when both levels
            // are missing.
            String good = String.valueOf(Long.MAX_VALUE);
            String poor = good;
            // Every threshold with a matching id overwrites good and poor, so the last match wins.
            for (IndicatorThreshold indicatorThreshold : thresholdValueList) {
                int indicatorID = indicatorThreshold.getIndicatorId();
                if (indicatorID == Integer.parseInt(indiList.get(j))) {
                    Map<Integer, ThresholdValue> thresholdMap1 = indicatorThreshold.getValues();
                    GetGoodAndPoor getGoodAndPoor = new GetGoodAndPoor(thresholdMap1).invoke();
                    good = getGoodAndPoor.getGood();
                    poor = getGoodAndPoor.getPoor();
                    if (NULL_STRING.equals(poor) && MapConfigUtil.getDefaultThresholdMap().get(type + "_" + inID) != null) {
                        poor = MapConfigUtil.getDefaultThresholdMap().get(type + "_" + inID)[0];
                    }
                    if (NULL_STRING.equals(good) && MapConfigUtil.getDefaultThresholdMap().get(type + "_" + inID) != null) {
                        good = MapConfigUtil.getDefaultThresholdMap().get(type + "_" + inID)[1];
                    }
                }
            }
            formulaStrPoorTmp.append(inID + " < " + poor + " or R" + type + "_I" + inID + " is null)");
            formulaStrGoodTmp.append(inID + " < " + good + " or R" + type + "_I" + inID + " is null)");
            formulaStrTotalTmp.append(inID).append(NOT_NULL_MSG);
            if (!isEnd) {
                formulaStrPoorTmp.append("and ");
                formulaStrGoodTmp.append("and ");
                formulaStrTotalTmp.append("or ");
            }
            formulaStrGood1.append(" R" + type + "_I" + inID + NOT_NULL_MSG);
            if (!isEnd) {
                formulaStrGood1.append("or ");
            }
            return false;
        }

    }

    /**
     * Takes the good limit from level 2 and the poor limit from level 1. When one level lacks a
     * raise value, both limits take the other one, and when both lack it, both are Long.MAX_VALUE.
     * For example, level 1 at 80.0 with level 2 missing gives good and poor of 80.0.
     */
    private static class GetGoodAndPoor {
        private final Map<Integer, ThresholdValue> thresholdMap1;
        private String good;
        private String poor;

        GetGoodAndPoor(Map<Integer, ThresholdValue> thresholdMap1) {
            this.thresholdMap1 = thresholdMap1;
        }

        public String getGood() {
            return good;
        }

        public String getPoor() {
            return poor;
        }

        /**
         * Must run before the getters, which return null until then.
         */
        public GetGoodAndPoor invoke() {
            good = null;
            poor = null;
            Double threshold2 = thresholdMap1.get(NUM_2).getRaiseValue();
            Double threshold1 = thresholdMap1.get(1).getRaiseValue();
            if (null == threshold1) {
                if (null != threshold2) {
                    good = String.valueOf(threshold2);
                    poor = String.valueOf(threshold2);
                } else {
                    good = String.valueOf(Long.MAX_VALUE);
                    poor = String.valueOf(Long.MAX_VALUE);
                }
            } else {
                if (null != threshold2) {
                    good = String.valueOf(threshold2);
                    poor = String.valueOf(threshold1);
                } else {
                    good = String.valueOf(threshold1);
                    poor = String.valueOf(threshold1);
                }
            }
            return this;
        }
    }

}
