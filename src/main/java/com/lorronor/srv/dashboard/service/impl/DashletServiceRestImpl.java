/*
 * Forwards dashlet configuration reads, creations, updates and deletions to a backend REST
 * endpoint, making one HTTP call per operation against CONFIG_URL plus the URL-encoded instance
 * id. Each public method first runs checkParam. It then builds request parameters that carry the
 * caller's user id as an x-user-id header, sends the call and unwraps the response body as a
 * string. Add, update and delete also write an operation log entry through writeLog, marked
 * successful or failed depending on whether unwrapping the response threw; reads are not logged.
 * The class holds only constants, so its methods can be called in any order.
 */
package com.lorronor.srv.dashboard.service.impl;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.log.LogLevel;
import com.misara.cbb.common.log.LogResult;
import com.misara.cbb.common.log.OperationLogUtils;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.HttpContextUtil;
import com.misara.cbb.common.util.RestRspUtil;
import com.misara.cbb.common.util.SysEnvironment;
import com.lorronor.srv.dashboard.service.inf.IDashletService;
import com.lorronor.srv.dashboard.setting.ConfigOptType;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.springframework.stereotype.Component;

@Component
public class DashletServiceRestImpl implements IDashletService {
    /**
     * The instance id is appended URL-encoded to this query string, so it must end with "instance=".
     */
    public static final String CONFIG_URL =
        "/rest/utrafficdashboardservice/v1/dashlet/config?instance=";

    /**
     * 日志处理类
     */
    protected static final MisaRaLogger LOGGER = MisaRaLoggerFactory
        .getLogger(DashletServiceRestImpl.class);

    /**
     * instanceId 最小长度 *
     */
    private static final int MIN_INSTANCE_LEN = 1;

    /**
     * instanceId 最大长度 *
     */
    private static final int MAX_INSTANCE_LEN = 128;

    /**
     * config 最大长度 *
     */
    private static final int MAX_CONFIG_LEN = 65536;

    /**
     * Error code attached to every validation failure raised by checkParam, together with HTTP
     * 400.
     */
    private static final String PARAM_EXCEPTION = "100400";

    @Override
    public String getConfig(HttpContext context, String instance)
        throws ServiceException {
        // A null requestData makes checkParam validate only the instance id, so an id outside 1 to
        // 128 characters fails here before any request is built.
        checkParam(instance, null);
        RestfulParametes parametes = new RestfulParametes();
        // getUserId turns a failed lookup into a ServiceException, so the call stops before the
        // backend is contacted.
        parametes.putHttpContextHeader("x-user-id", getUserId(context));

        RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
        // The id is URL-encoded in UTF-8 so that spaces or '&' cannot break the query string; for
        // example "a b&c" is sent as "a+b%26c".
        RestfulResponse response = restAdapter
            .get(CONFIG_URL + URLEncoder.encode(instance, StandardCharsets.UTF_8), parametes);
        // Nothing is logged for reads, so whatever getContent throws reaches the caller unchanged.
        return RestRspUtil.getContent(response, String.class);
    }

    @Override
    public String addConfig(HttpContext context, String instance,
                            String requestData)
        throws ServiceException {
        checkParam(instance, requestData);
        RestfulParametes parametes = new RestfulParametes();
        parametes.putHttpContextHeader("x-user-id", getUserId(context));
        parametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // The body is sent as-is with a JSON content type; checkParam has already capped its
        // length at 65536 characters.
        parametes.setRawData(requestData);
        RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
        RestfulResponse response = restAdapter
            .post(CONFIG_URL + URLEncoder.encode(instance, StandardCharsets.UTF_8), parametes);
        try {
            // Only a ServiceException from unwrapping the response is caught here; the log records
            // the outcome first, and then the error is rethrown wrapped, keeping the same
            // exception type for callers.
            String result = RestRspUtil.getContent(response, String.class);
            this.writeLog(context, LogResult.SUCCESSFUL, ConfigOptType.ADD, instance);
            return result;
        } catch (ServiceException e) {
            this.writeLog(context, LogResult.FAILURE, ConfigOptType.ADD, instance);
            throw new ServiceException(e);
        }
    }

    @Override
    public String updateConfig(HttpContext context, String instance,
                               String requestData)
        throws ServiceException {
        checkParam(instance, requestData);

        // checkParam lets a null body through, so this separate check is what makes a body
        // mandatory for updates, answering with HTTP 400.
        if (null == requestData) {
            throw new ServiceException("bad request", HttpsURLConnection.HTTP_BAD_REQUEST);
        }
        // After NFKC normalization the body must contain no carriage return or line feed;
        // "{\"a\":1}\n" fails the match and is rejected with HTTP 400, while "{\"a\":1}" passes.
        Pattern pattern = Pattern.compile("[^\\r\\n]*");
        String newValue = Normalizer.normalize(requestData, Normalizer.Form.NFKC);
        if (!pattern.matcher(newValue).matches()) {
            LOGGER.warn("illegal sourchMap matches.");
            throw new ServiceException("bad request", HttpsURLConnection.HTTP_BAD_REQUEST);
        }
        RestfulParametes parametes = new RestfulParametes();
        parametes.putHttpContextHeader("x-user-id", getUserId(context));
        parametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // The original requestData, not the normalized copy, is what gets forwarded.
        parametes.setRawData(requestData);
        RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
        RestfulResponse response = restAdapter
            .put(CONFIG_URL + URLEncoder.encode(instance, StandardCharsets.UTF_8), parametes);
        try {
            String result = RestRspUtil.getContent(response, String.class);
            // Same success and failure logging as addConfig, tagged as an update.
            this.writeLog(context, LogResult.SUCCESSFUL, ConfigOptType.UPDATE, instance);
            return result;
        } catch (ServiceException e) {
            this.writeLog(context, LogResult.FAILURE, ConfigOptType.UPDATE, instance);
            throw new ServiceException(e);
        }
    }

    @Override
    public String deleteConfig(HttpContext context, String instance)
        throws ServiceException {
        checkParam(instance, null);
        RestfulParametes parametes = new RestfulParametes();
        parametes.putHttpContextHeader("x-user-id", getUserId(context));

        RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
        RestfulResponse response = restAdapter
            .delete(CONFIG_URL + URLEncoder.encode(instance, StandardCharsets.UTF_8), parametes);
        try {
            String result = RestRspUtil.getContent(response, String.class);
            this.writeLog(context, LogResult.SUCCESSFUL, ConfigOptType.DELETE, instance);
            return result;
        } catch (ServiceException e) {
            this.writeLog(context, LogResult.FAILURE, ConfigOptType.DELETE, instance);
            throw new ServiceException(e);
        }
    }

    /**
     * Builds a MINOR operation-log entry whose labels come from message keys resolved in the
     * system locale; the detail text is the localized detail label followed by ": " and the
     * instance id.
     */
    private void writeLog(HttpContext httpContext, LogResult result, ConfigOptType optType,String instance) {
        Locale loc = SysEnvironment.getLocale();
        String targetObj = ResourceUtil.getMessage("com.misara.dashboard.log.target",loc);
        String sourceName = ResourceUtil.getMessage("com.misara.dashboard.log.sourcename",loc);
        String operationName = "";
        // ADD and DELETE have their own message keys; any other type, which here can only be
        // UPDATE, falls to the default and gets the update key.
        switch (optType){
            case ADD:
                operationName = ResourceUtil.getMessage("com.misara.dashboard.log.opertion.add",loc);
                break;
            case DELETE:
                operationName = ResourceUtil.getMessage("com.misara.dashboard.log.opertion.delete",loc);
                break;
                default:
                    operationName = ResourceUtil.getMessage("com.misara.dashboard.log.opertion.update",loc);
                    break;
        }
        String detailInfo = ResourceUtil.getMessage("com.misara.dashboard.log.detailinfo", loc);
        // The servlet request is taken from httpContext and passed to the log utility along with
        // the labels and the outcome.
        OperationLogUtils.writeLogString(httpContext.getHttpServletRequest(),
                LogLevel.MINOR,targetObj,
                sourceName,operationName,detailInfo + ": "+instance,result);
    }

    /**
     * Resolves the caller's user id from the request context; an IllegalArgumentException from the
     * lookup is logged and turned into a ServiceException, so callers handle a single exception
     * type.
     */
    private String getUserId(HttpContext context)
        throws ServiceException {
        try {
            return HttpContextUtil.getUserID(context);
        } catch (IllegalArgumentException e) {
            LOGGER.error("[ServiceException]: get userid failed");
            throw new ServiceException("get userid failed!");
        }
    }

    /**
     * Rejects an instance id that is null, empty or longer than 128 characters, and a body longer
     * than 65536 characters, each with code 100400 and HTTP 400. A null body passes, so callers
     * that need a body must check for it themselves. Lengths count UTF-16 chars, so an id within
     * the limit can grow longer once URL-encoded.
     */
    private void checkParam(String instance, String requestData)
        throws ServiceException {
        if (instance == null || instance.length() < MIN_INSTANCE_LEN
            || instance.length() > MAX_INSTANCE_LEN) {
            LOGGER.error("[ServiceException]: invalid param instance");
            ServiceException e = new ServiceException(PARAM_EXCEPTION,
                "invalid param instance");
            e.setHttpCode(HttpsURLConnection.HTTP_BAD_REQUEST);
            throw e;
        }
        if (requestData != null && requestData.length() > MAX_CONFIG_LEN) {
            LOGGER.error("[ServiceException]: invalid param requestData");
            ServiceException e = new ServiceException(PARAM_EXCEPTION,
                "invalid param requestData ");
            e.setHttpCode(HttpsURLConnection.HTTP_BAD_REQUEST);
            throw e;
        }
    }
}
