/*
 * Serves dashboard configuration data and answers through REST calls, local configuration lookups
 * and the inventory service. It fetches the collection period, with a fallback. It computes the
 * last complete data time for flow and quality resource types. It lists supported resource types
 * and their indicators. It runs a paged inventory query and reshapes the rows into column-ordered
 * JSON. It also reads and writes the region map configuration. getLastTime first checks its
 * parameter string, then uses setLastDate and collTime to clamp each type's time. Parameter errors
 * are ServiceExceptions built by infoException with code 100400 and HTTP status 400.
 */
package com.lorronor.srv.config.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.biz.util.CollectionUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.utrafficdashboardservice.model.IndicatorBean;
import com.huawei.clouddragon.utrafficdashboardservice.model.RestypeBean;
import com.huawei.clouddragon.utrafficdashboardservice.model.SysCfgPara;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.nce.analyzer.utrafficdashboardservice.config.Parse4LocalQueryFields;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvDatas;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvDsrcService;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.RestTransferUtil;
import com.lorronor.srv.config.service.inf.IConfigService;
import com.lorronor.srv.config.utils.MapUtil;
import com.lorronor.srv.config.utils.ParamCheckUtil;
import com.lorronor.srv.config.utils.ParamConvertUtil;
import com.lorronor.srv.config.utils.Period;
import com.lorronor.srv.config.utils.TimeUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 参数配置服务实现.
 */
@Component
public class ConfigServiceRestImpl implements IConfigService {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ConfigServiceRestImpl.class);
    /**
     * Five minutes in milliseconds (300000). setLastDate subtracts it from the current time, so a
     * time slot counts as complete only after this delay plus one period.
     */
    private static final long OUTTIME = 5 * 60 * 1000;
    /**
     * Returned by getPriod when the response is null, when the call fails, or when the content
     * cannot be parsed.
     */
    private static final String DEFAULT_PRIOD = "15";
    /**
     * Upper bound on the length of the getLastTime parameter string, checked before any conversion
     * is attempted.
     */
    private static final int MAX_SOURCHMAP_LENGTH = 8192;

    /**
     * Used only in getPriod, to read the response content as a single String value.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String SHOWNAME = "showName";
    private static final String AREA2 = "area2";
    private static final String UUID = "uuid";
    private static final String DSRCRESID = "dsrcResID";
    private static final String DESC = "desc";
    private static final String ASC = "asc";

    /**
     * The message and code shared by every parameter failure in getLastTime, and by the searchKey
     * failure in getInventory.
     */
    private static final String PARAM_ERROR_MSG = "Params Exception";
    private static final String PARAM_ERROR_CODE = "100400";


    /**
     * Keeps the generic element type List<SysCfgPara> at runtime, so getRegionMapConfig can
     * deserialize the JSON array into typed objects.
     */
    private static class RegionMapConfigList extends TypeReference<List<SysCfgPara>> {
    }

    /**
     * 查询数据采集周期.
     *
     * @return 采集周期，查询失败时返回默认值
     * @throws ServiceException 服务异常
     */
    @Override
    public String getPriod() throws ServiceException {
        try {
            RestfulParametes restfulParametes = new RestfulParametes();
            // A new RestAdapter is built on each call around the backend proxy's REST client; no
            // parameters are added to the request.
            RestfulResponse response = (new RestAdapter(RestfulBackendProxy.getRestful()))
                    .get("/rest/utrafficdashboardservice/v1/config/priod", restfulParametes);
            LOGGER.warn("[Commoninfo]: look flow data by resp: {}", JsonUtil.toJson(response));
            if (response == null) {
                return DEFAULT_PRIOD;
            }
            return MAPPER.readValue(response.getResponseContent(), String.class);
        } catch (ServiceException | IOException e) {
            LOGGER.error("[ServiceException]: JsonParseException---");
            return DEFAULT_PRIOD;
        }
    }

    /**
     * 查询地图初始选择框.
     *
     * @return 始终返回null
     * @throws ServiceException 服务异常
     */
    @Override
    public Map<String, List<String>> getResIndInfo() throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        try {
            LOGGER.warn("[Commoninfo]: map flow data by req: {}", RestTransferUtil.tansferRequest("test"));
            restfulParametes.put("request", RestTransferUtil.tansferRequest("test"));
            // The response from this call is only logged; the method's result does not depend on
            // it.
            RestfulResponse response = (new RestAdapter(RestfulBackendProxy.getRestful())).get("/rest/misara/srv/sysconfig/map/sourch", restfulParametes);
            LOGGER.warn("[Commoninfo]: look flow data by req: {}", restfulParametes);
            LOGGER.warn("[Commoninfo]: look flow data by resp: {}", response);
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: e.printStackTrace()---");
        }
        return null;
    }

    /**
     * Returns epoch-millisecond strings under "flowTime" and/or "qualityTime". If the input has
     * neither "flowResType" nor "qualityResType", the map comes back empty.
     */
    @Override
    public Map<String, String> getLastTime(String sourchMapStr) throws ServiceException {

        Map<String, String> sourchMap = getLastTimeParamCheck(sourchMapStr);


        Map<String, String> dateMap = new HashMap<>();
        // The two branches are independent. An input with both type keys fills both entries, and a
        // missing period for either one throws.
        if (sourchMap.containsKey("flowResType")) {
            queryFlowLastTime(sourchMap, dateMap);
        }
        if (sourchMap.containsKey("qualityResType")) {
            queryQualityLastTime(sourchMap, dateMap);
        }

        return dateMap;
    }

    private void queryQualityLastTime(Map<String, String> sourchMap, Map<String, String> dateMap) throws ServiceException {

        String qualityResType = sourchMap.get("qualityResType");
        String tempQualityPeriod = sourchMap.get("qualityPeriod");
        // The parameter check has already made a given value numeric; a missing one is a
        // parameter error, so one too large for int is the only way parseInt fails.
        if (tempQualityPeriod == null) {
            LOGGER.error("param error qualityPeriod: NULL");
            throw infoException(PARAM_ERROR_MSG, PARAM_ERROR_CODE, 400);
        }
        int qualityPeriod = Integer.parseInt(tempQualityPeriod);
        String qualityTime = sourchMap.get("qualityTime");

        // Stays an empty string when the period matches no Period value. collTime then falls into
        // its default 15-minute alignment.
        long lastQualityTime = 0;

        String qualityPeriodStr = "";
        List<Period> periods = Arrays.asList(Period.values());
        for (Period period : periods) {
            if (qualityPeriod == period.getValue()) {
                qualityPeriodStr = period.getFlag();
                break;
            }
        }

        // The result is the smallest of three values: the stored latest time, the newest complete
        // slot, and qualityTime when it is given.
        lastQualityTime = setLastDate(qualityResType, qualityPeriodStr, qualityTime, qualityPeriod);
        dateMap.put("qualityTime", Long.toString(lastQualityTime));
    }

    private void queryFlowLastTime(Map<String, String> sourchMap, Map<String, String> dateMap) throws ServiceException {
        String flowResType = sourchMap.get("flowResType");
        String tempFlowPeriod = sourchMap.get("flowPeriod");
        if (tempFlowPeriod == null) {
            LOGGER.error("param error flowPeriod: NULL");
            throw infoException(PARAM_ERROR_MSG, PARAM_ERROR_CODE, 400);
        }
        int flowPeriod = Integer.parseInt(tempFlowPeriod);
        String flowTime = sourchMap.get("flowTime");

        // Same flow as queryQualityLastTime, applied to the flow keys.
        long lastFlowTime = 0;

        String flowPeriodStr = "";
        List<Period> periods = Arrays.asList(Period.values());
        for (Period period : periods) {
            if (flowPeriod == period.getValue()) {
                flowPeriodStr = period.getFlag();
                break;
            }
        }

        lastFlowTime = setLastDate(flowResType, flowPeriodStr, flowTime, flowPeriod);
        dateMap.put("flowTime", Long.toString(lastFlowTime));
    }

    /**
     * Rejects blank or oversized input, a map that cannot be converted, null values, keys or
     * values that fail the character check, and non-numeric period or time values. Every failure
     * becomes the same 400 error with code 100400.
     */
    private Map<String, String> getLastTimeParamCheck(String sourchMapStr) throws ServiceException {

        // isBlank also covers null, so the length check after it never sees a null string.
        if (StringUtils.isBlank(sourchMapStr) || sourchMapStr.length() > MAX_SOURCHMAP_LENGTH) {
            LOGGER.error("param error sourchMapStr: {}", sourchMapStr);
            throw infoException(PARAM_ERROR_MSG, PARAM_ERROR_CODE, 400);
        }

        Map<String, String> sourchMap = null;
        // A null result means the string could not be turned into a map; it is rejected like every
        // other parameter error.
        sourchMap = ParamConvertUtil.convertToMap(sourchMapStr);
        if (sourchMap == null) {
            LOGGER.error("param error sourchMap: NULL");
            throw infoException(PARAM_ERROR_MSG, PARAM_ERROR_CODE, 400);
        }

        // Every entry is checked, and the first failing entry throws, so no partial map is
        // returned.
        for (Map.Entry<String, String> entry : sourchMap.entrySet()) {
            if (null == entry.getValue()
                    || ParamCheckUtil.checkParaInvalid(entry.getKey())
                    || ParamCheckUtil.checkParaInvalid(entry.getValue())) {
                LOGGER.error("param error key: {}, value: {}", entry.getKey(), entry.getValue());
                throw infoException(PARAM_ERROR_MSG, PARAM_ERROR_CODE, 400);
            }
            // StringUtils.isNumeric accepts only digits. "-5", "1.5" and "" are therefore
            // rejected, which keeps the later parseInt and parseLong calls from seeing signs or
            // decimals.
            if (("flowPeriod".equals(entry.getKey()) || "qualityPeriod".equals(entry.getKey())
                    || "flowTime".equals(entry.getKey()) || "qualityTime".equals(entry.getKey()))
                    && !StringUtils.isNumeric(entry.getValue())) {
                LOGGER.error("param error key: {}, value: {}", entry.getKey(), entry.getValue());
                throw infoException(PARAM_ERROR_MSG, PARAM_ERROR_CODE, 400);
            }
        }
        return sourchMap;
    }

    /**
     * periods is multiplied by 1000, so it is treated as seconds. Example with timeType "m": now
     * 10:27:30 and periods 900 give 10:27:30 − 300 s − 900 s = 10:12:30, which aligns down to
     * 10:00:00. A stored lastTime of 10:15:00 is then lowered to 10:00:00.
     */
    private long setLastDate(String resType, String timeType, String time, int periods) throws ServiceException {
        long lastTime = TimeUtil.getLatestDateTime(resType, timeType);//查询的lastTime
        long curTime = new Date().getTime();
        long newestCompleteTime = curTime - OUTTIME - 1000L * periods;
        long newestCompleteSlot = collTime(newestCompleteTime, timeType);//按周期对齐，秒和毫秒置零
        if (lastTime > newestCompleteSlot) {
            lastTime = newestCompleteSlot;
        }
        // The parameter check has already made a given time numeric.
        if (time != null && lastTime > Long.parseLong(time)) {
            lastTime = Long.parseLong(time);
        }
        return lastTime;
    }


    /**
     * Aligns a timestamp in the default time zone and zeroes seconds and milliseconds. "m" and
     * unknown flags round minutes down to a multiple of 15 (10:07:30 becomes 10:00:00), "h" drops
     * the minutes, and "d" moves to midnight of the same day.
     */
    private long collTime(long time, String timeType) {
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(time);
        int day = cl.get(Calendar.DATE);
        int hour = cl.get(Calendar.HOUR_OF_DAY);
        int min = cl.get(Calendar.MINUTE);
        switch (timeType) {
            case "m": {
                min -= min % 15;
                break;
            }
            case "h": {
                min = 0;
                break;
            }
            case "d": {
                hour = 0;
                min = 0;
                break;
            }
            default:
                min -= min % 15;
                break;
        }

        // The day is set back to the value just read, so only hour and minute change the date
        // fields.
        cl.set(Calendar.DAY_OF_MONTH, day);
        cl.set(Calendar.HOUR_OF_DAY, hour);
        cl.set(Calendar.MINUTE, min);
        cl.set(Calendar.SECOND, 0);
        cl.set(Calendar.MILLISECOND, 0);
        return cl.getTimeInMillis();
    }

    /**
     * 查询支持的资源类型列表.
     *
     * @return 资源类型列表
     * @throws ServiceException {@inheritDoc}
     */
    @Override
    public List<RestypeBean> getSupportResList() throws ServiceException {
        // A fresh MapUtil is created for each call.
        return new MapUtil().getSupportResList();
    }

    @Override
    public List<IndicatorBean> getIndiListByResType(String resType) {
        // An illegal resType is logged and answered with null rather than an exception.
        if (!ParamCheckUtil.filterString(resType)) {
            LOGGER.error("[Commonerror]: resType is Illegal {}", resType);
            return null;
        }
        return new MapUtil().getResByID(resType);
    }

    /**
     * The exception is returned, not thrown, so callers write "throw infoException(...)". This
     * gives every parameter error the same id and HTTP code.
     */
    private ServiceException infoException(String msg, String errorCode, int httpCode) {
        ServiceException e = new ServiceException(msg);
        e.setId(errorCode);
        e.setHttpCode(httpCode);
        return e;
    }

    /**
     * 从ADC相关接口查询,并返回所需字段的 Inventory
     *
     * @param resType 资源类型 for example: [210, 492, 480]
     * @return 返回的Inventory数据结构:
     * {
     * "column" : {
     * "showName" : "showName",
     * "bandwidth" : "Bandwidth(bit/s)",
     * "dsrcResID" : "dsrcResID",
     * "uuid" : "uuid"
     * },
     * "inv" : {
     * "total" : 38,
     * "datas" : {
     * "3ca7a286-14c6-47c2-92ce-1832af49956d" : {
     * "showName" : "Port_0",
     * "bandwidth" : 1000000000,
     * "dsrcResID" : "210",
     * "uuid" : "3ca7a286-14c6-47c2-92ce-1832af49956d"
     * },
     * "84b77165-c050-4121-b7df-f23d2839f148" : {
     * "showName" : "Port_0",
     * "bandwidth" : 1000000000,
     * "dsrcResID" : "210",
     * "uuid" : "84b77165-c050-4121-b7df-f23d2839f148"
     * }
     * }
     * }
     * }
     */
    @Override
    public String getInventory(String resType, int pageNum, int pageSize, String searchKey, String orderByProp, String order, String area) throws ServiceException {


        // Only showName or uuid may be the sort property, and only desc or asc the direction. Null
        // is allowed for both. These exceptions carry neither code 100400 nor HTTP 400.
        if (orderByProp != null//若orderByProp存在值，则检查其是否合法
            && ((!orderByProp.equals(SHOWNAME)) && (!orderByProp.equals(UUID)))) {
            throw new ServiceException("invalid param orderByProp {}", orderByProp);
        }

        if (order != null//若order存在值，则检查其是否合法
            && (!order.equals(DESC)) && (!order.equals(ASC))) {
            throw new ServiceException("invalid param order {}", order);
        }


        Map<String, Object> filtMap = new HashMap<>();

        // A non-empty area becomes an "area2" filter. A search key with the same name, added
        // below, overwrites it.
        if ((!StringUtils.isEmpty(area))) {
            filtMap.put(AREA2, area);
        }

        if (searchKey != null && !searchKey.isEmpty()) {
            // searchKey must convert to a map, or the call fails with the 400 parameter error. All
            // of its pairs are merged into the filter map.
            Map<String, String> searchKeys = ParamConvertUtil.convertToMap(searchKey);
            if (searchKeys == null) {
                LOGGER.error("param error searchKey: {}", searchKey);
                throw infoException(PARAM_ERROR_MSG, PARAM_ERROR_CODE, 400);
            }
            LOGGER.warn("get search keys :{}", searchKeys);
            filtMap.putAll(searchKeys);
        }


        // The configured query fields for the type. When none are configured, showName, uuid and
        // dsrcResID are requested.
        List<String> indName = Parse4LocalQueryFields.INSTANCE.getQueryFieldsByResType(resType);
        if (indName == null || indName.isEmpty()) {
            indName = Arrays.asList(SHOWNAME, UUID, DSRCRESID);//默认值
        }
        LOGGER.warn("search list is {}", indName);

        // Sorting falls back to showName; order is passed through even when it is null.
        List<String> orderStr = (orderByProp == null) ? Arrays.asList(SHOWNAME) : Arrays.asList(orderByProp);

        PerfInvDatas result = PerfInvService.queryInventory(resType, pageSize, pageNum, filtMap,
                indName, orderStr, order);

        // 国际化label
        Map<String, Object> invResult = new HashMap<>();
        // The label map becomes the "column" part of the result. Its keys also decide the field
        // order of each row, unless the map is empty.
        Map<String, String> propLabel = Parse4LocalQueryFields.INSTANCE.getI18nLabelByResType(resType);
        LOGGER.warn("propLabel is {}", propLabel);
        invResult.put("column", propLabel);

        //获取对应的源id
        Map<String, String> uuidDsrcMap = PerfInvDsrcService.getUuidDsrcMap(resType, PerfInvDsrcService.generateFilterMap(result), result.getDatas().size());

        //待返回的数据
        for (String uuid : result.getDatas().keySet()) {
            // Each row is replaced in place by an ordered copy. res_ins_id is dropped, and
            // dsrcResID is replaced only when the row already has it and a mapping exists for that
            // uuid.
            Map<String, Object> obj = (Map<String, Object>) result.getDatas().get(uuid);
            Map<String, Object> newData = new LinkedHashMap<>();
            obj.remove("res_ins_id");
            if (uuidDsrcMap.containsKey(uuid) && obj.containsKey(DSRCRESID)) {
                obj.put(DSRCRESID, uuidDsrcMap.get(uuid));
            }
            // Example: with labels {showName, bandwidth, dsrcResID, uuid}, every row gets exactly
            // those four keys in that order. Any a row lacks are present with null values.
            for (String prop : propLabel.isEmpty() ? indName : propLabel.keySet()) {
                newData.put(prop, obj.get(prop));
            }
            result.getDatas().put(uuid, newData);
        }
        // The whole query result, total included, goes under "inv" after its rows have been
        // rewritten.
        invResult.put("inv", result);
        return JsonUtil.toJson(invResult);
    }

    @Override
    public List<SysCfgPara> getRegionMapConfig() throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        // Asks the sysconfig service for the parameters of function "regionMapConfig".
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        restfulParametes.put("fun", "regionMapConfig");
        RestfulResponse response = (new RestAdapter(RestfulBackendProxy.getRestful())).get("/rest/misara/svc-sysconfig/v1/paraconfig", restfulParametes);

        // Only statuses 200, 202 and 204 count as success; a null response also throws.
        if (response == null || (response.getStatus() != 200
            && response.getStatus() != 202 && response.getStatus() != 204)) {
            LOGGER.error("[ERROR], get the result of region map config error");
            throw new ServiceException("The result of region map config error");
        }
        LOGGER.warn("status = {}, resp = {}", response.getStatus(), response.getResponseContent());
        return JsonUtil.fromJson(response.getResponseContent(), new RegionMapConfigList());
    }

    @Override
    public void modifyRegionMapConfig(List<SysCfgPara> paras) throws ServiceException {
        // The check runs before the request. It also writes "regionMapConfig" into entries with a
        // blank fun, which changes the caller's objects.
        checkRegionMapConfigParas(paras);

        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // The whole list is sent as the JSON body of one PUT request.
        restfulParametes.setRawData(JsonUtil.toJson(paras));

        RestfulResponse response = (new RestAdapter(RestfulBackendProxy.getRestful())).put("/rest/misara/svc-sysconfig/v1/regionmap/configuration", restfulParametes);
        // Uses the same success statuses as getRegionMapConfig.
        if (response == null || (response.getStatus() != 200
            && response.getStatus() != 202 && response.getStatus() != 204)) {
            LOGGER.error("[ERROR], update region map config error");
            throw new ServiceException("update region map config error");
        }
        LOGGER.warn("[modifyRegionMapConfig] success");
    }

    private void checkRegionMapConfigParas(List<SysCfgPara> paras) throws ServiceException {
        // A null or empty list is rejected with HTTP 400 before any entry is looked at.
        if (paras == null || CollectionUtil.isEmpty(paras)) {
            LOGGER.error("error paras, paras is empty");
            throw new ServiceException("error paras, paras is empty", 400);
        }

        // Entries are checked in order. When one fails, the earlier entries may already have had
        // fun filled in.
        for (SysCfgPara para : paras) {
            String fun = para.getFun();
            if (fun == null || StringUtils.isEmpty(fun)) {
                fun = "regionMapConfig";
                para.setFun(fun);
            }
            if (!"regionMapConfig".equals(fun)) {
                LOGGER.error("error paras, para fun is error");
                throw new ServiceException("error paras, para fun is error", 400);
            }

            String name = para.getName();
            if (name == null || StringUtils.isEmpty(name)) {
                LOGGER.error("error paras, para name is error");
                throw new ServiceException("error paras, para name is error", 400);
            }

            String value = para.getValue();
            if (value == null || StringUtils.isEmpty(value)) {
                LOGGER.error("error paras, para value is error");
                throw new ServiceException("error paras, para value is error", 400);
            }
        }
    }
}
