/*
 * Looks up users and roles through the platform's user-management REST endpoints, building a fresh
 * RestAdapter and a JSON content-type header for each call. getUsers lists the users holding a
 * role, then fetches each user's detail one by one and keeps only those that pass the type filter.
 * getRoles first asks for the admin name: the admin gets every role in one page sized by a
 * preliminary count query, and anyone else gets their own roles minus those of type "2". A call
 * counts as successful only on HTTP 200 or 202; top-level calls throw ServiceException otherwise,
 * while per-user failures are skipped.
 */
package com.huawei.nce.analyzer.utrafficdashboardwebsite.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.utrafficdashboardservice.model.Role;
import com.huawei.clouddragon.utrafficdashboardservice.model.User;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.nce.analyzer.utrafficdashboardwebsite.model.RoleData;
import com.huawei.nce.analyzer.utrafficdashboardwebsite.model.UserTemp;
import com.huawei.nce.analyzer.utrafficdashboardwebsite.service.inf.IUserService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * User info obtaining service
 */

@Component
public class UserServiceImpl implements IUserService {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(UserServiceImpl.class);


    /**
     * A named subclass keeps the full generic type List<UserTemp> available at runtime for
     * deserialization despite erasure.
     */
    private static class TypeRef extends TypeReference<List<UserTemp>> {
    }


    @Override
    public List<User> getUsers(HttpContext context, String roleName)
            throws ServiceException {
        // Rejects null and ""; a blank name such as " " still passes and is sent encoded.
        if (roleName == null || StringUtils.isEmpty(roleName)) {
            LOGGER.error("param error");
            throw new ServiceException("invalid param");
        }

        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        RestfulResponse response = null;
        try {
            // URLEncoder writes spaces as "+", which in a path segment is not a space, so each "+"
            // is then turned into %20; a literal plus is already %2B by that point. For example,
            // "ops team" becomes ops%20team and "a+b" becomes a%2Bb.
            response = new RestAdapter(RestfulBackendProxy.getRestful()).get(
                    "/rest/plat/uam/v1/ex/users/rolename/" + URLEncoder.encode(roleName, "utf-8").replaceAll("\\+", "%20"),
                    restfulParametes);
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("character error");
            throw new ServiceException("character error");
        }
        if (response == null || (response.getStatus() != 200
                && response.getStatus() != 202)) {
            LOGGER.error("[ERROR], The result of getUsers response is null or code not 200、202");
            throw new ServiceException("The result of getUsers response is null or code not 200、202");
        }
        // The list response is read into UserTemp entries, which only supply the names for the
        // per-user lookups.
        List<UserTemp> users = JsonUtil.fromJson(response.getResponseContent(), new TypeRef());
        return filterUsers(users);
    }

    // Fetches each user's details and skips users of type "1" or "2"
    private List<User> filterUsers(List<UserTemp> users) {
        List<User> result = new ArrayList<>();
        // One detail request is made per listed user, so a role with N members costs up to N+1
        // calls in all.
        for (Iterator<UserTemp> it = users.iterator(); it.hasNext(); ) {
            UserTemp userTemp = it.next();
            String username = null;
            try {
                username = userTemp.getName();
                if (username == null) {
                    LOGGER.error("query user failure, username is null");
                    continue;
                }
                RestfulParametes restfulParametes = new RestfulParametes();
                restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
                RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get(
                        "/rest/plat/uam/v2/users/user/" + URLEncoder.encode(username, "utf-8").replaceAll("\\+", "%20"),
                        restfulParametes);
                // A user whose detail cannot be had, e.g. one deleted since the role's list was
                // read, is left out like one without a name.
                if (response == null || (response.getStatus() != 200
                        && response.getStatus() != 202)) {
                    LOGGER.error("query user failure, response is null or code not 200、202");
                    continue;
                }
                // Deserialized into the imported service User type, not this package's model User.
                User user = JsonUtil.fromJson(response.getResponseContent(), User.class);

                if (user != null && !"1".equals(user.getType()) && !"2".equals(user.getType())) {
                    result.add(user);
                }
            } catch (UnsupportedEncodingException | ServiceException e) {
                LOGGER.error("query user failure");
            }
        }
        return result;

    }

    @Override
    public List<Role> getRoles(HttpContext context, String userName) throws ServiceException {
        if (userName == null || StringUtils.isEmpty(userName)) {
            LOGGER.error("param error");
            throw new ServiceException("invalid param");
        }
        List<Role> result = null;

        // The admin name is the raw response body, compared using an exact, case-sensitive equals.
        String admin = getAdmin();
        if (admin.equals(userName)) {
            // if current user is admin, will search all roles
            result = queryAllRoles();
        } else {
            result = queryRolesByUserName(userName);
        }
        return result;
    }

    private List<Role> queryAllRoles() throws ServiceException {
        List<Role> result = null;
        // Two calls are needed: this one only learns the total count, which then becomes the page
        // size so that one request returns every role.
        int totalNum = queryRolesTotalNum();

        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // For example, a count of 35 gives pageSize=35&pageNo=1, which puts all 35 roles on a
        // single page.
        RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get(
                "/rest/plat/uam/v1/roles/page/page?pageSize=" + totalNum + "&pageNo=1", restfulParametes);

        if (response == null || (response.getStatus() != 200
                && response.getStatus() != 202)) {
            LOGGER.error("[ERROR], The result of getRoles response is null or code not 200、202");
            throw new ServiceException("The result of getRoles response is null or code not 200、202");
        }
        RoleData roleData = JsonUtil.fromJson(response.getResponseContent(), RoleData.class);
        // Returns null, not an empty list, when the body has no data.
        if (roleData != null && roleData.getData() != null) {
            result = roleData.getData();
        }

        return result;
    }

    private int queryRolesTotalNum() throws ServiceException {
        int totalNum = 0;
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // Only totalNum is read from this reply; the roles it lists are discarded.
        RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get(
                "/rest/plat/uam/v1/roles/page/page?pageSize=20&pageNo=1", restfulParametes);

        // Unlike the other calls, a null or non-200/202 reply does not throw here: the count stays
        // 0 and 0 is returned.
        if (response != null && (response.getStatus() == 200
                || response.getStatus() == 202)) {
            RoleData roleData = JsonUtil.fromJson(response.getResponseContent(), RoleData.class);
            // StringUtils.isNumeric accepts only digits, so "-1", "3.5" and "" are all rejected
            // here.
            if (roleData == null || roleData.getTotalNum() == null || !StringUtils.isNumeric(roleData.getTotalNum())) {
                LOGGER.error("[ERROR], The result of getTotalRolesNum response is null or code not 200、202");
                throw new ServiceException("The result of getTotalRolesNum response is null or code not 200、202");
            }

            // A digit string beyond Integer.MAX_VALUE passes the check but makes parseInt throw
            // NumberFormatException, not ServiceException.
            totalNum = Integer.parseInt(roleData.getTotalNum());
        }
        return totalNum;
    }

    private List<Role> queryRolesByUserName(String userName) throws ServiceException {
        List<Role> result = null;

        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        // The name is sent as a request parameter here, whereas getUsers puts the role name in the
        // path.
        restfulParametes.put("user-name", userName);
        RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get(
                "/rest/plat/uam/v2/users/user", restfulParametes);

        if (response == null || (response.getStatus() != 200
                && response.getStatus() != 202)) {
            LOGGER.error("[ERROR], The result of getRolesByUsername response is null or code not 200、202");
            throw new ServiceException("The result of getRolesByUsername response is null or code not 200、202");
        }
        // Read into this package's model User, which carries the roles list.
        com.huawei.nce.analyzer.utrafficdashboardwebsite.model.User user = JsonUtil
                .fromJson(response.getResponseContent(),
                        com.huawei.nce.analyzer.utrafficdashboardwebsite.model.User.class);

        // No user or no roles yields null, not an empty list.
        if (user == null || user.getRoles() == null) {
            return result;
        }

        result = user.getRoles();
        // Filters the deserialized list in place, so that list must support removal.
        filterRoles(result);
        return result;
    }

    // Removes roles of type "2"
    private void filterRoles(List<Role> result) {
        for (Iterator<Role> it = result.iterator(); it.hasNext(); ) {
            Role role = it.next();
            if ("2".equals(role.getType())) {
                // Iterator.remove is used because removing through the list inside a for-each loop
                // would throw ConcurrentModificationException.
                it.remove();
            }
        }

    }


    private String getAdmin() throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get(
                "/rest/plat/uam/v1/ex/users/admuser", restfulParametes);

        if (response == null || (response.getStatus() != 200
                && response.getStatus() != 202)) {
            LOGGER.error("[ERROR], The result of getAdmin response is null or code not 200、202");
            throw new ServiceException("The result of getAdmin response is null or code not 200、202");
        }
        // The whole body is returned as the name, with no JSON parsing.
        return response.getResponseContent();
    }


}
