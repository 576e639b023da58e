/*
 * Queries historical outbound pipe traffic for a map view. getRingPortData validates the time ID
 * and every key and value of the parsed source map. It then has getIpFlowReq build an OLAP
 * request, sends that request as a GET to the history REST service and returns the result set as
 * JSON. getIpFlowReq picks the resource type, groups by the city, area and pipe-type properties
 * and defines one summed statistic. It then calls filterFormatetoIp to attach the filter
 * conditions. The only state shared between calls is the static logger and the ObjectMapper that
 * reads responses.
 */
package com.misara.srv.map.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestTransferUtil;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapDataResp;
import com.misara.cbb.olap.model.MapFilter;
import com.misara.cbb.olap.model.MapInvCondition;
import com.misara.cbb.olap.model.MapInvFilter;
import com.misara.srv.config.utils.ExceptionUtil;
import com.misara.srv.config.utils.MapDataReqUtil;
import com.misara.srv.config.utils.ParamCheckUtil;
import com.misara.srv.config.utils.ParamConvertUtil;
import com.misara.srv.map.service.inf.IMapHistoryService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 该接口实现地图的历史数据查询
 */
@Component
public class MapHistoryService implements IMapHistoryService {
    
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MapHistoryService.class);
    
    // 管道属性
    //地市
    private static final String LOCATIONPIPE_CITY_PROPERTY = "1007";
    //区域
    private static final String LOCATIONPIPE_AREA_PROPERTY = "1010";
    //管道类型
    private static final String LOCATIONPIPE_PIPETYPE_PROPERTY = "1011";
    
    //流出流量
    private static final String LOCATIONPIPE_OUTSUM_INDICATOR = "10011";
    
    /**
     * Reused for every response; it maps the service's JSON body onto MapDataResp.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    
    
    /**
     * Any invalid time ID, key or list value stops the call with an info exception carrying code
     * 1000006 and status 403, before any request is built or sent.
     */
    @Override
    public String getRingPortData(String sourchMapStr, String timeId) throws ServiceException {
        
        if (ParamCheckUtil.checkParaInvalid(timeId)) {
            throw ExceptionUtil.infoException("operate report template fail.", "1000006",
                    403);
        }
        // Keys are resource IDs and each value is a list of indicator IDs; the indicator lists are
        // only validated here, because the request builder reads just the keys.
        Map<String, List<String>> sourchMap = ParamConvertUtil.convertToMapList(sourchMapStr);
        
        for (Map.Entry<String, List<String>> mapEntry : sourchMap.entrySet()) {
            if (ParamCheckUtil.checkParaInvalid(mapEntry.getKey())) {
                throw ExceptionUtil.infoException("operate report template fail.",
                        "1000006", 403);
            }
            List<String> indiList = mapEntry.getValue();
            for (String strValue : indiList) {
                if (ParamCheckUtil.checkParaInvalid(strValue)) {
                    throw ExceptionUtil.infoException("operate report template fail.",
                            "1000006", 403);
                }
            }
        }
        
        // 根据资源ID和指标ID组装查询请求
        MapDataReq req = this.getIpFlowReq(sourchMap, timeId);
        // 查询数据
        MapDataResp resp = null;
        //result entity
        List<Object> resList = new ArrayList<Object>();
        // The whole request travels as one query parameter named request, holding the lower-cased
        // transferred form of the MapDataReq.
        RestfulParametes restfulParametes = new RestfulParametes();
        try {
            // 转换成URL请求
            String reqJSON = MapUtil.toLowerCase(RestTransferUtil.tansferRequest(req));
            LOGGER.warn("[Commoninfo]: get history data by req: {}", reqJSON);
            // 组装请求
            restfulParametes.put("request", reqJSON);
            // Blocking GET through the platform REST proxy; a ServiceException raised here is
            // logged and rethrown unchanged.
            RestfulResponse response = (new RestAdapter(RestfulBackendProxy.getRestful()))
                    .get("/rest/misara/svc-history/v1/datas/olap", restfulParametes);
            // 打印获取的数据
            LOGGER.warn("[Commoninfo]: get history data from service: {}", response.getResponseContent());
            // 转换以一下数据
            resp = mapper.readValue(response.getResponseContent(), MapDataResp.class);
            // The result set is wrapped in a one-element list. A failed call or an answer that
            // cannot be read reaches the caller as a ServiceException.
            resList.add(resp.getResultSet());
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: get map data from srv failed {}", e.getMessage());
            throw e;
        } catch (JsonParseException e) {
            // JsonParseException and JsonMappingException are subclasses of IOException, so their
            // catches must come before the IOException one or the compiler rejects them; all three
            // are wrapped so callers see only ServiceException.
            LOGGER.error("[ServiceException]: get map data from srv failed JsonParseException: {}", e.getMessage());
            throw new ServiceException(e);
        } catch (JsonMappingException e) {
            LOGGER.error("[ServiceException]: get map data from srv failed JsonMappingException:{}", e.getMessage());
            throw new ServiceException(e);
        } catch (IOException e) {
            LOGGER.error("[ServiceException]: get map data from srv failed IOException: {}", e.getMessage());
            throw new ServiceException(e);
        }
        // Returns a JSON array holding a single element, the result set, shaped like [resultSet].
        return JsonUtil.toJson(resList);
        
    }
    
    
    /**
     * 获取流量数据，只需要出流量数据即可
     */
    private MapDataReq getIpFlowReq(Map<String, List<String>> sourchMap, String timeId) throws ServiceException {
        
        LOGGER.debug("getAllFlowReq:{}", sourchMap.toString());
        // Walks all entries and keeps only the last key in the map's iteration order, so with
        // several resource IDs the choice depends on how the parsed map orders them.
        Iterator<Map.Entry<String, List<String>>> it = sourchMap.entrySet().iterator();
        String resID = null;
        // 取最后一个资源ID作为类型
        while (it.hasNext()) {
            Map.Entry<String, List<String>> ent = it.next();
            resID = ent.getKey();
        }
        
        String type = null;
        // 请求的格式：
        MapDataReq req = new MapDataReq();
        // A null or empty key yields a bare MapDataReq with no time, type, grouping, statistic or
        // filter, and that request is still returned and sent.
        if (null != resID && !resID.isEmpty()) {
            type = resID;
            // 组装数据
            //设置查询日期
            MapDataReqUtil.setQueryTimeOfDay(req, timeId);
            //设置查询类型
            req.setType(type);
            //设置查询组别
            List<String> groupByList = new ArrayList<String>();
            // 地市属性
            groupByList.add(LOCATIONPIPE_CITY_PROPERTY);
            // 区域属性
            groupByList.add(LOCATIONPIPE_AREA_PROPERTY);
            // 管道属性
            groupByList.add(LOCATIONPIPE_PIPETYPE_PROPERTY);
            // Rows are aggregated per combination of the three properties, in this order.
            req.setGroupBy(groupByList);
            //设置查询统计信息
            List<HashMap<String, String>> statList = new ArrayList<HashMap<String, String>>();
            //流出流量
            HashMap<String, String> outFlowStatMap = new HashMap<String, String>();
            // The single statistic is exposed under the name allflow.
            outFlowStatMap.put("name", "allflow");
            // The column name is built as R + type + _I + indicator, with nulls counted as zero;
            // for type X the formula reads SUM(CASE WHEN RX_I10011 IS NULL THEN 0 ELSE RX_I10011
            // END).
            outFlowStatMap.put("formula",
                    "SUM(CASE WHEN R" + type + "_I" + LOCATIONPIPE_OUTSUM_INDICATOR + " IS NULL THEN 0 ELSE R"
                            + type + "_I" + LOCATIONPIPE_OUTSUM_INDICATOR + " END)");
            statList.add(outFlowStatMap);
            req.setStat(statList);
            
            //设置查询过滤条件
            req = this.filterFormatetoIp(req, false, null);
            
            // The filter was attached with isCity false, so the returned request is filtered only
            // by conditionItem3.
            return req;
        } else {
            LOGGER.error("[Commonerror]: get type failed:type is null");
            return req;
        }
        
    }
    
    /**
     * 格式化请求参数用于获取图形的 过滤条件参数
     */
    private MapDataReq filterFormatetoIp(MapDataReq req, boolean isCity, String cityName) {
        // Builds one filter whose criteria string refers to conditions by id; the ids set on the
        // conditions must match the names used in that string.
        MapFilter filter = new MapFilter();
        MapInvFilter invparaFilter = new MapInvFilter();
        List<MapInvCondition> invExpressions = new ArrayList<MapInvCondition>();
        MapInvCondition invItem = new MapInvCondition();
        MapInvCondition invItem2 = new MapInvCondition();
        MapInvCondition invItem3 = new MapInvCondition();
        
        StringBuffer cityNamebuffer = new StringBuffer();
        
        //设置切换城市时，数据切换
        if (isCity) {
            // City mode: all three conditions must hold, with conditionItem1 fixing property 1005
            // to 1 and conditionItem2 matching property 1101 against the city name.
            invparaFilter.setCriteria("conditionItem1 and conditionItem2 and conditionItem3");
            
            //过滤条件1
            invItem.setId("conditionItem1");
            invItem.setName("1005");
            invItem.setOperator("=");
            invItem.setValue("1");
            
            invExpressions.add(invItem);
            
            //过滤条件2 城市
            invItem2.setId("conditionItem2");
            invItem2.setName("1101");
            invItem2.setOperator("=");
            // cityName is inserted as is between single quotes, so Lanzhou becomes 'Lanzhou' and a
            // null cityName becomes 'null'.
            cityNamebuffer.append('\'').append(cityName).append('\'');
            invItem2.setValue(cityNamebuffer.toString());
            invExpressions.add(invItem2);
        } else {
            //默认显示全域数据
            invparaFilter.setCriteria("conditionItem3");
        }
        
        //过滤条件3
        invItem3.setId("conditionItem3");
        //类型5001不设置该过滤条件
        if (!req.getType().equals("5001")) {
            // For every type except 5001, conditionItem3 compares property 1007, the
            // LOCATIONPIPE_CITY_PROPERTY code, with the quoted literal 'UNI'.
            invItem3.setName("1007");
            invItem3.setOperator("=");
            invItem3.setValue("'UNI'");
        }
        // conditionItem3 is added in both branches; for type 5001 it carries only its id.
        invExpressions.add(invItem3);
        
        //添加过滤条件
        invparaFilter.setCondList(invExpressions);
        filter.setInvFilter(invparaFilter);
        
        // Replaces any earlier filter on req and returns the same instance that was passed in.
        req.setFilter(filter);
        
        return req;
    }
    
}
