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
 * Stand-in for the calculator service's latest data time: the newest time_id (epoch ms, a bare number) of the
 * performance table of a resource type at a period given in minutes. No such data is answered 404.
 */
@Path("/rest/misara/svc-calculator/v1/datatime/resspecid/{id}/period/{minutes}")
public class CalculatorResource {
    @GET
    @Produces(MediaType.TEXT_PLAIN)
    public Response latest(@PathParam("id") String id, @PathParam("minutes") String minutes) throws SQLException {
        if (!id.matches("\\d+") || !minutes.matches("\\d+")) {
            throw Refusal.of(Response.Status.BAD_REQUEST, "resource type and minutes are numbers");
        }
        List<Map<String, Object>> tables = PlatformDb.query("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
            + " WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_NAME = ?", "R" + id);
        Object latest = tables.isEmpty() ? null : PlatformDb.query("SELECT MAX(time_id) AS t FROM r" + id
            + " WHERE period = ?", Integer.parseInt(minutes) * 60).get(0).get("t");
        if (latest == null) {
            throw Refusal.of(Response.Status.NOT_FOUND, "no data of " + id + " at " + minutes);
        }
        return Response.ok(String.valueOf(latest)).build();
    }
}
