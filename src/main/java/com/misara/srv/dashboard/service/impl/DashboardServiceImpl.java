/*
 * Answers a top-N dashboard query. For each indicator listed under the first resource type in the
 * condition map, it builds an OLAP request that ranks resources by that indicator's value, sends
 * it to the svc-history OLAP REST endpoint and reshapes the returned rows into string maps.
 * queryRingTopNData validates its inputs and calls getTopNQueryReqParam for the ranked, grouped
 * request. It then adds a ring-type filter, plus an area filter when an area is given, and passes
 * the result set to getIndiTopNData. The returned list holds one map per indicator, in indicator
 * order, and any invalid parameter makes the whole call return null.
 */
package com.misara.srv.dashboard.service.impl;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.utrafficdashboardservice.model.SourchMap;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestTransferUtil;
import com.misara.cbb.olap.model.MapDataItem;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapDataResp;
import com.misara.cbb.olap.model.MapFilter;
import com.misara.cbb.olap.model.MapResult;
import com.misara.cbb.pubbean.threshold.IndicatorThreshold;
import com.misara.cbb.sysconfig.module.util.ModelSrvUtil;
import com.misara.srv.config.utils.MapDataReqUtil;
import com.misara.srv.config.utils.ParamCheckUtil;
import com.misara.srv.config.utils.ThresholdUtil;
import com.misara.srv.dashboard.service.inf.IDashboardService;
import com.misara.srv.map.service.impl.MapUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Component;

/**
 * topN数据查询
 */
@Component
public class DashboardServiceImpl implements IDashboardService {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DashboardServiceImpl.class);

    /**
     * Inventory property IDs used both as the request's group-by columns and as keys when reading
     * each row's inventory, so the two uses must stay in step.
     */
    private static final String S_SHOWNAME = "1002";
    private static final String S_UUID = "1004";

    /**
     * topN数据查询
     *
     * @param topn         查询top个数
     * @param ringType     链路类型
     * @param qualityType  质量类型
     * @param conditionMap 资源对象和指标
     * @param area         地域
     * @return 同条件的top数据
     */
    @Override
    public List<Map<String, List<Map<String, String>>>> queryRingTopNData(String topn, String ringType,
                                                                          String qualityType, SourchMap conditionMap, String area) throws ServiceException {
        // topn数校验
        if (!ParamCheckUtil.filterInt(topn)) {
            LOGGER.error("[Commonerror]: topn is Illegal {}", topn);
            // Validation failures return null rather than an empty list, so callers must handle
            // null separately from "no data".
            return null;
        }
        // ringType参数校验
        if (!ParamCheckUtil.filterString(ringType)) {
            LOGGER.error("[Commonerror]: ringType is Illegal {}", ringType);
            return null;
        }
        String resTypeID = null;
        List<Object> indiList = new ArrayList<>();
        // With an empty condition map resTypeID stays null and the method ends in the final else
        // branch, returning null.
        if (conditionMap.size() > 0) {
            // 取conditionMap的第一个key作为资源类型ID
            Set<String> keySet = conditionMap.keySet();
            // Only the key the map's iterator yields first is used; any further entries in the
            // condition map are ignored.
            resTypeID = keySet.iterator().next();

            // 资源对象校验
            if (!ParamCheckUtil.filterInt(resTypeID)) {
                LOGGER.error("[Commonerror]: resTypeID is Illegal {}", resTypeID);
                return null;
            }

            // Unchecked cast: the value for the resource type is expected to be a list whose
            // elements become indicator IDs through toString.
            indiList = (List<Object>) conditionMap.get(resTypeID);
        }
        /*
        [Method]构造MapDataReq指标查询参数
         */
        if (resTypeID != null && !resTypeID.isEmpty()) {
            // Thresholds are loaded once per resource type and looked up by integer indicator ID
            // inside the loop.
            Map<Integer, IndicatorThreshold> thresholdMap = ThresholdUtil.getThresholdMap(resTypeID);
            List<Map<String, List<Map<String, String>>>> retList = new ArrayList<>(indiList.size());
            for (Object obj : indiList) {
                String indID = Objects.toString(obj);
                // 指标校验
                boolean isValid = ParamCheckUtil.filterString(indID);
                if (!isValid) {
                    LOGGER.error("[Commonerror]: indID is Illegal {}", indID);
                    // One invalid indicator discards the results already gathered for earlier
                    // indicators in this call.
                    return null;
                }

                IndicatorThreshold indicatorThreshold = thresholdMap.get(Integer.valueOf(indID));
                // 获取指标自定义阈值
                List<Map<String, String>> lIndiThreshold = ThresholdUtil.parseIndiThresholdMap(indicatorThreshold);

                // 构造top资源指标值的查询参数
                MapDataReq req = getTopNQueryReqParam(Integer.valueOf(topn), resTypeID, indID);

                // The window is read back from the request after getTopNQueryReqParam has set it,
                // so the echoed queryTime matches exactly what was queried.
                String startTimeStamp = String.valueOf(req.getStartTime());
                String endTimeStamp = String.valueOf(req.getEndTime());
                List<Map<String, String>> times = new ArrayList<>();
                Map<String, String> tmp = new HashMap<>();
                tmp.put("startTime", startTimeStamp);
                tmp.put("endTime", endTimeStamp);
                times.add(tmp);
                MapFilter filter = new MapFilter();
                // Base filter: inventory property 1012 must equal the quoted ring type, with the
                // condition named "conditionItem" in the filter expression.
                filter.setInvFilter(MapDataReqUtil.buildMapInvFilter("conditionItem",
                        MapDataReqUtil.buildMapInvCondition("conditionItem", "1012",
                                "=", "'" + ringType + "'")));
                // With an area, the filter is replaced by "conditionItem and areaCondition". The
                // area property ID comes from the resource model, and the area value is escaped
                // and wrapped in % for a substring match, e.g. area O'Hara becomes '%O''Hara%'.
                if (area != null) {
                    int areaProperty = ModelSrvUtil.getInstance().getAreaProperty(Integer.parseInt(resTypeID));
                    filter.setInvFilter(MapDataReqUtil.buildMapInvFilter("conditionItem and areaCondition",
                            MapDataReqUtil.buildMapInvCondition("conditionItem", "1012",
                                    "=", "'" + ringType + "'"),
                            MapDataReqUtil.buildMapInvCondition("areaCondition", String.valueOf(areaProperty),
                                    "like", "'%" + escapeLiteral(area) + "%'")));
                }

                req.setFilter(filter);
                RestfulParametes restfulParametes = new RestfulParametes();
                Map<String, List<Map<String, String>>> retMap = new HashMap<>();
                try {
                    // The request is serialized, passed through MapUtil.toLowerCase and sent as
                    // the "request" query parameter of a GET.
                    String json = MapUtil.toLowerCase(RestTransferUtil.tansferRequest(req));
                    LOGGER.warn("[Commoninfo]: map topn data by req: {}", json);
                    restfulParametes.put("request", json);
                    RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get("/rest/misara/svc-history/v1/datas/olap", restfulParametes);
                    LOGGER.warn("[Commoninfo]: look topn data return");
                    MapDataResp resp = JsonUtil.fromJson(response.getResponseContent(), MapDataResp.class);

                    List<MapResult> resultList = resp.getResultSet();
                    if (CollectionUtils.isNotEmpty(resultList)) {
                        // 解析查询结果
                        List<Map<String, String>> indiDataList = getIndiTopNData(resultList, indID);
                        // The map is filled only when at least one row carries a value for this
                        // indicator. Otherwise it stays empty but is still added below, which
                        // keeps positions aligned with the indicator list.
                        if (CollectionUtils.isNotEmpty(indiDataList)) {
                            retMap.put("indiData", indiDataList);
                            retMap.put("throldValue", lIndiThreshold);
                            retMap.put("queryTime", times);
                        }
                    }
                } catch (ServiceException e) {
                    // A failed query is logged and swallowed; this indicator gets an empty map and
                    // the loop moves on to the next one.
                    LOGGER.error("[ServiceException]: look topn data failed");

                }
                retList.add(retMap);
            }

            return retList;

        } else {
            LOGGER.error("[NULL], resTypeID == null || resTypeID.isEmpty() ");
            return null;
        }
    }

    /**
     * 转义字符串常量中的反斜杠和单引号
     *
     * @param value 原始值
     * @return 转义后的值
     */
    private static String escapeLiteral(String value) {
        // Backslashes and single quotes are doubled for use inside a quoted filter literal, e.g.
        // a\b'c becomes a\\b''c.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 获取指标对应topN数据值
     *
     * @param resultList resultList.inventory 库存属性
     *                   resultList.data 指标
     * @param indID      指标ID
     * @return 指标对应topN数据值
     */
    private List<Map<String, String>> getIndiTopNData(List<MapResult> resultList, String indID) {
        // Flattens the rows of every result into one list. A row is kept only when its data map
        // holds a non-null value under the indicator ID.
        List<Map<String, String>> indiDataList = new ArrayList<>();
        for (MapResult item : resultList) {
            List<MapDataItem> rowItems = item.getRows();
            if (CollectionUtils.isNotEmpty(rowItems)) {
                for (MapDataItem dataItem : rowItems) {
                    Map<String, Double> dataMap = dataItem.getData();
                    Map<String, String> inventoryMap = dataItem.getInventory();
                    Map<String, String> indiDataMap = new HashMap<>();

                    // Showname and uuid come from the inventory under the same IDs the request
                    // grouped by; either is null when the row's inventory lacks it.
                    indiDataMap.put("showname", inventoryMap.get(S_SHOWNAME));
                    indiDataMap.put("uuid", inventoryMap.get(S_UUID));
                    indiDataMap.put("indicatorID", indID);
                    // 指标值为-1时，显示为null
                    if (MapUtils.isNotEmpty(dataMap) && dataMap.get(indID) != null) {
                        // The Double is unboxed and compared numerically with -1, the marker the
                        // stat formula puts in place of negative values; such rows are reported as
                        // the string "null".
                        if (-1 == dataMap.get(indID)) {
                            indiDataMap.put("value", "null");
                        } else {
                            indiDataMap.put("value", dataMap.get(indID).toString());
                        }
                        indiDataList.add(indiDataMap);
                    }
                }
            }
        }
        return indiDataList;
    }

    /**
     * 获取查询指标请求参数
     *
     * @param topn       取前几个
     * @param resTypeID  资源类型ID
     * @param indID      指标ID
     * @return 请求参数
     */
    private MapDataReq getTopNQueryReqParam(Integer topn, String resTypeID, String indID) throws ServiceException {
        // Builds a request that ranks resources of one type by one indicator, largest first, and
        // caps the rows at topn. The query window comes from MapDataReqUtil.setQueryTime15Minutes.
        MapDataReq req = new MapDataReq();
        // 设置resTypeID
        req.setType(resTypeID);
        // 设置查询开始结束时间
        MapDataReqUtil.setQueryTime15Minutes(req, resTypeID);
        // 设置查询范围
        req.setRange(MapDataReqUtil.buildMapRange(0, topn - 1));
        // 设置查询排序和方式
        req.setOrder(MapDataReqUtil.buildMapOrder("desc", MapDataReqUtil.buildMapColumn(indID, "data")));
        // 设置查询分组名称
        req.setGroupBy(Arrays.asList(S_SHOWNAME, S_UUID));

        // 设置查询结果格式，负值统一记为-1
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("name", indID);
        // The column name is built as R<type>_I<indicator>, e.g. type 2080 and indicator 3 give
        // max(case when R2080_I3 >= 0 then R2080_I3 else -1 end). Each resource gets its maximum
        // non-negative value, or -1 when it has none.
        statMap.put("formula", "max(case when R" + resTypeID + "_I" + indID + " >= 0 then R" + resTypeID
                + "_I" + indID + " else -1 end)");
        req.setStat(Arrays.asList(statMap));

        return req;
    }
}
