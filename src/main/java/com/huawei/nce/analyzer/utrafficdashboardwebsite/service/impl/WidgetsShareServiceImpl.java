/*
 * Shares one user's dashboard wall (tab page) with other users by copying dashlet configurations
 * in the local database and asking the report framework service to copy the wall and portal.
 * shareTabPage validates input, looks up the wall name and the target user names, runs shareWall
 * over the targets, then writeOperLog turns the collected failures into success, partial-success
 * or total-failure. Any ServiceException raised on this path is written to the operation log by
 * writeFailLog and then rethrown to the caller. The static LOCK list is shared by every call in
 * the JVM and stops two concurrent shares of the same wall between the same pair of users.
 */
package com.huawei.nce.analyzer.utrafficdashboardwebsite.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.mybatis.session.MapperManager;
import com.huawei.bsp.remoteservice.exception.ExceptionArgs;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.utrafficdashboardservice.model.User;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.nce.analyzer.utrafficdashboardwebsite.model.DashletConfig;
import com.huawei.nce.analyzer.utrafficdashboardwebsite.model.Portal;
import com.huawei.nce.analyzer.utrafficdashboardwebsite.model.Wall;
import com.huawei.nce.analyzer.utrafficdashboardwebsite.service.inf.IWidgetsShareService;
import com.huawei.nce.analyzer.utrafficdashboardwebsite.util.UserUtils;
import com.misara.cbb.common.log.LogLevel;
import com.misara.cbb.common.log.LogResult;
import com.misara.cbb.common.log.OperationLogUtils;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.srv.dashlet.mapper.DashletMapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class WidgetsShareServiceImpl implements IWidgetsShareService {
    /**
     * Anonymous-subclass token so Jackson can deserialize an error body into a Map of String to
     * String despite generic type erasure.
     */
    private static class TypeRefResult extends TypeReference<Map<String, String>>{
    };

    private static final MisaRaLogger LOGGER =
        MisaRaLoggerFactory.getLogger(WidgetsShareServiceImpl.class);
        
    /**
     * Holds keys of shares in progress; a key is added before copying and removed in a finally
     * block, so it never outlives its share attempt.
     */
    private static final CopyOnWriteArrayList<String> LOCK = new CopyOnWriteArrayList<>();

    private static final String PORTAL_SOURCE = "com.misara.dashboard.log.source";

    private static final String PORTAL_NAME = "com.misara.dashboard.log.portalname";

    private static final String PORTAL_SHARE = "com.misara.dashboard.log.portalshare";

    private static final String PORTAL_ERROR_MSG1 = "com.misara.dashboard.log.errorInf1";

    private static final String PORTAL_ERROR_MSG3 = "com.misara.dashboard.log.errorInf3";

    private static final String PORTAL_ERROR_MSG4 = "com.misara.dashboard.log.errorInf4";

    private static final String FAIL_FORMAT = "com.misara.dashboard.log.errorInf5";

    private static final String SUCCESS_FORMAT = "com.misara.dashboard.log.success";

    /**
     * Error ids returned to callers; PARTIAL_SUCCESS_ERROR_CODE is also checked in writeFailLog to
     * pick the log format.
     */
    private static final String ALL_FAILURE_ERROR_CODE = "1000001";
    private static final String SHARE_TO_YOURSELF_ERROR_CODE = "1000003";
    private static final String PARALLEL_ERROR_CODE = "1000004";
    private static final String PARTIAL_SUCCESS_ERROR_CODE = "1000005";

    /**
     * Read once at class load, so every message in this class is localized with the locale active
     * at that time.
     */
    private static final Locale LOCALE = SysEnvironment.getLocale();

    @Autowired
    @Qualifier("mapperManager")
    protected MapperManager mapperMgr;

    @Override
    public void shareTabPage(HttpContext context, String srcUserId, List<String> dstUserIds, String wallId)
        throws ServiceException {
        // Declared outside the try so writeFailLog can still log whatever name and user names were
        // resolved before a failure.
        String dashboardWallName = null;
        List<String> dstUserNames = new ArrayList<>();
        try {
            checkParam(srcUserId, dstUserIds, wallId);

            dashboardWallName = queryDashboardWallName(srcUserId, wallId);
            dstUserNames.addAll(getUserNames(dstUserIds));

            List<String> failUsers = new ArrayList<>();
            shareWall(srcUserId, dstUserIds, wallId, dashboardWallName, failUsers);
            // writeOperLog runs inside the try, so the partial and total failures it throws also
            // reach writeFailLog below.
            writeOperLog(context, dstUserIds, dashboardWallName, dstUserNames, failUsers);
        } catch (ServiceException e) {
            LOGGER.error("share error: {}", e);
            writeFailLog(context, dashboardWallName, dstUserNames, e);
            throw e;
        }
    }

    private void writeOperLog(HttpContext context, List<String> dstUserIds, String dashboardWallName,
                              List<String> dstUserNames, List<String> failUsers) throws ServiceException {
        // Total failure only when every target failed; for example three targets with three
        // entries in failUsers.
        if (failUsers.size() == dstUserIds.size()) {
            throw new ServiceException(ALL_FAILURE_ERROR_CODE,
                String.format(Locale.ROOT, ResourceUtil.getMessage(PORTAL_ERROR_MSG1, LOCALE), dashboardWallName,
                    dstUserNames));
        }

        // Some but not all targets failed: the failed user ids ride in the exception's detail
        // args, which writeFailLog later maps back to names.
        if (!failUsers.isEmpty()) {
            String[] reasonArgs = new String[]{"Some users's wall exist, share to some users fail"};
            throw new ServiceException(PARTIAL_SUCCESS_ERROR_CODE, 200,
                new ExceptionArgs(null, reasonArgs, failUsers.toArray(new String[0]), null));
        }
        writeSuccessLog(context, dashboardWallName, dstUserNames);
    }

    private void shareWall(String srcUserId, List<String> dstUserIds, String wallId, String dashboardWallName,
                           List<String> failUsers) throws ServiceException {
        for (String dstUserId : dstUserIds) {
            // Sharing to oneself aborts the whole loop at once, so targets earlier in the list
            // have already been shared.
            if (dstUserId.equals(srcUserId)){
                throw new ServiceException(SHARE_TO_YOURSELF_ERROR_CODE,
                    String.format(Locale.ROOT, ResourceUtil.getMessage(PORTAL_ERROR_MSG3, LOCALE), dashboardWallName));
            }
            // Key for source, target and wall, e.g. "u1-u2-w7"; addIfAbsent is atomic, so a second
            // concurrent share with the same key gets PARALLEL_ERROR_CODE.
            String lockKey = srcUserId + '-' + dstUserId + '-' + wallId;
            if (!LOCK.addIfAbsent(lockKey)) {
                throw new ServiceException(PARALLEL_ERROR_CODE,
                    String.format(Locale.ROOT, ResourceUtil.getMessage(PORTAL_ERROR_MSG4, LOCALE), dashboardWallName));
            }
            try {
                share(srcUserId, wallId, dstUserId);
            } catch (ServiceException e) {
                // With a single target its original exception and id pass straight through; with
                // several, the failure is only recorded and the loop goes on.
                if (dstUserIds.size() == 1){
                    throw e;
                }
                failUsers.add(dstUserId);
            } finally {
                // Always releases the key, even when share throws, so a failed attempt does not
                // block later ones.
                LOCK.remove(lockKey);
            }
        }
    }

    private void writeSuccessLog(HttpContext context, String dashboardWallName,
                                 List<String> dstUserNames) {
        OperationLogUtils.writeLogString(context.getHttpServletRequest(), LogLevel.MINOR,
            ResourceUtil.getMessage(PORTAL_NAME, LOCALE), ResourceUtil.getMessage(PORTAL_SOURCE, LOCALE),
            ResourceUtil.getMessage(PORTAL_SHARE, LOCALE),
            String.format(Locale.ROOT, ResourceUtil.getMessage(SUCCESS_FORMAT, LOCALE), dashboardWallName,
                dstUserNames.toString()), LogResult.SUCCESSFUL);
    }

    private void writeFailLog(HttpContext context, String dashboardWallName,
                              List<String> dstUserNames, ServiceException e) throws ServiceException {
        LogResult result;
        String detail = "";

        // Partial success is logged as SUCCESSFUL: with targets [a,b,c] and b failing, the detail
        // names b as failed and a and c as shared.
        if (PARTIAL_SUCCESS_ERROR_CODE.equals(e.getId())){
            List<String> failUserNames = getUserNames(Arrays.asList(e.getExceptionArgs().getDetailArgs()));
            List<String> successUserNames = new ArrayList<>(dstUserNames);
            successUserNames.removeAll(failUserNames);
            detail = String.format(Locale.ROOT, ResourceUtil.getMessage(FAIL_FORMAT, LOCALE),
                dashboardWallName, failUserNames, successUserNames);
            result = LogResult.SUCCESSFUL;
        } else {
            // Any other exception is logged as FAILURE with its original message.
            detail = e.getOriginDetailMessage();
            result = LogResult.FAILURE;
        }

        OperationLogUtils.writeLogString(context.getHttpServletRequest(), LogLevel.MINOR,
            ResourceUtil.getMessage(PORTAL_NAME, LOCALE), ResourceUtil.getMessage(PORTAL_SOURCE, LOCALE),
            ResourceUtil.getMessage(PORTAL_SHARE, LOCALE), detail, result);
    }

    /**
     * Returns the wall name, an empty string when the portal request fails or throws, or null when
     * the portal loads but holds no wall with this id.
     */
    private String queryDashboardWallName(String userId, String wallId) {
        String dashboardWallName = null;
        try {
            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
            // URLEncoder produces form encoding, so a space becomes "+"; the replaceAll turns it
            // into "%20" for use in a query string.
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get(
                "/rest/reportframeworkservice/v1/dashboard/portal"
                    + "?solutionId=mobilecarrier&userid=" + URLEncoder.encode(userId, "utf-8")
                    .replaceAll("\\+", "%20"), restfulParametes);
            if (response != null && response.getStatus() == 200 && response.getResponseContent() != null) {
                Portal portal = JsonUtil.fromJson(response.getResponseContent(), Portal.class);
                List<Wall> wallList = portal.getWallList();
                for (Wall wall : wallList) {
                    if (wallId.equals(wall.getId())) {
                        dashboardWallName = wall.getName();
                        break;
                    }
                }
            } else {
                LOGGER.error("get portal error");
                dashboardWallName = "";
            }
        } catch (ServiceException | UnsupportedEncodingException e) {
            LOGGER.error("get portal error");
            dashboardWallName = "";
        }
        return dashboardWallName;
    }

    /**
     * Maps ids to names in the order given; an id with no matching user yields a null entry rather
     * than being skipped.
     */
    private List<String> getUserNames(List<String> ids) throws ServiceException {
        List<User> users = UserUtils.getAllUsers();
        Map<String, String> map = new HashMap<>();
        for (User user : users) {
            map.put(user.getUserId(), user.getUserName());
        }
        List<String> userNames = new ArrayList<>();
        for (String id : ids) {
            userNames.add(map.get(id));
        }
        return userNames;
    }

    /**
     * Copies dashlets first, then the wall and portal; an exception from the second step is a
     * ServiceException, which is listed for rollback.
     */
    @Transactional(rollbackFor = {ServiceException.class, SQLException.class})
    public void share(String srcUserId, String wallId, String dstUserId) throws ServiceException {
        copyDashletConfig(srcUserId, dstUserId);

        copyDashboardWallAndPortal(srcUserId, dstUserId, wallId);
    }

    private void copyDashboardWallAndPortal(String srcUserId, String dstUserId, String wallId)
        throws ServiceException {
        // /rest/reportframeworkservice/v1/dashboard/tabpage/actions/share
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        Map<String, Object> map = new HashMap<>();
        map.put("srcUserId", srcUserId);
        map.put("dstUserIds", new String[] {dstUserId});
        map.put("wallId", wallId);

        restfulParametes.setRawData(JsonUtil.toJson(map));
        RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).post(
            "/rest/reportframeworkservice/v1/dashboard/tabpage/actions/share", restfulParametes);

        // && binds tighter than ||, so this reads: response is null, or its status is none of 200,
        // 202 and 204.
        if (response == null || response.getStatus() != 200 && response.getStatus() != 202 && response.getStatus() != 204) {
            LOGGER.error("[ERROR], result response is null or code not 200、202");
            if (response == null) {
                throw new ServiceException("result response is null");
            }
            // A non-null error response is expected to carry a JSON object whose exceptionId
            // becomes the id of the thrown exception.
            Map<String, String> resp = JsonUtil.fromJson(response.getResponseContent(), new TypeRefResult());

            throw new ServiceException(resp.get("exceptionId"), "bad status");
        }
        LOGGER.warn("copy successful");

    }

    /**
     * Each check rejects null or empty input with HTTP status 400 before any lookup or copy
     * happens.
     */
    private void checkParam(String srcUserId, List<String> dstUserIds, String wallId) throws ServiceException {
        if (srcUserId == null || StringUtils.isEmpty(srcUserId)) {
            LOGGER.error("param srcUserId error");
            throw new ServiceException("param srcUserId error", 400);
        }
        if (dstUserIds == null || dstUserIds.isEmpty()) {
            LOGGER.error("param dstUserIds error");
            throw new ServiceException("param dstUserIds error", 400);
        }
        if (wallId == null || StringUtils.isEmpty(wallId)) {
            LOGGER.error("param wallId error");
            throw new ServiceException("param wallId error", 400);
        }
    }

    /**
     * Copies only source dashlet configs whose instance is not already among the target's; e.g.
     * source {A,B} and target {B} inserts just A under the target user.
     */
    private void copyDashletConfig(String srcUserId, String dstUserId) {
        DashletMapper dashletMapper = mapperMgr.getMapper(DashletMapper.class, "utrafficdashboardservicedb");
        List<DashletConfig> toDashletConfigList = dashletMapper.getDashletConfigByUserId(dstUserId);
        List<DashletConfig> fromDashletConfigList = dashletMapper.getDashletConfigByUserId(srcUserId);
        List<DashletConfig> copyDashletConfigList = fromDashletConfigList.stream().filter(dc -> {
            String instance = dc.getInstance();
            AtomicBoolean flag = new AtomicBoolean(true);
            toDashletConfigList.forEach(tdc -> {
                if (tdc.getInstance().equals(instance)) {
                    flag.set(false);
                }
            });
            return flag.get();
        }).collect(Collectors.toList());
        // Nothing new to copy, so the batch insert is skipped entirely.
        if (copyDashletConfigList.isEmpty()) {
            return;
        }
        dashletMapper.insertBatchDashletConfig(copyDashletConfigList, dstUserId);
    }
}
