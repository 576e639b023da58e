/*
 * Fetches every user from the platform's user-management REST endpoint in two phases.
 * queryUserTotalNum requests a small page only to read totalNum. getAllUsers then sizes its page
 * requests from that count and calls queryAllUsers once or repeatedly, appending each page's data
 * list. Every request must answer 200 or 202, otherwise a ServiceException is thrown and no
 * partial list is returned. No state is kept between calls, and each request builds its own
 * RestAdapter.
 */
package com.huawei.nce.analyzer.utrafficdashboardwebsite.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.utrafficdashboardservice.model.User;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 提供用户相关接口
 */
public final class UserUtils {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(UserUtils.class);

    /**
     * Page size limits: a total under MIN_USERS_NUM is raised to it, and no single request asks
     * for more than MAX_USERS_NUM users.
     */
    private static final int MIN_USERS_NUM = 5;

    private static final int MAX_USERS_NUM = 200;

    /**
     * MyTypeReferenceMap
     */
    private static class MyTypeRefMap extends TypeReference<Map<String, Object>> {
    }

    /**
     * MyTypeReferenceList
     */
    private static class MyTypeRefList extends TypeReference<List<User>> {
    }

    private UserUtils() {
    }

    /**
     * 获取全部用户列表，每次最多查询200人，至少按五人查询
     * 
     * @return 获取全部用户列表
     * @throws ServiceException 服务异常
     */
    public static List<User> getAllUsers() throws ServiceException {
        // A failed or non-2xx count request throws; a count below 5 is raised to 5, so one page
        // of five is still requested.
        int totalNum = queryUserTotalNum();
        if (totalNum < MIN_USERS_NUM) {
            totalNum = MIN_USERS_NUM;
        }
        // A total of up to 200 fits one request, so the whole count becomes the pageSize and only
        // page 1 is fetched.
        if (totalNum <= MAX_USERS_NUM) {
            return queryAllUsers(totalNum, 1);
        } else {
            List<User> users = new ArrayList<>();
            int queryNum = MAX_USERS_NUM;
            // Pages of 200 are fetched from page 1 upward, and 200 is subtracted from the
            // remaining count after each one; the loop ends only once that count drops below zero.
            // Example: a totalNum of 450 becomes 250, then 50, then -150, so pages 1 to 3 are
            // fetched.
            for (int i = 1;; i++) {
                users.addAll(queryAllUsers(queryNum, i));
                totalNum = totalNum - queryNum;
                if (totalNum < 0) {
                    // Logs the size of the collected list at error level before returning it.
                    LOGGER.error("allUsers: {}", users.size());
                    return users;
                }
            }
        }
    }

    /**
     * Requests page 1 with a page size of 10 purely to read the totalNum field of the reply; the
     * user data in that reply is ignored.
     */
    private static int queryUserTotalNum() throws ServiceException {
        int totalNum = 0;
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");

        RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
        RestfulResponse response = restAdapter.get("/rest/plat/uam/v1/_users?pageSize=10&pageNo=1", restfulParametes);
        // A null response, a status other than 200/202 or a 2xx body without a numeric totalNum
        // throws.
        if (response != null && (response.getStatus() == 200 || response.getStatus() == 202)) {
            Map<String, Object> map = JsonUtil.fromJson(response.getResponseContent(), new MyTypeRefMap());
            // isNumeric accepts only digits, so a negative or decimal totalNum such as "-1" or
            // "3.0" is rejected here. A digit string too long for an int passes this test, and
            // parseInt then throws NumberFormatException instead.
            if (map == null || map.get("totalNum") == null
                    || !StringUtils.isNumeric(map.get("totalNum").toString())) {
                LOGGER.error(
                        "[ERROR], The result of queryUserTotalNum response is null or code not 200、202");
                throw new ServiceException(
                        "The result of queryUserTotalNum response is null or code not 200、202");
            }
            totalNum = Integer.parseInt(map.get("totalNum").toString());
        } else {
            LOGGER.error("[ERROR], The result of queryUserTotalNum response is null or code not 200、202");
            throw new ServiceException("The result of queryUserTotalNum response is null or code not 200、202");
        }
        return totalNum;
    }

    /**
     * totalNum is sent as the pageSize query parameter and pageNo selects the page; the data field
     * of the reply holds that page's users.
     */
    private static List<User> queryAllUsers(int totalNum, int pageNo) throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");

        RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
        RestfulResponse response = restAdapter
                .get("/rest/plat/uam/v1/_users?pageSize=" + totalNum + "&pageNo=" + pageNo, restfulParametes);

        if (response != null && (response.getStatus() == 200 || response.getStatus() == 202)) {
            Map<String, Object> map = JsonUtil.fromJson(response.getResponseContent(), new MyTypeRefMap());
            // A null map from parsing would throw NullPointerException here; a non-2xx page
            // throws, so no page is silently missing from the list.
            Object data = map.get("data");
            // The data is serialised back to JSON and parsed again, so that the generic map
            // content becomes a typed List<User>.
            return JsonUtil.fromJson(JsonUtil.toJson(data), new MyTypeRefList());
        } else {
            LOGGER.error("[ERROR], The result of queryAllUsers response is null or code not 200、202");
            throw new ServiceException("The result of queryAllUsers response is null or code not 200、202");
        }
    }
}
