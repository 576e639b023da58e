/*
 * Fills the group-by list and, for some resource types, the inventory filter of a MapDataReq from
 * a resource type code. The first setGroupBy picks a fixed list of group-by field codes per type
 * and pairs it with a matching filter: a PTN filter for 2030, a PTN UNI-port filter for 5010, and
 * MapDataReqUtil's IP filter for every other type. The second setGroupBy maps a region level to a
 * field one level deeper through MapConfigUtil's per-type level tables, routes it through
 * MapColorService, and returns the field name for the requested level itself. Both overloads
 * replace the request's group-by list.
 */
package com.huawei.nce.analyzer.utrafficdashboardservice.utils;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapFilter;
import com.misara.cbb.olap.model.MapInvCondition;
import com.misara.cbb.olap.model.MapInvFilter;
import com.misara.srv.config.utils.MapConfigUtil;
import com.misara.srv.config.utils.MapDataReqUtil;
import com.misara.srv.map.service.impl.MapColorService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * GroupByUtil
 *
 */

public final class GroupByUtil {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(GroupByUtil.class);
    
    /**
     * Used both as the first condition's id and inside the criteria text; the criteria refers to
     * conditions by id, so the two must stay equal.
     */
    private static final String CONDITION_ITEM1 = "conditionItem1";
    
    private GroupByUtil() {
    }
    
    /**
     * setGroupBy
     *
     * @param sourchMap sourchMap
     * @param isCity isCity
     * @param type type
     * @param req req
     * @return req  MapDataReq
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    public static MapDataReq setGroupBy(Map<String, String> sourchMap, boolean isCity, String type, MapDataReq req) {
        List<String> groupByList = new ArrayList<>();
        // Literal-first equals means a null type simply falls through to the else branch.
        if ("2030".equals(type)) {
            groupByList.add("1213");
            groupByList.add("1101");
            groupByList.add("1102");
            groupByList.add("1107");
            // The PTN filter is set only for 2030; the other branches set a different filter.
            filterFormatetoPtn(req);
        } else if ("5010".equals(type)) {
            groupByList.add("1100");
            groupByList.add("1101");
            groupByList.add("1102");
            filterFormatetoPtnVuniPort(req);
        } else {
            if ("2080".equals(type)) {
                groupByList.add("1100");
                groupByList.add("1101");
                groupByList.add("1102");
            } else if ("5001".equals(type)) {
                groupByList.add("1100");
                groupByList.add("1007");
                groupByList.add("1010");
                groupByList.add("1107");
            } else {
                // An unrecognised type is only logged: the request still gets an empty group-by
                // list and the IP filter.
                LOGGER.error("[Commonerror]: get resType failed:type is error");
            }
            // For 2080 and 5001 the group-by list is already filled before the filter is applied.
            MapDataReqUtil.filterFormatetoIp(req, isCity, sourchMap.get("cityName"));
        }
        // The group-by list is set in every branch.
        req.setGroupBy(groupByList);
        return req;
    }
    
    /**
     * setGroupBy
     *
     * @param level level
     * @param type type
     * @param req req
     * @param mapColorService mapColorService
     * @return filterName String
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    public static String setGroupBy(String level, String type, MapDataReq req, MapColorService mapColorService) {
        String groupbyField = null;
        int groupByLevel = 1;
        String filterLevel = "1";
        String filterName = null;
        if (StringUtils.isNotBlank(level)) {
            // The group-by level is one below the requested level, capped at 3, e.g. "1" gives 2
            // and "3" gives 4, capped to 3; a blank level gives 1. A non-numeric level throws
            // NumberFormatException.
            groupByLevel = Integer.parseInt(level) + 1;
            if (groupByLevel > 3) {
                groupByLevel = 3;
            }
            // The filter lookup uses the level string as given, unclamped, so "5" groups by level
            // 3 but looks up "5".
            filterLevel = level;
        }
        // Unlike the first overload, type must be non-null here; every type other than 3010, 8004
        // and 8003 uses the 2080 table.
        if (type.equals("3010")) {
            groupbyField = MapConfigUtil.getMaplevel2fieldmap3010().get(String.valueOf(groupByLevel));
            filterName = MapConfigUtil.getMaplevel2fieldmap3010().get(filterLevel);
        } else if (type.equals("8004")) {
            groupbyField = MapConfigUtil.getMaplevel2fieldmap8004().get(String.valueOf(groupByLevel));
            filterName = MapConfigUtil.getMaplevel2fieldmap8004().get(filterLevel);
        } else if (type.equals("8003")) {
            groupbyField = MapConfigUtil.getMaplevel2fieldmap8003().get(String.valueOf(groupByLevel));
            filterName = MapConfigUtil.getMaplevel2fieldmap8003().get(filterLevel);
        } else {
            groupbyField = MapConfigUtil.getMaplevel2fieldmap2080().get(String.valueOf(groupByLevel));
            filterName = MapConfigUtil.getMaplevel2fieldmap2080().get(filterLevel);
        }
        // Side effect: the color service keeps this field as its area property after the call.
        mapColorService.setAreaProperty(groupbyField);
        List<String> groupByList = new ArrayList<>();
        // The group-by field is read back from the service rather than used directly, so the
        // request gets whatever the service stores.
        groupByList.add(mapColorService.getAreaProperty());
        req.setGroupBy(groupByList);
        return filterName;
    }
    
    /**
     * 设置查询条件
     *
     * @param req req
     */
    private static void filterFormatetoPtn(MapDataReq req) {
        // 逻辑表达式
        final MapInvFilter paramfilter = new MapInvFilter();
        // Both conditions must hold; the ids named in this text must match the setId values below.
        paramfilter.setCriteria(CONDITION_ITEM1 + " and conditionItem2");
        
        // 查询条件
        MapInvCondition conditionItem1 = new MapInvCondition();
        conditionItem1.setId(CONDITION_ITEM1);
        // 查询字段[必选][判别MD]
        conditionItem1.setName("1005");
        // 操作符[必选]
        conditionItem1.setOperator("=");
        // 属性值
        conditionItem1.setValue("1");
        
        MapInvCondition conditionItem2 = new MapInvCondition();
        conditionItem2.setId("conditionItem2");
        // 查询字段[必选][设备类型]
        conditionItem2.setName("1104");
        // 操作符[必选]
        conditionItem2.setOperator("=");
        // 属性值
        conditionItem2.setValue("'ptn'");
        
        // List order follows the criteria text; conditions are linked by id, not by position.
        List<MapInvCondition> expressions = new ArrayList<>();
        expressions.add(conditionItem1);
        expressions.add(conditionItem2);
        paramfilter.setCondList(expressions);
        final MapFilter filter = new MapFilter();
        filter.setInvFilter(paramfilter);
        req.setFilter(filter);
    }
    
    /**
     * 设置查询条件
     *
     * @param req req
     */
    private static void filterFormatetoPtnVuniPort(MapDataReq req) {
        // 逻辑表达式
        final MapInvFilter paramfilter = new MapInvFilter();
        // All three conditions are ANDed.
        paramfilter.setCriteria(CONDITION_ITEM1 + " and conditionItem2 and conditionItem3");
        
        // 查询条件
        MapInvCondition conditionItem1 = new MapInvCondition();
        conditionItem1.setId(CONDITION_ITEM1);
        // 查询字段[必选][判别MD]
        conditionItem1.setName("1005");
        // 操作符[必选]
        conditionItem1.setOperator("=");
        // 属性值
        conditionItem1.setValue("1");
        
        MapInvCondition conditionItem2 = new MapInvCondition();
        conditionItem2.setId("conditionItem2");
        // 1009 is a field code compared with the quoted string UNI.
        conditionItem2.setName("1009");
        conditionItem2.setOperator("=");
        // String values carry their own single quotes, while the numeric value "1" of the first
        // condition is left unquoted.
        conditionItem2.setValue("'UNI'");
        
        MapInvCondition conditionItem3 = new MapInvCondition();
        conditionItem3.setId("conditionItem3");
        conditionItem3.setName("1213");
        conditionItem3.setOperator("=");
        // Adds a third condition on field 1213 with the quoted string L3VPNService.
        conditionItem3.setValue("'L3VPNService'");
        
        List<MapInvCondition> expressions = new ArrayList<>();
        expressions.add(conditionItem1);
        expressions.add(conditionItem2);
        expressions.add(conditionItem3);
        paramfilter.setCondList(expressions);
        final MapFilter filter = new MapFilter();
        filter.setInvFilter(paramfilter);
        req.setFilter(filter);
    }
}
