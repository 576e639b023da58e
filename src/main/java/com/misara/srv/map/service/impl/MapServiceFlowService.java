/*
 * Builds OLAP map-data queries from a JSON argument string, sends them to the history service's
 * OLAP REST endpoint, and reshapes the answer for map display. The two public calls take the same
 * path: parse and check the arguments with RegionMapParamCheck, take the request type from the
 * resource id, set the query window, grouping, a summed "allflow" statistic and the region and
 * non-negative data filters, then serialize the request and send it as the "request" query
 * parameter. getServicesFlow returns one name and total pair per inventory row. getServiceFlow
 * returns the start time followed by the raw result sets, with negative values blanked. setType
 * must run before setFilter, because the region condition reads the type back from the request.
 */
package com.misara.srv.map.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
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
import com.misara.srv.config.utils.MapConfigUtil;
import com.misara.srv.config.utils.MapDataReqUtil;
import com.misara.srv.map.service.inf.IMapServiceFlowService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class MapServiceFlowService implements IMapServiceFlowService {
    /**
     * Subclass of Jackson's TypeReference, so the generic Map<String, Object> target type survives
     * erasure when JsonUtil parses the argument string.
     */
    private static class TypeRef extends TypeReference<Map<String, Object>> {
    }

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MapServiceFlowService.class);
    /**
     * Both public methods query this endpoint with GET and put the serialized request in its
     * "request" parameter.
     */
    private static final String MAP_DATA_SERU_URL = "/rest/misara/svc-history/v1/datas/olap";
    /**
     * Responses longer than this many characters are logged only up to this length, counting from
     * DEFAULTLOGBEGIN.
     */
    private static final int DEFAULTLOGLENGTH = 2000;
    private static final int DEFAULTLOGBEGIN = 0;
    /**
     * Initial capacity for the getServicesFlow result list, not a limit; more rows still fit.
     */
    private static final int DEFAULT_COLLECTION_SIZE = 1000;
    private static final String LOCATIONPIPE_CITY_PROPERTY = "1007";
    private static final String LOCATIONPIPE_AREA_PROPERTY = "1010";
    /**
     * Inventory key used both as a group-by field and as the key whose inventory value becomes
     * each entry's name in getServicesFlow.
     */
    private static final String INV_TYPE_PWT = "1011";
    private static final String SERVICE_TYPE = "1011";// 业务视角系统
    private static final String BAD_REQ_MSG = "bad request";
    /**
     * Condition id of the region condition. The data filter also generates this id for its second
     * indicator, but the two condition lists sit in separate sub-filters.
     */
    private static final String CONDITIONITEM1 = "conditionItem1";

    /**
     * Holds the group-by field last chosen by the level-aware setGroupBy, for example "1007" for a
     * city query at level "2". Within this class only that method writes it, once per
     * getServiceFlow call.
     */
    private String areaProperty;

    public String getAreaProperty() {
        return areaProperty;
    }

    public void setAreaProperty(String areaProperty) {
        this.areaProperty = areaProperty;
    }

    /**
     * Returns one map per result row. "name" is the row's inventory value under "1011" and
     * "allflowData" is the text of the summed allflow value. Rows without inventory yield no
     * entry, so the list can be shorter than the rows returned. With a null level, the request is
     * sent without type, time, grouping or filters.
     */
    @Override
    public List<Map<String, String>> getServicesFlow(String name, String level, boolean isCity, String args)
            throws ServiceException {
        MapDataReq req = getServicesFlowReq(name, level, isCity, args);
        MapDataResp resp = null;
        RestfulParametes restfulParametes = new RestfulParametes();
        List<Map<String, String>> resList = new ArrayList<Map<String, String>>(DEFAULT_COLLECTION_SIZE);
        try {
            // RestTransferUtil serializes the request, and the result is passed through
            // MapUtil.toLowerCase before it is logged and sent.
            String json = MapUtil.toLowerCase(RestTransferUtil.tansferRequest(req));
            LOGGER.warn("[Commoninfo]: map data by req: {}", json);
            restfulParametes.put("request", json);
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                    .get(MAP_DATA_SERU_URL, restfulParametes);
            if (null != response.getResponseContent()) {
                // A 5000-character response is logged as its first 2000 characters. Null content
                // skips logging but still reaches the parser below.
                if (response.getResponseContent().length() > DEFAULTLOGLENGTH) {
                    LOGGER.warn("[Commoninfo]: map data from service: {}",
                            response.getResponseContent().substring(DEFAULTLOGBEGIN, DEFAULTLOGLENGTH));
                } else {
                    LOGGER.warn("[Commoninfo]: map data from service: {}", response.getResponseContent());
                }
            }
            resp = JsonUtil.fromJson(response.getResponseContent(), MapDataResp.class);
            List<MapResult> mapResultList = resp.getResultSet();
            for (MapResult mapResult : mapResultList) {
                List<MapDataItem> rowList = mapResult.getRows();
                for (MapDataItem row : rowList) {
                    Map<String, String> reMap = new HashMap<String, String>();
                    Map<String, String> invMap = row.getInventory();
                    // Rows with a null or empty inventory map are skipped, so they add nothing to
                    // the result list.
                    if ((invMap == null) || (invMap.isEmpty())) {

                        continue;
                    }

                    String inventory = invMap.get(INV_TYPE_PWT);
                    Map<String, Double> dataMap = row.getData();
                    Double allflowData = dataMap.get("allflow");

                    reMap.put("name", inventory);
                    // A missing or negative total is reported as a null allflowData rather than
                    // dropped. For example, -1.0 gives null while 12.5 gives "12.5".
                    if (allflowData != null && allflowData >= 0) {
                        reMap.put("allflowData", String.valueOf(allflowData));
                    } else {
                        reMap.put("allflowData", null);
                    }

                    resList.add(reMap);
                }
            }

        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: get map data from srv failed {}", e.getMessage());
            throw e;
        }
        return resList;
    }

    /**
     * Builds the request for getServiceFlow. The query time uses the resource-id type for both
     * city and non-city calls, unlike getServicesFlowReq, and grouping is by time as well as
     * inventory. A missing or empty resource id ends in a 400 ServiceException from setType.
     */
    private MapDataReq getServiceFlowReq(String name, String level, boolean isCity, String sourchMapStr)
            throws ServiceException {

        Map<String, Object> map = JsonUtil.fromJson(sourchMapStr, new TypeRef());
        RegionMapParamCheck serviceFlowReqCheckParam = new RegionMapParamCheck(map).check();
        String resId = serviceFlowReqCheckParam.getResId();
        String startTime = serviceFlowReqCheckParam.getStartTime();
        String endTime = serviceFlowReqCheckParam.getEndTime();
        String period = serviceFlowReqCheckParam.getPeriod();
        MapDataReq req = new MapDataReq();
        String type = setType(resId, req);
        LOGGER.warn("[Commoninfo]: isCity：{}", isCity);

        MapDataReqUtil.setQueryTime(req, type, startTime, endTime, period);
        String filterName = setGroupBy(level, isCity, req);
        List<String> indiList = serviceFlowReqCheckParam.getIndiList();
        setStatList(indiList, req, type);
        setFilter(name, indiList, req, filterName);
        return req;
    }

    /**
     * Chooses the region field used for both filtering and areaProperty. For city calls, level "2"
     * gives "1007", "3" gives "1010" and anything else gives "1107". For non-city calls, "1" gives
     * no filter (group field "1100"), "2" gives "1007" and anything else gives "1010". The
     * request's group-by list is fixed at time_id and "1011" whatever the level.
     */
    private String setGroupBy(String level, boolean isCity, MapDataReq req) {
        String groupbyField = null;
        String filterName = null;
        if (isCity) {
            if ("2".equals(level)) {
                filterName = LOCATIONPIPE_CITY_PROPERTY;
                groupbyField = LOCATIONPIPE_CITY_PROPERTY;
            } else if ("3".equals(level)) {
                filterName = LOCATIONPIPE_AREA_PROPERTY;
                groupbyField = LOCATIONPIPE_AREA_PROPERTY;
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

        List<String> groupByList = new ArrayList<String>();
        setAreaProperty(groupbyField);
        groupByList.add("time_id");
        groupByList.add(INV_TYPE_PWT);
        req.setGroupBy(groupByList);
        return filterName;
    }

    /**
     * Groups by inventory only, with no time_id, unlike the level-aware overload used by
     * getServiceFlow.
     */
    private void setGroupBy(MapDataReq req) {
        List<String> groupByList = new ArrayList<String>();
        groupByList.add(INV_TYPE_PWT);
        req.setGroupBy(groupByList);
    }

    /**
     * Uses the same remote call as getServicesFlow but returns JSON text instead of extracted
     * pairs. Its first element carries only the start time, and the result sets are kept whole
     * apart from negative values.
     */
    @Override
    public String getServiceFlow(String name, String level, boolean isCity, String args) throws ServiceException {

        MapDataReq req = getServiceFlowReq(name, level, isCity, args);

        // String.valueOf renders whatever getStartTime holds; a null object would become the text
        // "null".
        String startTime = String.valueOf(req.getStartTime());
        Map<String, String> timeMap = new HashMap<String, String>();
        timeMap.put("startTime", startTime);

        MapDataResp resp = null;
        RestfulParametes restfulParametes = new RestfulParametes();
        List<Object> resList = new ArrayList<Object>();

        // The result array always starts with the time map. The result sets are appended second;
        // a failed remote call reaches the caller.
        resList.add(timeMap);

        try {
            String json = MapUtil.toLowerCase(RestTransferUtil.tansferRequest(req));

            LOGGER.warn("[Commoninfo]: map data by req: {}", json);

            restfulParametes.put("request", json);

            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                    .get(MAP_DATA_SERU_URL, restfulParametes);

            resp = JsonUtil.fromJson(response.getResponseContent(), MapDataResp.class);
            List<MapResult> mapResultList = resp.getResultSet();
            for (MapResult mapResult : mapResultList) {
                List<MapDataItem> rowList = mapResult.getRows();
                for (MapDataItem row : rowList) {
                    Map<String, Double> dataMap = row.getData();
                    // Negative values are nulled through entry.setValue, which changes the row
                    // maps in place. The serialized result sets then carry null where the service
                    // sent, for example, -1.0, while null and non-negative values stay as they
                    // are.
                    Iterator<Map.Entry<String, Double>> it = dataMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Double> entry = it.next();
                        Double value = entry.getValue();
                        if (value != null && value < 0) {
                            entry.setValue(null);
                        }
                    }
                }
            }
            resList.add(mapResultList);
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: get map data from srv failed {}", e.getMessage());
            throw e;
        }
        return JsonUtil.toJson(resList);
    }

    /**
     * Builds the request for getServicesFlow. A null level returns a bare MapDataReq before the
     * argument string is even parsed. Otherwise the type comes from the resource id, and
     * setQueryTime picks both the time settings and the region field.
     */
    private MapDataReq getServicesFlowReq(String name, String level, boolean isCity, String sourchMapStr)
            throws ServiceException {

        MapDataReq req = new MapDataReq();

        if (level == null) {

            return req;
        }

        Map<String, Object> map = JsonUtil.fromJson(sourchMapStr, new TypeRef());

        RegionMapParamCheck serviceFlowReqCheckParam = new RegionMapParamCheck(map).check();
        String resId = serviceFlowReqCheckParam.getResId();
        String type = setType(resId, req);
        LOGGER.warn("[Commoninfo]: isCity: {}", isCity);

        String filterName = setQueryTime(level, isCity, serviceFlowReqCheckParam, req, type);
        setGroupBy(req);
        List<String> indiList = serviceFlowReqCheckParam.getIndiList();
        setStatList(indiList, req, type);
        setFilter(name, indiList, req, filterName);

        return req;
    }

    /**
     * name must not be null, since indexOf is called on it. When name contains "undefined" or
     * filterName is null, the inventory filter is left null and only the data filter applies. The
     * region condition reads req.getType(), so setType must already have run.
     */
    @SuppressWarnings("unchecked")
    private void setFilter(String name, List<String> indiList, MapDataReq req, String filterName) {
        // 区域过滤：名称有效且有过滤字段时才按区域过滤
        MapFilter filter = new MapFilter();
        MapInvFilter paraFilter = null;
        if (name.indexOf("undefined") == -1) {
            if (filterName != null) {
                paraFilter = new MapInvFilter();
                paraFilter.setCriteria(CONDITIONITEM1);
                List<MapInvCondition> expressions = new ArrayList<MapInvCondition>();
                expressions.add(MapConfigUtil
                        .constructRegionCondition(CONDITIONITEM1, req.getType(), filterName, name));
                paraFilter.setCondList(expressions);
            }

        }
        filter.setInvFilter(paraFilter);
        // 设置数据过滤条件，每个指标均 >= 0
        MapDataFilter dataFilter = new MapDataFilter();

        StringBuilder criteriaSb = new StringBuilder();
        List<MapDataCondition> expressions = new ArrayList<MapDataCondition>(indiList.size());

        // For example, indicators ["11","12"] give criteria "conditionItem0 and conditionItem1"
        // with conditions 11 >= 0 and 12 >= 0. An empty list gives an empty criteria string and no
        // conditions.
        for (int i = 0; i < indiList.size(); i++) {
            if (i > 0) {
                criteriaSb.append(" and ");
            }
            String conditionId = "conditionItem" + i;
            criteriaSb.append(conditionId);
            MapDataCondition item = new MapDataCondition();
            item.setId(conditionId);

            String inId = indiList.get(i);
            item.setName(inId);
            item.setOperator(" >= ");
            item.setValue("0");
            expressions.add(item);
        }
        dataFilter.setCriteria(criteriaSb.toString());
        dataFilter.setCondList(expressions);
        filter.setDataFilter(dataFilter);
        // The inventory filter and the data filter are joined with "and".
        filter.setOperator("and");
        req.setFilter(filter);
    }

    /**
     * Builds the single "allflow" statistic as a sum over type-prefixed indicator columns, the
     * same name getServicesFlow reads from each row. For example, type "5" with indicators
     * ["11","12"] gives "sum( R5_I11+ R5_I12)", and an empty list gives "sum()".
     */
    private void setStatList(List<String> indiList, MapDataReq req, String type) {
        StringBuffer formulaStr = new StringBuffer();
        formulaStr.append("sum(");
        for (int j = 0; j < indiList.size(); j++) {
            if (j > 0) {
                formulaStr.append('+');
            }
            formulaStr.append(" R").append(type).append("_I");
            String inID = indiList.get(j);
            formulaStr.append(inID);
        }
        formulaStr.append(')');
        HashMap<String, String> statMap = new HashMap<String, String>();
        statMap.put("name", "allflow");
        statMap.put("formula", formulaStr.toString());
        List<HashMap<String, String>> statList = new ArrayList<HashMap<String, String>>();
        statList.add(statMap);
        req.setStat(statList);
    }

    /**
     * Sets the query window and returns the region filter field for getServicesFlowReq. City calls
     * pass the fixed type "5001" to MapDataReqUtil.setQueryTime instead of the request type. The
     * level mapping matches the level-aware setGroupBy, so non-city level "2" returns "1007".
     */
    private String setQueryTime(String level, boolean isCity, RegionMapParamCheck serviceFlowReqCheckParam,
            MapDataReq req, String type) throws ServiceException {
        String startTime = serviceFlowReqCheckParam.getStartTime();
        String endTime = serviceFlowReqCheckParam.getEndTime();
        String period = serviceFlowReqCheckParam.getPeriod();
        String filterName = null;
        if (isCity) {
            MapDataReqUtil.setQueryTime(req, "5001", startTime, endTime, period);
            if ("2".equals(level)) {
                filterName = LOCATIONPIPE_CITY_PROPERTY;
            } else if ("3".equals(level)) {
                filterName = LOCATIONPIPE_AREA_PROPERTY;
            } else {
                filterName = "1107";
            }
        } else {
            MapDataReqUtil.setQueryTime(req, type, startTime, endTime, period);
            if ("1".equals(level)) {
                // 顶层级别不设区域过滤
            } else if ("2".equals(level)) {
                filterName = LOCATIONPIPE_CITY_PROPERTY;
            } else {
                filterName = LOCATIONPIPE_AREA_PROPERTY;
            }
        }
        return filterName;
    }

    /**
     * Uses the resource id as the request type and returns it. A null or empty id is logged and
     * rejected with a ServiceException carrying "bad request" and 400, before any remote call is
     * made.
     */
    private String setType(String resID, MapDataReq req) throws ServiceException {
        String type = null;
        if (resID != null && !resID.isEmpty()) {
            type = resID;
            req.setType(type);
        } else {
            LOGGER.warn("[NULL], get type failed:type is null");
            throw new ServiceException(BAD_REQ_MSG, 400);
        }
        return type;
    }

}
