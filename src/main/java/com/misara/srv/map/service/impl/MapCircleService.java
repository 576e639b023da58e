/*
 * Builds an OLAP query for one resource type over the 15-minute window set by MapDataReqUtil,
 * grouped by a caller-chosen inventory property and optionally limited to areas matching a
 * substring, then turns each row's poor, general and good counts into percentage shares.
 * getCircleData does the whole path; escapeLiteral only prepares the area text for the LIKE
 * pattern. Invalid input yields null rather than an empty list.
 */
package com.misara.srv.map.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestTransferUtil;
import com.misara.cbb.olap.model.MapDataItem;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapDataResp;
import com.misara.cbb.olap.model.MapFilter;
import com.misara.cbb.olap.model.MapResult;
import com.misara.cbb.olap.util.OLAPUtil;
import com.misara.cbb.sysconfig.module.util.ModelSrvUtil;
import com.misara.srv.config.utils.FormulaUtil;
import com.misara.srv.config.utils.MapDataReqUtil;
import com.misara.srv.config.utils.ParamCheckUtil;
import com.misara.srv.config.utils.ParamConvertUtil;
import com.misara.srv.map.service.inf.IMapCircleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Component;

@Component
public class MapCircleService implements IMapCircleService {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MapCircleService.class);

    private static final int DEFAULT_COLLECTION_SIZE = 1000;

    /**
     * Only the first entry returned by the condition map's iterator is used: its key becomes the
     * resource type and its value the indicator ids, so further entries are ignored. An empty map
     * queries nothing and returns null.
     */
    @Override
    public List<Map<String, String>> getCircleData(String groupbyProp, String conditionMapStr, String area) throws ServiceException {
        if (!ParamCheckUtil.filterString(groupbyProp)) {
            LOGGER.error("[Commonerror]: groupbyProp is Illegal {}", groupbyProp);
            return null;
        }
        Map<String, List<String>> conditionMap = ParamConvertUtil.convertToMapList(conditionMapStr);
        String resTypeID = null;
        List<String> indiList = new ArrayList<String>();
        if (MapUtils.isNotEmpty(conditionMap)) {
            Map.Entry<String, List<String>> entry = conditionMap.entrySet().iterator().next();
            resTypeID = entry.getKey();
            if (!ParamCheckUtil.filterString(resTypeID)) {
                LOGGER.error("[Commonerror]: resTypeID is Illegal {}", resTypeID);
                return null;
            }
            indiList = entry.getValue();
        }
        //查询参数
        if (resTypeID == null || resTypeID.isEmpty()) {
            LOGGER.warn("[NULL], resTypeID == null or resTypeID.isEmpty() ");
            return null;
        } else {
            MapDataReq req = new MapDataReq();
            req.setType(resTypeID);

            MapDataReqUtil.setQueryTime15Minutes(req, resTypeID);

            // 获取groupByProperty
            List<String> groupByList = new ArrayList<String>();
            // The same property also serves as the inventory key read back from each row below.
            groupByList.add(groupbyProp);

            req.setGroupBy(groupByList);
            if (area != null) {
                // resTypeID must parse as an integer here; the returned attribute id becomes the
                // field of a LIKE '%area%' inventory condition.
                int areaProperty = ModelSrvUtil.getInstance().getAreaProperty(Integer.parseInt(resTypeID));
                MapFilter filter = new MapFilter();
                filter.setInvFilter(
                        MapDataReqUtil.buildMapInvFilter("areaCondition",
                                MapDataReqUtil.buildMapInvCondition("areaCondition", String.valueOf(areaProperty), "like", "'%" + escapeLiteral(area) + "%'")
                        )
                );

                req.setFilter(filter);
            }
            List<HashMap<String, String>> statList = FormulaUtil.formulaList(resTypeID, indiList);
            req.setStat(statList);

            // Gets one map per row and indicator, so 3 rows and 2 indicators yield 6 maps.
            List<Map<String, String>> resList = new ArrayList<Map<String, String>>(DEFAULT_COLLECTION_SIZE);
            try {
                MapDataReq lowerCaseReq = JsonUtil.fromJson(MapUtil.toLowerCase(JsonUtil.toJson(req)), MapDataReq.class);
                LOGGER.error("[Commoninfo]: getCircleData req: {}", RestTransferUtil.tansferRequest(lowerCaseReq));

                MapDataResp resp = OLAPUtil.getInstance().queryOLAP(lowerCaseReq);

                LOGGER.error("[Commoninfo]: map pie data from service: {}", resp);

                List<MapResult> mapResultList = resp.getResultSet();
                for (MapResult mapResult : mapResultList) {
                    List<MapDataItem> rowList = mapResult.getRows();
                    for (MapDataItem row : rowList) {
                        //解析数据
                        Map<String, String> invMap = row.getInventory();
                        String inventory = invMap.get(groupbyProp);

                        Map<String, Double> dataMap = row.getData();
                        for (String inID : indiList) {
                            // Ids are checked while rows are parsed, so an illegal id returns null
                            // even after earlier maps were built.
                            if (!ParamCheckUtil.filterString(inID)) {
                                LOGGER.error("[Commonerror]: inID is Illegal {}", inID);
                                return null;
                            }
                            Double flossPoor = dataMap.get("poor_" + inID);
                            Double flossGeneral = dataMap.get("general_" + inID);
                            Double flossGood = dataMap.get("good_" + inID);

                            Map<String, String> reMap = new HashMap<String, String>();
                            // 转化占比数据
                            Double flossTotal = flossPoor + flossGeneral + flossGood;

                            // Shares are percentages of the three counts' total: poor 1, general 1
                            // and good 2 give pr 25.0, gl 25.0 and gd 50.0. A total of 0 or less
                            // is reported as fully good.
                            if (flossTotal > 0) {
                                Double fPoorProportion = flossPoor / flossTotal * 100;
                                Double fGeneralProportion = flossGeneral / flossTotal * 100;
                                Double fGoodProportion = flossGood / flossTotal * 100;
                                reMap.put("pr", fPoorProportion.toString());
                                reMap.put("gl", fGeneralProportion.toString());
                                reMap.put("gd", fGoodProportion.toString());
                            } else {
                                reMap.put("pr", "0.0");
                                reMap.put("gl", "0.0");
                                reMap.put("gd", "100.00");
                            }

                            reMap.put("id", inID);
                            reMap.put("inventory", inventory);
                            resList.add(reMap);
                        }
                    }
                }
                return resList;
            } catch (ServiceException e) {
                LOGGER.error("[ServiceException]: get map pie data from srv failed {}", e.getMessage());
                // An OLAP failure reaches the caller instead of an empty or partial list.
                throw e;
            }
        }
    }

    /**
     * Doubles each backslash and each single quote in the area text before it is wrapped in
     * '%...%', e.g. x'y becomes x''y.
     */
    private static String escapeLiteral(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
