package com.lorronor.srv.config.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.utrafficdashboardservice.model.IndicatorBean;
import com.huawei.clouddragon.utrafficdashboardservice.model.RestypeBean;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sdk.json.JSONParser;
import com.misara.cbb.sysconfig.module.IndicatorSpecification;
import com.misara.cbb.sysconfig.module.ResourceSpecification;
import com.misara.srv.config.utils.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 从模型配置服务获取资源类型及资源类型与指标关系的工具类
 */
public class MapUtil {

    /**
     * getIndicatorList builds labels from RES_TYPE_PREFIX, the resource ID, CONNECTOR,
     * INDICATOR_PREFIX and the indicator ID, so resource 12 with indicator 5 gives R12.I5.
     */
    public static final String RES_TYPE_PREFIX = "R";

    public static final String PROPERTY_PREFIX = "P";

    public static final String INDICATOR_PREFIX = "I";

    public static final String CONNECTOR = ".";

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MapUtil.class);

    // 支持的解决方案ID
    private static final int SOLUTION_1000 = 1000;

    private static final int SOLUTION_1020 = 1020;

    private static final int SOLUTION_1030 = 1030;

    private static final int SOLUTION_1040 = 1040;

    private static final int SOLUTION_8000 = 8000;

    /**
     * Throws for an argument that is exactly "." or "..", or that contains "/", so a single value
     * cannot name a dot segment or span several path segments. The index i only appears in the
     * message.
     */
    private static void antiCheck(String arg, int i) throws ServiceException {
        if (".".equals(arg)) {
            throw new ServiceException("args[i] is ., i = " + i);
        }
        if ("..".equals(arg)) {
            throw new ServiceException("args[i] is .., i = " + i);
        }
        if (arg.contains("/")) {
            throw new ServiceException("args[i] contain /, i = " + i);
        }
    }

    /**
     * 获取支持的资源
     * @return List<RestypeBean>
     * @throws ServiceException 模型服务调用失败
     */
    public List<RestypeBean> getSupportResList() throws ServiceException {
        // 按支持的解决方案ID查询资源类型
        List<Integer> solutionList = new ArrayList<Integer>();
        // All five solution IDs go into one request, so a new solution needs both a constant and
        // an add call here.
        solutionList.add(SOLUTION_1000);
        solutionList.add(SOLUTION_1020);
        solutionList.add(SOLUTION_1030);
        solutionList.add(SOLUTION_1040);
        solutionList.add(SOLUTION_8000);
        List<RestypeBean> resourceAllList = new ArrayList<>();
        ObjectMapper om = new ObjectMapper();
        try {
            // Jackson writes the list as the JSON array [1000,1020,1030,1040,8000], which is sent
            // as the single query parameter solution_ids.
            String val = om.writeValueAsString(solutionList);
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.put("solution_ids", val);
            try {
                LOGGER.warn("[Commoninfo]: getSupportResList, solutionID: {}", val);
                RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                        .get("/rest/misaRa/svc-sysconfig/v1/model/res_spec", restfulParametes);
                // Both 200 and 202 count as success. A null response or any other status raises
                // ServiceException, which the inner catch logs and rethrows to the caller.
                if (response == null || (response.getStatus() != 200 && response.getStatus() != 202)) {
                    throw new ServiceException("getSupportResList response is null or code not 200、202");
                }
                Map<String, String> result = JsonUtil.fromJson(response.getResponseContent(), Map.class);
                // The body is a JSON object, and only its response entry is parsed into the
                // specification list.
                List<ResourceSpecification> resSpec = Util.parseJsonToResSpecificationList(result.get("response"));
                resourceAllList.addAll(convert2ResList(resSpec));
                LOGGER.warn("[Commoninfo]: getSupportResList to report: {}", response.getResponseContent());
            } catch (ServiceException e) {
                LOGGER.error("[ServiceException]: getResSpecById from service failed, exp is {}", e.getMessage());
                throw e;
            }
        } catch (IOException e1) {
            // An IOException, for example from writing the ID list as JSON, is only logged, so the
            // caller gets the empty list instead of an exception.
            LOGGER.error("[ServiceException]: getResSpecById from service failed {}", e1.getMessage());
        }
        return resourceAllList;
    }

    /**
     * 从模型服务获取的数据结构换成前端展示的数据结构
     *
     * @param resList List<ResourceSpecification>
     * @return List<RestypeBean>
     */
    private List<RestypeBean> convert2ResList(List<ResourceSpecification> resList) {
        // A null or empty specification list gives a new empty list, so the caller never receives
        // null from this path.
        if (Util.isNullOrEmpty(resList)) {
            LOGGER.error("[NULL]: get getSupportResList from srv is null {}");
            return new ArrayList<RestypeBean>();
        }
        List<RestypeBean> result = new ArrayList<RestypeBean>(resList.size());
        for (ResourceSpecification resSpec : resList) {
            RestypeBean resType = new RestypeBean();
            resType.setResName(resSpec.getName());
            // The numeric specification ID becomes a string through String.valueOf, so ID 12 is
            // sent to the front end as "12".
            resType.setResTypeID(String.valueOf(resSpec.getID()));
            result.add(resType);
        }

        return result;
    }

    /**
     * 根据资源型号，获取指标
     * 
     * @param resID String
     * @return List<IndicatorBean>
     */
    public List<IndicatorBean> getResByID(String resID) {

        RestfulParametes restfulParametes = new RestfulParametes();
        // indList stays null unless every step succeeds. A ServiceException or a decode failure is
        // logged and null is returned, unlike getSupportResList, which rethrows.
        List<IndicatorBean> indList = null;
        try {
            LOGGER.warn("[Commoninfo]: getResSpecById: {}", resID);
            // The check runs on the whole decoded form, so a plain or encoded slash anywhere in
            // the ID is refused.
            String decodeURL = URLDecoder.decode(resID, "UTF-8");
            // A rejected ID throws ServiceException, which the catch below logs, so no remote call
            // is made and null is returned.
            antiCheck(decodeURL, 0);

            // Because the decoded ID was refused if it was "." or "..", or held a slash, it is
            // appended here as one path segment.
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                    .get("/rest/misaRa/svc-sysconfig/v1/model/res_spec/" + resID, restfulParametes);
            LOGGER.warn("[ResponseObj]: getResSpecById response is {}" , response.getResponseContent());
            // 将模型服务的数据结构转换成前端展示的指标数据结构
            ResourceSpecification resSpec = Util.parseJsonToResSpecification(response.getResponseContent());
            LOGGER.warn("[ResponseObj]: getResSpecById from service:{} ", response.getResponseContent());
            // For resID "12" the prefix is "R12.I", and each indicator ID is appended to it to
            // form the indicator name.
            indList = getIndicatorList(RES_TYPE_PREFIX + resID + CONNECTOR + INDICATOR_PREFIX,
                    resSpec.getIndicatorSpecificationList());

            JSONParser.log("getResource to report", indList);
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: getResSpecById from service failed {}", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("[UnsupportedEncodingException]: decode to UTF-8 failed {}", e.getMessage());
        }

        return indList;
    }

    /**
     * 获取指标与ID的关系列表
     * 
     * @param labelPrefix String
     * @param indicators List<IndicatorSpecification>
     * @return List<IndicatorBean>
     */
    private List<IndicatorBean> getIndicatorList(String labelPrefix, List<IndicatorSpecification> indicators) {
        // A specification without indicators gives an empty list rather than null.
        if (indicators == null) {
            return new ArrayList<IndicatorBean>();
        }
        String indicatorID = null;
        List<IndicatorBean> result = new ArrayList<IndicatorBean>(indicators.size());
        for (IndicatorSpecification indicator : indicators) {
            IndicatorBean kv = new IndicatorBean();
            indicatorID = String.valueOf(indicator.getId());
            kv.setIndicatorName(labelPrefix + indicatorID);
            kv.setIndicatorID(indicatorID);
            result.add(kv);
        }
        return result;
    }

}
