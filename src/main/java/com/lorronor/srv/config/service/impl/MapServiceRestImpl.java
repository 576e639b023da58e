/*
 * Forwards map-dashboard queries to a backend REST service and hands the replies back to callers.
 * Most public methods follow the same steps: check the main input string, URL-encode the query
 * values into a map, put the JSON body and content type on a RestfulParametes, post it through a
 * newly built RestAdapter, and then return the raw reply text or parse it with the shared static
 * Jackson mapper. Input checks throw ServiceException with HTTP 400, while a null reply or a
 * caught encoding or parse failure ends in a null return. getParams builds the name, level and
 * isCity query map for several calls, and checkParams holds the input checks used by the three
 * rank-chart calls.
 */
package com.lorronor.srv.config.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.utrafficdashboardservice.model.DashboardTopN;
import com.huawei.clouddragon.utrafficdashboardservice.model.MapPieResp;
import com.huawei.clouddragon.utrafficdashboardservice.model.PieDataListReq;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.AreaUtil;
import com.misara.cbb.common.util.JsonUtil;
import com.lorronor.srv.config.service.inf.IMapService;
import com.lorronor.srv.config.utils.UrlUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so it can be injected wherever IMapService is needed; every
 * field is a static constant and each call builds its own request objects, so no state is kept
 * between calls.
 */
@Component
public class MapServiceRestImpl implements IMapService {
    /**
     * Message paired with PARAM_EXCEPTION when a required body string is blank; the HTTP code 400
     * is then set on the exception separately.
     */
    public static final String PARAMS_EXCEPTION_MSG = "Params Exception ";
    /**
     * Message for the ServiceException(message, 400) form thrown by the null and line-break
     * checks.
     */
    public static final String BAD_REQUEST = "bad request";
    public static final String NAME = "name";
    public static final String TIME_ID = "timeId";
    public static final String IS_CITY = "isCity";
    /**
     * Accepts any string with no carriage return or line feed; because matches() must fit the
     * whole text, "ab" passes while "a" followed by a newline and "b" fails and leads to a 400.
     */
    public static final String REGEX = "[^\\r\\n]*";
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
            .getLogger(MapServiceRestImpl.class);
    /**
     * One Jackson mapper is shared by all calls; Jackson allows concurrent readValue calls on a
     * mapper whose configuration is not changed, and nothing here changes it.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Error code sent with PARAMS_EXCEPTION_MSG for blank-input failures.
     */
    private static final String PARAM_EXCEPTION = "100400";
    private static final String LEVEL = "level";
    /**
     * The only endpoint posted without query parameters; getPieFlowData puts everything in the
     * JSON body.
     */
    private static final String PIE_DATA_LIST_URL = "/rest/utrafficdashboardservice/v1/map/piedatalist";

    // 生成static子类
    private static class PieDataListResp
            extends TypeReference<Map<String, List<Map<String, String>>>> {

    }

    /**
     * Posts sourchMap as the body to the allflow endpoint, with name, level and isCity in the
     * query, and returns the reply parsed as a JSON array. A blank sourchMap is rejected before
     * any request is made, and a null reply or a parse failure gives null.
     */
    @Override
    public List<Map<String, String>> getAllFlow(HttpContext hc, String sourchMap, String name,
            String level, boolean isCity) throws ServiceException {
        try {
            // StringUtils.isBlank treats null, "" and whitespace-only text alike, so all three
            // produce the 100400 error with HTTP status 400.
            if (StringUtils.isBlank(sourchMap)) {
                ServiceException exception =
                        new ServiceException(PARAM_EXCEPTION, PARAMS_EXCEPTION_MSG);
                exception.setHttpCode(400);
                throw exception;
            }
            Map<String, String> params = new HashMap<>();
            // Each query value is URL-encoded before UrlUtils.getParamUrl joins the map onto the
            // path; the encoder can throw UnsupportedEncodingException, which is an IOException,
            // so the catch below logs it and null is returned.
            params.put(NAME, UrlUtils.urlParamsEncode(name));
            params.put(LEVEL, UrlUtils.urlParamsEncode(level));
            // The boolean is sent as the text "true" or "false".
            params.put(IS_CITY, UrlUtils.urlParamsEncode(String.valueOf(isCity)));
            RestfulParametes restfulParametes = new RestfulParametes();
            // The body is JsonUtil.toJson applied to the caller's string, not the string as given.
            restfulParametes.setRawData(JsonUtil.toJson(sourchMap));
            // Declares the body as UTF-8 JSON so the backend reads it with that charset.
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            // 该rest接口传入的都是拼装的字符串
            String url =
                    UrlUtils.getParamUrl("/rest/utrafficdashboardservice/v1/map/allflow", params);
            // A new adapter is built on every call around the client returned by
            // RestfulBackendProxy.getRestful().
            final RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
            RestfulResponse response = restAdapter.post(url, restfulParametes);
            // A missing reply becomes a null return rather than an exception, so callers must
            // check the result.
            if (null == response) {
                return null;
            }
            // List.class is a raw type, so Jackson fills the list with LinkedHashMap elements
            // holding whatever JSON values arrive; the declared Map<String, String> element type
            // is not checked at runtime, and a number in the reply stays a number.
            return MAPPER.readValue(response.getResponseContent(), List.class);

        } catch (IOException e) {
            // Logs without the exception object and falls through to the null return.
            LOGGER.error("[ServiceException]: JsonParseException---");
        }
        return null;
    }

    /**
     * Posts sendDataStr to the circledata endpoint with groupbyProp in the query, and adds an area
     * value taken from the request context; it is the only method here that reads hc.
     */
    @Override
    public List<Map<String, String>> getCircleChartData(HttpContext hc, String groupbyProp,
            String sendDataStr) throws ServiceException {
        try {
            if (StringUtils.isBlank(sendDataStr)) {
                // Only sendDataStr is checked; groupbyProp and the derived area go to the encoder
                // unchecked.
                ServiceException exception =
                        new ServiceException(PARAM_EXCEPTION, PARAMS_EXCEPTION_MSG);
                exception.setHttpCode(400);
                throw exception;
            }
            Map<String, String> params = new HashMap<>();
            params.put("groupbyProp", UrlUtils.urlParamsEncode(groupbyProp));
            // AreaUtil derives the area from hc, and it is then encoded like the other query
            // values.
            String area = AreaUtil.getArea(hc);
            params.put("area", UrlUtils.urlParamsEncode(area));
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.setRawData(JsonUtil.toJson(sendDataStr));
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            // 该rest接口传入的都是拼装的字符串
            String url =
                    UrlUtils.getParamUrl("/rest/utrafficdashboardservice/v1/map/circledata", params);
            final RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
            RestfulResponse response = restAdapter.post(url, restfulParametes);
            if (null == response) {
                return null;
            }
            return MAPPER.readValue(response.getResponseContent(), List.class);

        } catch (JsonParseException e) {
            LOGGER.error("getCircleChartData [ServiceException]: JsonParseException---");
        } catch (JsonMappingException e) {
            LOGGER.error("getCircleChartData [ServiceException]: JsonMappingException---");
        } catch (IOException e) {
            LOGGER.error("getCircleChartData [ServiceException]: IOException---");
        }
        return null;
    }

    /**
     * Posts sourchMap to the color endpoint with name, level and idString in the query. Instead of
     * a blank check, it rejects null and any text containing a line break with
     * ServiceException(BAD_REQUEST, 400), so an empty string passes and is sent.
     */
    @Override
    public List<Map<String, String>> mapColor(HttpContext hc, String sourchMap, String name,
            String level, String idString) throws ServiceException {
        if (null == sourchMap) {
            throw new ServiceException(BAD_REQUEST, 400);
        }
        Pattern pattern = Pattern.compile(REGEX);
        // NFKC folds compatibility characters into their standard forms before the pattern test,
        // so the test sees normalized text while the body still carries sourchMap as the caller
        // gave it.
        String newValue = Normalizer.normalize(sourchMap, Normalizer.Form.NFKC);
        // The whole normalized string must match REGEX, so a single CR or LF anywhere in it fails
        // the test.
        if (!pattern.matcher(newValue).matches()) {
            LOGGER.warn("illegal sourchMap matches.");
            throw new ServiceException(BAD_REQUEST, 400);
        }
        // The checks above sit outside the try, so their ServiceException leaves the method
        // directly.
        try {
            Map<String, String> params = new HashMap<>();

            params.put(NAME, UrlUtils.urlParamsEncode(name));
            params.put(LEVEL, UrlUtils.urlParamsEncode(level));
            params.put("idString", UrlUtils.urlParamsEncode(idString));
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.setRawData(JsonUtil.toJson(sourchMap));
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            // 该rest接口传入的都是拼装的字符串
            String url = UrlUtils.getParamUrl("/rest/utrafficdashboardservice/v1/map/color", params);
            final RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
            RestfulResponse response = restAdapter.post(url, restfulParametes);
            if (null == response) {
                return null;
            }
            return MAPPER.readValue(response.getResponseContent(), List.class);
        } catch (IOException e) {
            LOGGER.error("[ServiceException]: IOException---");
        }
        return null;
    }

    /**
     * Posts sourchMap to the dyeingdata endpoint with only isCity in the query, and returns the
     * reply text unparsed. Only the encoding step is wrapped in a try here; the blank check and
     * the post are not.
     */
    @Override
    public String getDyeingData(HttpContext hc, boolean isCity, String sourchMap)
            throws ServiceException {
        // Checked before any encoding or request, so a blank body always ends the call with this
        // exception.
        if (StringUtils.isBlank(sourchMap)) {
            ServiceException exception =
                    new ServiceException(PARAM_EXCEPTION, PARAMS_EXCEPTION_MSG);
            exception.setHttpCode(400);
            throw exception;
        }
        Map<String, String> params = new HashMap<>();

        // An encoding failure ends the call with null before any request is made.
        try {
            params.put(IS_CITY, UrlUtils.urlParamsEncode(String.valueOf(isCity)));
        } catch (UnsupportedEncodingException e1) {
            LOGGER.error("URL Encode error UTF-8,content");
            return null;
        }
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.setRawData(JsonUtil.toJson(sourchMap));
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // 该rest接口传入的都是拼装的字符串
        String url = UrlUtils.getParamUrl("/rest/utrafficdashboardservice/v1/map/dyeingdata", params);
        final RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
        RestfulResponse response = restAdapter.post(url, restfulParametes);
        if (null == response) {
            return null;
        }
        // The reply body is returned as received, and parsing is left to the caller.
        return response.getResponseContent();
    }

    /**
     * Posts sendDataStr to the flowdata endpoint with name, level and parentShowName in the query.
     * The declared result is a list of maps from keys to row lists, but because the reply is read
     * with raw List.class, that shape comes only from the reply itself.
     */
    @Override
    public List<Map<String, List<Map<String, String>>>> getFlowData(HttpContext hc, String name,
            String level, String parentShowName, String sendDataStr) throws ServiceException {
        try {
            // Only sendDataStr is checked; the three query values are encoded as given.
            if (StringUtils.isBlank(sendDataStr)) {
                ServiceException exception =
                        new ServiceException(PARAM_EXCEPTION, PARAMS_EXCEPTION_MSG);
                exception.setHttpCode(400);
                throw exception;
            }
            Map<String, String> params = new HashMap<>();
            params.put(NAME, UrlUtils.urlParamsEncode(name));
            params.put(LEVEL, UrlUtils.urlParamsEncode(level));
            params.put("parentShowName", UrlUtils.urlParamsEncode(parentShowName));
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.setRawData(JsonUtil.toJson(sendDataStr));
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            // 该rest接口传入的都是拼装的字符串
            String url =
                    UrlUtils.getParamUrl("/rest/utrafficdashboardservice/v1/map/flowdata", params);
            final RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
            RestfulResponse response = restAdapter.post(url, restfulParametes);
            if (null == response) {
                return null;
            }
            return MAPPER.readValue(response.getResponseContent(), List.class);

        } catch (JsonParseException e) {
            LOGGER.error("getFlowData [ServiceException]: JsonParseException---");
        } catch (JsonMappingException e) {
            LOGGER.error("getFlowData [ServiceException]: JsonMappingException---");
        } catch (IOException e) {
            LOGGER.error("getFlowData [ServiceException]: IOException---");
        }
        return null;
    }

    /**
     * Same request shape as getFlowData, sent to the pie endpoint, but the reply is bound to the
     * MapPieResp model class; any Jackson failure there is caught as IOException and gives null.
     */
    @Override
    public MapPieResp getPieData(HttpContext hc, String sendDataStr, String name,
            String level, String parentShowName) throws ServiceException {
        try {
            if (StringUtils.isBlank(sendDataStr)) {
                ServiceException exception =
                        new ServiceException(PARAM_EXCEPTION, PARAMS_EXCEPTION_MSG);
                exception.setHttpCode(400);
                throw exception;
            }
            Map<String, String> params = new HashMap<>();
            params.put(NAME, UrlUtils.urlParamsEncode(name));
            params.put(LEVEL, UrlUtils.urlParamsEncode(level));
            params.put("parentShowName", UrlUtils.urlParamsEncode(parentShowName));
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.setRawData(JsonUtil.toJson(sendDataStr));
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            // 该rest接口传入的都是拼装的字符串
            String url = UrlUtils.getParamUrl("/rest/utrafficdashboardservice/v1/map/pie", params);
            final RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
            RestfulResponse response = restAdapter.post(url, restfulParametes);
            if (null == response) {
                return null;
            }
            return MAPPER.readValue(response.getResponseContent(), MapPieResp.class);

        } catch (IOException e) {

            LOGGER.error("[ServiceException]: IOException---");
        }
        return null;
    }

    /**
     * Serializes the whole PieDataListReq as the body and posts it to PIE_DATA_LIST_URL. It makes
     * no input check and builds no query string.
     */
    @Override
    public Map<String, List<Map<String, String>>> getPieFlowData(HttpContext hc,
            PieDataListReq pieDataListReq) throws ServiceException {
        try {
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            restfulParametes.setRawData(JsonUtil.toJson(pieDataListReq));
            final RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
            RestfulResponse response = restAdapter.post(PIE_DATA_LIST_URL, restfulParametes);
            if (null == response) {
                return null;
            }
            // A PieDataListResp instance passes the full generic type Map<String, List<Map<String,
            // String>>> to Jackson, which a plain Map.class could not; a new instance is created
            // on each call.
            return MAPPER.readValue(response.getResponseContent(), new PieDataListResp());

        } catch (IOException e) {

            LOGGER.error("[ServiceException]: IOException---");
        }
        return null;

    }

    /**
     * Checks the input with checkParams, builds the name, level and isCity query with getParams,
     * and posts sourchMap to the rankchrat endpoint. A rejected input leaves as ServiceException,
     * while encoding or parse failures inside the try are logged and give null.
     */
    @Override
    public List<Map<String, String>> getRankChratData(HttpContext hc, String sourchMap,
            String name, String level, boolean isCity) throws ServiceException {
        // Runs before the try block, so its ServiceException is not met by the catches below.
        checkParams(sourchMap, name);

        try {
            // getParams encodes all three values and may throw UnsupportedEncodingException, which
            // the IOException catch below handles.
            Map<String, String> params = getParams(name, level, isCity);
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.setRawData(JsonUtil.toJson(sourchMap));
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            // 该rest接口传入的都是拼装的字符串
            String url = UrlUtils.getParamUrl("/rest/utrafficdashboardservice/v1/map/rankchrat", params);

            final RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
            RestfulResponse response = restAdapter.post(url, restfulParametes);
            if (null == response) {
                return null;
            }
            return MAPPER.readValue(response.getResponseContent(), List.class);

        } catch (JsonParseException e) {
            LOGGER.error("getRankChratData [ServiceException]: JsonParseException---");
        } catch (JsonMappingException e) {
            LOGGER.error("getRankChratData [ServiceException]: JsonMappingException---");
        } catch (IOException e) {
            LOGGER.error("getRankChratData [ServiceException]: IOException---");
        }
        return null;
    }

    /**
     * Same checks and query as getRankChratData, posted to the rankchratforip endpoint.
     */
    @Override
    public List<Map<String, String>> getRankChratDataForIP(HttpContext hc, String sourchMap,
            String name, String level, boolean isCity) throws ServiceException {
        checkParams(sourchMap, name);

        try {
            Map<String, String> params = getParams(name, level, isCity);
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.setRawData(JsonUtil.toJson(sourchMap));
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            // 该rest接口传入的都是拼装的字符串
            String url = UrlUtils.getParamUrl("/rest/utrafficdashboardservice/v1/map/rankchratforip", params);

            final RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
            RestfulResponse response = restAdapter.post(url, restfulParametes);
            if (null == response) {
                return null;
            }
            return MAPPER.readValue(response.getResponseContent(), List.class);

        } catch (JsonParseException e) {
            LOGGER.error("getRankChratDataForIP [ServiceException]: JsonParseException---");
        } catch (JsonMappingException e) {
            LOGGER.error("getRankChratDataForIP [ServiceException]: JsonMappingException---");
        } catch (IOException e) {
            LOGGER.error("getRankChratDataForIP [ServiceException]: IOException---");
        }
        return null;
    }

    /**
     * Same checks and query as getRankChratData, posted to the rankchartforl3vpn endpoint; this
     * path spells "chart" where the other two rank paths use "chrat".
     */
    @Override
    public List<Map<String, String>> getRankChartDataForL3VPN(HttpContext hc, String sourchMap,
            String name, String level, boolean isCity) throws ServiceException {
        checkParams(sourchMap, name);

        try {
            Map<String, String> params = getParams(name, level, isCity);
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.setRawData(JsonUtil.toJson(sourchMap));
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            // 该rest接口传入的都是拼装的字符串
            String url = UrlUtils.getParamUrl("/rest/utrafficdashboardservice/v1/map/rankchartforl3vpn", params);

            final RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
            RestfulResponse response = restAdapter.post(url, restfulParametes);
            if (null == response) {
                return null;
            }
            return MAPPER.readValue(response.getResponseContent(), List.class);

        } catch (JsonParseException e) {
            LOGGER.error("getRankChartDataForL3VPN [ServiceException]: JsonParseException---");
        } catch (JsonMappingException e) {
            LOGGER.error("getRankChartDataForL3VPN [ServiceException]: JsonMappingException---");
        } catch (IOException e) {
            LOGGER.error("getRankChartDataForL3VPN [ServiceException]: IOException---");
        }
        return null;
    }

    /**
     * Applies the null and line-break check to sourchMap, encodes name, level and isCity inline,
     * posts to the serviceflow endpoint, and returns the reply text unparsed, as getDyeingData
     * does.
     */
    @Override
    public String getServiceFlow(HttpContext hc, String sourchMap, String name, String level,
            boolean isCity) throws ServiceException {
        if (null == sourchMap) {
            throw new ServiceException(BAD_REQUEST, 400);
        }
        Pattern pattern = Pattern.compile(REGEX);
        String newValue = Normalizer.normalize(sourchMap, Normalizer.Form.NFKC);
        if (!pattern.matcher(newValue).matches()) {
            LOGGER.warn("illegal sourchMap matches.");
            throw new ServiceException(BAD_REQUEST, 400);
        }
        // The map is created outside the try, so only the encoding calls are guarded; on failure
        // null is returned before any request is made.
        Map<String, String> params = new HashMap<>();

        try {
            params.put(NAME, UrlUtils.urlParamsEncode(name));
            params.put(LEVEL, UrlUtils.urlParamsEncode(level));
            params.put(IS_CITY, UrlUtils.urlParamsEncode(String.valueOf(isCity)));
        } catch (UnsupportedEncodingException e1) {
            LOGGER.error("URL Encode error UTF-8,content ");
            return null;
        }
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.setRawData(JsonUtil.toJson(sourchMap));
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // 该rest接口传入的都是拼装的字符串
        String url = UrlUtils.getParamUrl("/rest/utrafficdashboardservice/v1/map/serviceflow", params);
        final RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
        RestfulResponse response = restAdapter.post(url, restfulParametes);
        if (null == response) {
            return null;
        }
        return response.getResponseContent();
    }

    /**
     * Uses the same line-break check as mapColor, then the getParams query and a post to the
     * servicesflow endpoint; the reply is parsed as a raw list.
     */
    @Override
    public List<Map<String, String>> getServicesFlow(HttpContext hc, String sourchMap, String name,
            String level, boolean isCity) throws ServiceException {
        if (null == sourchMap) {
            throw new ServiceException(BAD_REQUEST, 400);
        }
        Pattern pattern = Pattern.compile(REGEX);
        String newValue = Normalizer.normalize(sourchMap, Normalizer.Form.NFKC);
        if (!pattern.matcher(newValue).matches()) {
            LOGGER.warn("illegal sourchMap matches.");
            throw new ServiceException(BAD_REQUEST, 400);
        }
        try {
            Map<String, String> params = getParams(name, level, isCity);
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.setRawData(JsonUtil.toJson(sourchMap));
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            String url = UrlUtils.getParamUrl("/rest/utrafficdashboardservice/v1/map/servicesflow", params);
            final RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
            RestfulResponse response = restAdapter.post(url, restfulParametes);
            if (null == response) {
                return null;
            }
            return MAPPER.readValue(response.getResponseContent(), List.class);

        } catch (JsonParseException e) {
            LOGGER.error("getServicesFlow [ServiceException]: JsonParseException---");
        } catch (JsonMappingException e) {
            LOGGER.error("getServicesFlow [ServiceException]: JsonMappingException---");
        } catch (IOException e) {
            LOGGER.error("getServicesFlow [ServiceException]: IOException---");
        }
        return null;
    }

    /**
     * Checks datafilter for null and line breaks, sends topn and isCity as query values and
     * datafilter as the body to the toppw endpoint, and binds the reply to DashboardTopN.
     */
    @Override
    public DashboardTopN getTopNPW(HttpContext hc, String topn, String datafilter, boolean isCity)
            throws ServiceException {
        if (null == datafilter) {
            throw new ServiceException(BAD_REQUEST, 400);
        }
        Pattern pattern = Pattern.compile(REGEX);
        String newValue = Normalizer.normalize(datafilter, Normalizer.Form.NFKC);
        if (!pattern.matcher(newValue).matches()) {
            LOGGER.warn("illegal arg matches.");
            throw new ServiceException(BAD_REQUEST, 400);
        }
        try {
            Map<String, String> params = new HashMap<>();
            // topn is encoded as given; no numeric check is made on it here.
            params.put("topn", UrlUtils.urlParamsEncode(topn));
            params.put(IS_CITY, UrlUtils.urlParamsEncode(String.valueOf(isCity)));
            RestfulParametes restfulParametes = new RestfulParametes();

            restfulParametes.setRawData(JsonUtil.toJson(datafilter));
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            // 该rest接口传入的都是拼装的字符串
            String url = UrlUtils.getParamUrl("/rest/utrafficdashboardservice/v1/map/toppw", params);
            final RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
            RestfulResponse response = restAdapter.post(url, restfulParametes);
            if (null == response) {
                return null;
            }
            // A null reply, or any IOException from reading the reply, gives null.
            return MAPPER.readValue(response.getResponseContent(), DashboardTopN.class);

        } catch (JsonParseException e) {
            LOGGER.error("[ServiceException]: JsonParseException---");
        } catch (JsonMappingException e) {
            LOGGER.error("[ServiceException]: JsonMappingException---");
        } catch (IOException e) {
            LOGGER.error("[ServiceException]: IOException---");
        }
        return null;
    }

    /**
     * Builds the name, level and isCity query map shared by the three rank calls and
     * getServicesFlow. Values are encoded in order, so the first value that fails stops the build
     * with the encoder's exception and no partial map is returned.
     */
    private Map<String, String> getParams(String name, String level, boolean isCity)
            throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put(NAME, UrlUtils.urlParamsEncode(name));
        params.put(LEVEL, UrlUtils.urlParamsEncode(level));
        params.put(IS_CITY, UrlUtils.urlParamsEncode(String.valueOf(isCity)));
        return params;
    }

    /**
     * Throws ServiceException(BAD_REQUEST, 400) when sourchMap is null, when its NFKC form
     * contains a CR or LF, or when name contains a single quote, a double quote, " and " or " or
     * ". A null name skips the name test.
     */
    private void checkParams(String sourchMap, String name) throws ServiceException {
        if (null == sourchMap) {
            throw new ServiceException(BAD_REQUEST, 400);
        }

        // 跨站脚本漏洞
        Pattern pattern = Pattern.compile(REGEX);
        // Only this normalized copy is tested; the caller keeps and sends its own sourchMap.
        String newValue = Normalizer.normalize(sourchMap, Normalizer.Form.NFKC);
        if (!pattern.matcher(newValue).matches()) {
            LOGGER.warn("illegal arg matches.");
            throw new ServiceException(BAD_REQUEST, 400);
        }
        // 当进行sql拼接时需要防止注入攻击
        if ((null != name) && ((-1 != name.indexOf('\''))
                || (-1 != name.indexOf('"')) || (-1 != name.indexOf(" and "))
                || (-1 != name.indexOf(" or ")))) {
            // The word tests include the surrounding spaces, so "north and south" is rejected
            // while "northandsouth" passes.
            throw new ServiceException(BAD_REQUEST, 400);
        }
    }
}
