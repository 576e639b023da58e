/*
 * Answers a dashboard top-N query by turning a JSON filter string into an OLAP request and the
 * result rows into ResIndicatorData entries. filterTopNData parses the string into a map, and the
 * nested TopNReqCheckParam validates it and holds each field. getTopNReq then fills the request
 * with the time window, stat columns, range, descending order and group-by. The filter values are
 * quoted, the R…_I / R…_P tokens are lowercased through MapUtil, and the query runs through
 * OLAPUtil. getTopNData maps each returned row to a display name, uuid and value, and a threshold
 * for the resource type and indicator is attached. The caller gets a DashboardTopN that is empty
 * when the query finds nothing or fails.
 */
package com.misara.srv.map.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardTopN;
import com.huawei.clouddragon.utrafficdashboardservice.model.HGThreshold;
import com.huawei.clouddragon.utrafficdashboardservice.model.ResIndicatorData;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestTransferUtil;
import com.misara.cbb.olap.model.MapColumn;
import com.misara.cbb.olap.model.MapDataItem;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapDataResp;
import com.misara.cbb.olap.model.MapFilter;
import com.misara.cbb.olap.model.MapInvCondition;
import com.misara.cbb.olap.model.MapOrder;
import com.misara.cbb.olap.model.MapRange;
import com.misara.cbb.olap.model.MapResult;
import com.misara.cbb.olap.util.OLAPUtil;
import com.misara.srv.config.utils.MapDataReqUtil;
import com.misara.srv.config.utils.ThresholdUtil;
import com.misara.srv.map.service.inf.IMapTopNService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * queryTopn service impl.
 */
@Component
public class MapTopNService implements IMapTopNService {

    /**
     * 节点视图
     */
    public static final String REGION_1 = "1100";

    /**
     * 线路视图
     */
    public static final String REGION_2 = "1101";

    /**
     * 区域视图
     */
    public static final String REGION_3 = "1102";

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MapTopNService.class);

    /**
     * 节点名称
     */
    private static final String S_SHOWNAME = "1002";

    /**
     * 节点全称，加了视图前缀
     */
    private static final String S_FULLNAME = "1103";

    /**
     * 资源主键
     */
    private static final String S_UUID = "1004";

    /**
     * Device-name property ID; it is used in the stat list, the group-by and the display name only
     * for resource type 5010.
     */
    private static final String S_DEVNAME = "1017";

    /**
     * Keys of each stat entry map: NAME_TAG holds the output column ID and FORMULA_TAG the OLAP
     * expression that fills it.
     */
    private static final String NAME_TAG = "name";

    private static final String FORMULA_TAG = "formula";

    /**
     * Index into resPeriodInfo of the element that setQueryTime compares with one day in seconds
     * (86400).
     */
    private static final int NUM_2 = 2;

    private static final String BAD_REQUEST = "bad request";

    /**
     * Jackson captures the generic Map type through this subclass, so JsonUtil can deserialize the
     * request string into a Map<String, Object> rather than a raw type.
     */
    private static class TypeRef extends TypeReference<Map<String, Object>> {

        TypeRef() {
        }
    }

    /**
     * Type token for turning the resPeriodInfo value into a List<Integer>.
     */
    private static class TypeRefList extends TypeReference<List<Integer>> {

        TypeRefList() {
        }
    }

    /**
     * 对外接口，完成入参校验和业务逻辑处理。
     *
     * @param topn
     * @param datafilterStr
     * @return
     */
    @Override
    public DashboardTopN filterTopNData(String topn, String datafilterStr, boolean isCity) throws ServiceException {
        String resTypeId;
        String indicatorid;

        // 将请求参数转化为Map
        Map<String, Object> map = JsonUtil.fromJson(datafilterStr, new TypeRef());

        // 入参校验并设置入参字段变量值
        TopNReqCheckParam topNReqCheckParam = new TopNReqCheckParam(map).invoke();
        // invoke throws a 400 ServiceException for a present but invalid field. Keys absent from
        // the JSON leave their getter returning null.
        resTypeId = topNReqCheckParam.getResTypeId();
        indicatorid = topNReqCheckParam.getIndicatorid();

        // topn goes through Integer.parseInt, so a non-numeric value fails with
        // NumberFormatException before any query is built.
        MapDataReq req = getTopNReq(Integer.parseInt(topn), resTypeId, indicatorid, topNReqCheckParam, isCity);

        // 给filter中的value值加上单引号
        MapFilter topfilter = topNReqCheckParam.getFilter();
        // Each non-null condition value is wrapped in single quotes, and any embedded quote is
        // doubled so it stays one literal. For example, O'Brien becomes 'O''Brien'.
        if (topfilter != null && topfilter.getInvFilter() != null && topfilter.getInvFilter().getCondList() != null) {
            List<MapInvCondition> condList = topfilter.getInvFilter().getCondList();
            for (MapInvCondition mapInvCondition : condList) {
                String value = mapInvCondition.getValue() == null
                        ? null : "'" + mapInvCondition.getValue().replace("'", "''") + "'";
                if (value != null) {
                    mapInvCondition.setValue(value);
                }
            }
        }

        // The quoted filter is attached only after getTopNReq has set the time, stat, range, order
        // and group-by parts.
        req.setFilter(topfilter);

        DashboardTopN retList = new DashboardTopN();

        try {
            // Round-trips the request through JSON so every R<type>_I<id> and R<type>_P<id> token
            // in the stat formulas is lowercased (for example SUM(R2030_I5) becomes SUM(r2030_i5))
            // before the OLAP query.
            MapDataReq lowerCaseReq = JsonUtil.fromJson(MapUtil.toLowerCase(JsonUtil.toJson(req)), MapDataReq.class);
            LOGGER.warn("[Commoninfo]: PW Bandwidth :{}", RestTransferUtil.tansferRequest(lowerCaseReq));
            MapDataResp resp = OLAPUtil.getInstance().queryOLAP(lowerCaseReq);
            LOGGER.warn("[Commoninfo]: srv.historydataquery response: {}", JsonUtil.toJson(resp));
            List<MapResult> resultList = resp.getResultSet();
            // A null or empty result set leaves retList with neither indicator data nor a
            // threshold.
            if (null == resultList || resultList.isEmpty()) {
                // Do nothing
            } else {
                // 如果查询到了数据则转换后设置到retList中
                List<ResIndicatorData> indiDataList = getTopNData(resultList, indicatorid, resTypeId);
                // The threshold is looked up only when at least one row carried a value for the
                // requested indicator.
                if (CollectionUtils.isNotEmpty(indiDataList)) {
                    retList.setIndiData(indiDataList);
                    HGThreshold hgThreshold = ThresholdUtil.getHGThreshold(resTypeId, indicatorid);
                    retList.setThroldValue(hgThreshold);
                }
            }
            LOGGER.warn("[Commoninfo]: return to web client: {}", RestTransferUtil.tansferRequest(retList));
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: look topn data failed, exp is {}", e.getMessage());
        }
        return retList;
    }

    /**
     * get top n request.
     *
     * @param topn
     * @param resTypeId
     * @param indicatorid
     * @param topNReqCheckParam
     * @return
     */
    private MapDataReq getTopNReq(int topn, String resTypeId, String indicatorid,
                                  TopNReqCheckParam topNReqCheckParam, boolean isCity) throws ServiceException {
        // The time settings come first, then filter formatting per resource type, then the stat
        // list, range, order and group-by. The stat list and group-by share the same showName.
        MapDataReq req = new MapDataReq();

        // 根据参数设置输入参数中的起始时间、终止时间，采样周期
        setQueryTime(resTypeId, topNReqCheckParam, isCity, req);

        // Chooses which inventory property labels each row: S_SHOWNAME for types 2030 and 5010,
        // S_FULLNAME otherwise. getTopNData reads the label with the same per-type choice.
        String showName;
        // PW
        if ("2030".equals(resTypeId)) {

            // 过滤条件使用符合查询语法的内容
            req = MapDataReqUtil.filterFormatetoPtn(req);
            // 设置显示名称对应的属性ID
            showName = S_SHOWNAME;

            // CRAN
        } else if ("5010".equals(resTypeId)) {
            // 过滤条件使用符合查询语法的内容
            MapDataReqUtil.filterFormatetoPtn(req);
            // 设置显示名称对应的属性ID
            showName = S_SHOWNAME;

            // NODE
        } else {

            // 过滤条件使用符合查询语法的内容
            req = MapDataReqUtil.filterFormatetoIp(req, isCity, null);
            // 设置显示名称对应的属性ID
            showName = S_FULLNAME;
        }

        // 统计列表
        setStatList(resTypeId, indicatorid, req, showName);

        // 查询的范围
        setRange(topn, req);

        // 排序条件
        setOrder(indicatorid, req);

        // group条件
        setGroupBy(resTypeId, req, showName);

        return req;
    }

    /**
     * set group by.
     *
     * @param resTypeId
     * @param req
     * @param showName
     */
    private void setGroupBy(String resTypeId, MapDataReq req, String showName) {
        // Groups by the same non-aggregated columns that setStatList selects (display name, uuid,
        // plus device name for 5010), so SUM is computed once per resource.
        List<String> groupList = new ArrayList<>();
        // READ查询时需要对查询条件做必要的group，否则只能查询到sum之后的结果
        req.setGroupBy(groupList);
        groupList.add(showName);
        groupList.add(S_UUID);
        if ("5010".equals(resTypeId)) {
            groupList.add(S_DEVNAME);
        }
    }

    /**
     * set order.
     *
     * @param indicatorid
     * @param req
     */
    private void setOrder(String indicatorid, MapDataReq req) {
        // Descending order on the indicator column. Combined with setRange, this makes the
        // returned rows the topn largest sums.
        MapOrder order = new MapOrder();
        order.setType("desc");
        MapColumn column = new MapColumn();
        column.setName(indicatorid);
        column.setType("data");
        order.setColumn(column);
        req.setOrder(order);
    }

    /**
     * set range for request.
     *
     * @param topn
     * @param req
     */
    private void setRange(int topn, MapDataReq req) {
        MapRange mapRange = new MapRange();
        // The range is 0-based with an inclusive end, so a topn of 10 asks for rows 0 through 9
        // of the descending order.
        mapRange.setStart(0);
        mapRange.setEnd(topn - 1);
        req.setRange(mapRange);
    }

    /**
     * 设置统计列表，指标取SUM值。
     *
     * @param resTypeId
     * @param indicatorid
     * @param req
     * @param showName
     */
    private void setStatList(String resTypeId, String indicatorid, MapDataReq req, String showName) {
        // Builds property columns as R<resTypeId>_P<property> and the metric as
        // SUM(R<resTypeId>_I<indicator>). For example, resTypeId 2030 and indicator 5 give
        // SUM(R2030_I5) and R2030_P1004 for the uuid. For 5010 the device-name column is added
        // first.
        List<HashMap<String, String>> statList = new ArrayList<>();
        if ("5010".equals(resTypeId)) {
            HashMap<String, String> devNameMap = new HashMap<>();
            devNameMap.put(NAME_TAG, S_DEVNAME);
            devNameMap.put(FORMULA_TAG, "R" + resTypeId + "_P" + S_DEVNAME);
            statList.add(devNameMap);
        }

        HashMap<String, String> shownameStatMap = new HashMap<>();
        shownameStatMap.put(NAME_TAG, showName);
        shownameStatMap.put(FORMULA_TAG, "R" + resTypeId + "_P" + showName);

        HashMap<String, String> uuidStatMap = new HashMap<>();
        uuidStatMap.put(NAME_TAG, S_UUID);
        uuidStatMap.put(FORMULA_TAG, "R" + resTypeId + "_P" + S_UUID);

        HashMap<String, String> indiStatMap = new HashMap<>();
        indiStatMap.put(NAME_TAG, indicatorid);
        indiStatMap.put(FORMULA_TAG, "SUM(R" + resTypeId + "_I" + indicatorid + ") ");

        statList.add(shownameStatMap);
        statList.add(uuidStatMap);
        statList.add(indiStatMap);

        req.setStat(statList);
    }

    /**
     * set query time.
     *
     * @param resTypeId
     * @param topNReqCheckParam
     * @param isCity
     * @param req
     * @throws ServiceException
     */
    private void setQueryTime(String resTypeId, TopNReqCheckParam topNReqCheckParam, boolean isCity, MapDataReq req)
            throws ServiceException {
        String startTime = topNReqCheckParam.getStartTime();
        String endTime = topNReqCheckParam.getEndTime();
        String period = topNReqCheckParam.getPeriod();
        // resPeriodInfo must have been supplied in the request, and its element at index NUM_2
        // selects how the time window is set.
        Integer[] periodInfo = topNReqCheckParam.getResPeriodInfo().toArray(new Integer[0]);

        req.setType(resTypeId);
        int periodTime = periodInfo[NUM_2];
        LOGGER.warn("[Commoninfo]: PERIOD_DAY_SECOND: {}", 24 * 60 * 60);
        // A period of one day uses the 2030 time settings for any resource type. Otherwise, type
        // 2080 uses the 2080 settings, and when isCity is false it also overrides the period. For
        // example, resPeriodInfo [a, b, 300] with type 2080 and isCity false sets period 300.
        // Every other type uses the 2030 settings.
        if (periodTime == 24 * 60 * 60) {
            MapDataReqUtil.setQueryTime(req, "2030", startTime, endTime, period);
        } else if (resTypeId.equals("2080")) {
            MapDataReqUtil.setQueryTime(req, "2080", startTime, endTime, period);
            if (!isCity) {
                req.setPeriod(periodTime);
            }
        } else {
            MapDataReqUtil.setQueryTime(req, "2030", startTime, endTime, period);
        }
    }

    /**
     * 将返回字段List<MapResult>转换为List<ResIndicatorData>
     *
     * @param resultList
     * @param indicatorID
     * @param resTypeId
     * @return
     */
    private List<ResIndicatorData> getTopNData(List<MapResult> resultList, String indicatorID, String resTypeId) {
        // A row becomes one ResIndicatorData only if its data map has a value under the indicator
        // ID. The rows keep the order the OLAP result returned them in.
        List<ResIndicatorData> indiDataList = new ArrayList<>();

        if (null != resultList) {
            for (MapResult item : resultList) {
                List<MapDataItem> rowItems = item.getRows();

                if (null != rowItems && !rowItems.isEmpty()) {
                    for (MapDataItem row : rowItems) {
                        Map<String, Double> data = row.getData();
                        Map<String, String> inventory = row.getInventory();

                        if (null != data && null != data.get(indicatorID)) {
                            ResIndicatorData dataObj = new ResIndicatorData();
                            // The Double is rendered with toString, so a sum of 12 is sent as
                            // "12.0".
                            dataObj.setValue(data.get(indicatorID).toString());
                            if ("2030".equals(resTypeId)) {
                                dataObj.setShowname(inventory.get(S_SHOWNAME));
                            } else if ("5010".equals(resTypeId)) {
                                String devName = inventory.get(S_DEVNAME);
                                String showName = inventory.get(S_SHOWNAME);
                                // Combines device and display name. For example, device DevA and
                                // name P1 give "DevA_P1", and a missing property shows as "null"
                                // through string concatenation.
                                dataObj.setShowname(devName + "_" + showName);
                            } else {
                                dataObj.setShowname(inventory.get(S_FULLNAME));
                            }
                            dataObj.setUuid(inventory.get(S_UUID));
                            dataObj.setIndicatorID(indicatorID);
                            indiDataList.add(dataObj);
                        }
                    }
                }
            }
        }

        return indiDataList;
    }

    /**
     * 入参校验的辅助类。
     *
     */
    private static class TopNReqCheckParam {
        /**
         * The parsed request map. invoke reads it once and copies each recognised entry into the
         * fields below.
         */
        private final Map<String, Object> map;
        /**
         * Each of these fields stays null unless its key appears in the map and passes its check.
         */
        private List<Integer> resPeriodInfo;
        private MapFilter filter;
        private String startTime;
        private String endTime;
        private String period;
        private String indicatorid;
        private String resTypeId;

        TopNReqCheckParam(Map<String, Object> map) {
            this.map = map;
        }

        public List<Integer> getResPeriodInfo() {
            return resPeriodInfo;
        }

        public MapFilter getFilter() {
            return filter;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getPeriod() {
            return period;
        }

        public String getIndicatorid() {
            return indicatorid;
        }

        public String getResTypeId() {
            return resTypeId;
        }

        /**
         * Dispatches on exact key names, and unrecognised keys are ignored. The first invalid
         * value throws a 400 ServiceException and stops the scan, leaving later fields unset. It
         * returns this so construction and validation can be chained.
         */
        public TopNReqCheckParam invoke() throws ServiceException {
            for (Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
                 iterator.hasNext(); ) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object obj = entry.getValue();
                if ("startTime".equals(key)) {
                    checkStartTime(obj);
                } else if ("endTime".equals(key)) {
                    checkEndTime(obj);
                } else if ("period".equals(key)) {
                    checkPeriod(obj);
                } else if ("filter".equals(key)) {
                    checkFilter(obj);
                } else if ("resPeriodInfo".equals(key)) {
                    checkPeriodInfo(obj);
                } else if ("indicatorid".equals(key)) {
                    checkIndicatorid(obj);
                } else if ("resTypeId".equals(key)) {
                    checkResTypeId(obj);
                }
            }
            return this;
        }

        private <T> void checkResTypeId(T obj) throws ServiceException {
            // The value must be all digits: "2030" passes, while "20a0", "-1" and "" are rejected.
            // Numbers parsed by JSON pass through toString.
            if (null == obj || !obj.toString().matches("\\d+")) {
                LOGGER.error("[Commonerror]: resTypeId is Illegal");
                throw new ServiceException(BAD_REQUEST, 400);
            }
            resTypeId = obj.toString();
        }

        private <T> void checkIndicatorid(T obj) throws ServiceException {
            if (null == obj || !obj.toString().matches("\\d+")) {
                LOGGER.error("[Commonerror]: indicatorid is Illegal");
                throw new ServiceException(BAD_REQUEST, 400);
            }
            indicatorid = obj.toString();
        }

        private <T> void checkPeriodInfo(T obj) throws ServiceException {
            if (null == obj) {
                LOGGER.error("[Commonerror]: resPeriodInfo is Illegal");
                throw new ServiceException(BAD_REQUEST, 400);
            }
            // A JSON round trip converts the generic list parsed from the request into a
            // List<Integer>.
            resPeriodInfo = JsonUtil.fromJson(JsonUtil.toJson(obj), new TypeRefList());
        }


        private <T> void checkFilter(T obj) throws ServiceException {
            if (null == obj) {
                LOGGER.error("[Commonerror]: filter is Illegal");
                throw new ServiceException(BAD_REQUEST, 400);
            }
            // A JSON round trip converts the nested generic map into a typed MapFilter.
            filter = JsonUtil.fromJson(JsonUtil.toJson(obj), MapFilter.class);
        }

        private <T> void checkPeriod(T obj) throws ServiceException {
            if (null == obj) {
                LOGGER.error("[Commonerror]: period is Illegal");
                throw new ServiceException(BAD_REQUEST, 400);
            }
            // Only null is rejected here. The string is passed on unchanged to the time-setting
            // step.
            period = obj.toString();
        }

        private <T> void checkEndTime(T obj) throws ServiceException {
            if (null == obj) {
                LOGGER.error("[Commonerror]: endTime is Illegal");
                throw new ServiceException(BAD_REQUEST, 400);
            }
            endTime = obj.toString();
        }

        private <T> void checkStartTime(T obj) throws ServiceException {
            if (null == obj) {
                LOGGER.error("[Commonerror]: startTime is Illegal");
                throw new ServiceException(BAD_REQUEST, 400);
            }
            startTime = obj.toString();
        }
    }
}
