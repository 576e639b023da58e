package com.standin.platform;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Stand-in for the platform's user management server: the regions (projects) users work in, the users, the roles
 * and the admin, from the tables uam_region, uam_user, uam_role and uam_user_role.
 */
@Path("/rest/plat/uam")
@Produces(MediaType.APPLICATION_JSON)
public class UserManagementResource {
    /**
     * A region: its id and name (the city of the users who work in it).
     *
     * @param id the region id
     * @return {id, name}
     * @throws SQLException when the data cannot be read
     */
    @GET
    @Path("v1/regions/{id}")
    public Map<String, Object> getRegion(@PathParam("id") String id) throws SQLException {
        List<Map<String, Object>> rows = PlatformDb.query("SELECT id, name FROM uam_region WHERE id = ?", id);
        if (rows.isEmpty()) {
            throw Refusal.of(Response.Status.NOT_FOUND, "no region " + id);
        }
        return rows.get(0);
    }

    /**
     * A page of the users.
     *
     * @param pageSize the users a page
     * @param pageNo the page, from 1
     * @return {totalNum, data: [user]}
     * @throws SQLException when the data cannot be read
     */
    @GET
    @Path("v1/_users")
    public Map<String, Object> getUsers(@QueryParam("pageSize") int pageSize, @QueryParam("pageNo") int pageNo)
        throws SQLException {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> row : PlatformDb.query("SELECT * FROM uam_user ORDER BY user_id LIMIT ? OFFSET ?",
            pageSize, Math.max(pageNo - 1, 0) * pageSize)) {
            users.add(user(row));
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("totalNum", PlatformDb.query("SELECT COUNT(*) AS n FROM uam_user").get(0).get("n"));
        page.put("data", users);
        return page;
    }

    /**
     * The names of the users who hold a role.
     *
     * @param roleName the role's name
     * @return [{name}]
     * @throws SQLException when the data cannot be read
     */
    @GET
    @Path("v1/ex/users/rolename/{roleName}")
    public List<Map<String, Object>> getUsersOfRole(@PathParam("roleName") String roleName) throws SQLException {
        if (PlatformDb.query("SELECT id FROM uam_role WHERE name = ?", roleName).isEmpty()) {
            throw Refusal.of(Response.Status.NOT_FOUND, "no role " + roleName);
        }
        return PlatformDb.query("SELECT u.user_name AS name FROM uam_user u JOIN uam_user_role ur ON ur.user_id = "
            + "u.user_id JOIN uam_role r ON r.id = ur.role_id WHERE r.name = ? ORDER BY u.user_name", roleName);
    }

    /**
     * A user with its roles, by name in the path.
     *
     * @param userName the user's name
     * @return the user
     * @throws SQLException when the data cannot be read
     */
    @GET
    @Path("v2/users/user/{userName}")
    public Map<String, Object> getUser(@PathParam("userName") String userName) throws SQLException {
        return userWithRoles(userName);
    }

    /**
     * A user with its roles, by name in the query.
     *
     * @param userName the user's name
     * @return the user
     * @throws SQLException when the data cannot be read
     */
    @GET
    @Path("v2/users/user")
    public Map<String, Object> findUser(@QueryParam("user-name") String userName) throws SQLException {
        return userWithRoles(userName);
    }

    /**
     * A page of the roles; the counts are strings.
     *
     * @param pageSize the roles a page
     * @param pageNo the page, from 1
     * @return {data: [role], totalNum, pageSize, totalPageNo, currentPage}
     * @throws SQLException when the data cannot be read
     */
    @GET
    @Path("v1/roles/page/page")
    public Map<String, Object> getRoles(@QueryParam("pageSize") int pageSize, @QueryParam("pageNo") int pageNo)
        throws SQLException {
        long total = (Long) PlatformDb.query("SELECT COUNT(*) AS n FROM uam_role").get(0).get("n");
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("data", PlatformDb.query("SELECT * FROM uam_role ORDER BY id LIMIT ? OFFSET ?", pageSize,
            Math.max(pageNo - 1, 0) * pageSize));
        page.put("totalNum", String.valueOf(total));
        page.put("pageSize", String.valueOf(pageSize));
        page.put("totalPageNo", String.valueOf(pageSize > 0 ? (total + pageSize - 1) / pageSize : 0));
        page.put("currentPage", String.valueOf(pageNo));
        return page;
    }

    /**
     * The admin's name, as text.
     *
     * @return the name of the default user
     * @throws SQLException when the data cannot be read
     */
    @GET
    @Path("v1/ex/users/admuser")
    @Produces(MediaType.TEXT_PLAIN)
    public String getAdmin() throws SQLException {
        return (String) PlatformDb.query("SELECT user_name FROM uam_user WHERE default_user").get(0).get("user_name");
    }

    private static Map<String, Object> userWithRoles(String userName) throws SQLException {
        List<Map<String, Object>> rows = PlatformDb.query("SELECT * FROM uam_user WHERE user_name = ?", userName);
        if (rows.isEmpty()) {
            throw Refusal.of(Response.Status.NOT_FOUND, "no user " + userName);
        }
        Map<String, Object> user = user(rows.get(0));
        user.put("roles", PlatformDb.query("SELECT r.* FROM uam_role r JOIN uam_user_role ur ON ur.role_id = r.id "
            + "WHERE ur.user_id = ? ORDER BY r.id", user.get("userId")));
        return user;
    }

    private static Map<String, Object> user(Map<String, Object> row) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", row.get("user_id"));
        user.put("userName", row.get("user_name"));
        user.put("fullName", row.get("full_name"));
        user.put("type", row.get("type"));
        user.put("defaultUser", row.get("default_user"));
        return user;
    }
}
