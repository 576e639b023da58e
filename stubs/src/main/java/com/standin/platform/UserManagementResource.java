package com.standin.platform;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Stand-in for the platform's user management server: the regions (projects) users work in, from the table
 * uam_region.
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
}
