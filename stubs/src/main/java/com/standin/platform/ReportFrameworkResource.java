package com.standin.platform;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Stand-in for the platform's report framework: each user's dashboard portal with its walls (tab pages), and the
 * share of a wall, which copies it to the target users; from the tables rf_wall and uam_user.
 */
@Path("/rest/reportframeworkservice/v1/dashboard")
@Produces(MediaType.APPLICATION_JSON)
public class ReportFrameworkResource {
    /**
     * The portal of a user in a solution.
     *
     * @param solutionId the solution
     * @param userId the user's id
     * @return {userid, wallList: [{id, name}]}
     * @throws SQLException when the data cannot be read
     */
    @GET
    @Path("portal")
    public Map<String, Object> getPortal(@QueryParam("solutionId") String solutionId,
        @QueryParam("userid") String userId) throws SQLException {
        Map<String, Object> portal = new LinkedHashMap<>();
        portal.put("userid", userId);
        portal.put("wallList", PlatformDb.query("SELECT wall_id AS id, name FROM rf_wall WHERE solution_id = ? AND "
            + "user_id = ? ORDER BY wall_id", solutionId, userId));
        return portal;
    }

    /**
     * Copies a wall of the source user to each target user (a target's wall of that id is replaced). A wall the
     * source does not have, or a target that is no user, is refused and nothing is copied.
     *
     * @param share {srcUserId, dstUserIds: [..], wallId}
     * @throws SQLException when the data cannot be read or written
     */
    @POST
    @Path("tabpage/actions/share")
    @Consumes(MediaType.APPLICATION_JSON)
    @SuppressWarnings("unchecked")
    public void share(Map<String, Object> share) throws SQLException {
        Object srcUserId = share.get("srcUserId");
        Object wallId = share.get("wallId");
        List<Map<String, Object>> walls = PlatformDb.query("SELECT solution_id, name FROM rf_wall WHERE user_id = ? "
            + "AND wall_id = ?", srcUserId, wallId);
        if (walls.isEmpty()) {
            throw refusal(Response.Status.NOT_FOUND, "rf.share.wall.notexist", "user " + srcUserId + " has no wall "
                + wallId, null);
        }
        List<String> dstUserIds = (List<String>) share.get("dstUserIds");
        List<String> unknown = new ArrayList<>();
        for (String dstUserId : dstUserIds) {
            if (PlatformDb.query("SELECT user_id FROM uam_user WHERE user_id = ?", dstUserId).isEmpty()) {
                unknown.add(dstUserId);
            }
        }
        if (!unknown.isEmpty()) {
            throw refusal(Response.Status.BAD_REQUEST, "rf.share.user.notexist", "no such users",
                String.join(",", unknown));
        }
        for (String dstUserId : dstUserIds) {
            for (Map<String, Object> wall : walls) {
                PlatformDb.update("MERGE INTO rf_wall (solution_id, user_id, wall_id, name) KEY (solution_id, "
                    + "user_id, wall_id) VALUES (?, ?, ?, ?)", wall.get("solution_id"), dstUserId, wallId,
                    wall.get("name"));
            }
        }
    }

    private static WebApplicationException refusal(Response.Status status, String exceptionId, String message,
        String failedUserIds) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("exceptionId", exceptionId);
        body.put("message", message);
        if (failedUserIds != null) {
            body.put("failedUserIds", failedUserIds);
        }
        return new WebApplicationException(Response.status(status).type(MediaType.APPLICATION_JSON_TYPE)
            .entity(body).build());
    }
}
