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
 * Stand-in for the system configuration service's model lookup of the property that holds the area (city)
 * name of a resource type (a bare number), from the table area_property. An unknown type is answered 404.
 */
@Path("/rest/misara/svc-sysconfig/v1/model/res_spec/{id}/areaproperty")
public class AreaPropertyResource {
    @GET
    @Produces(MediaType.TEXT_PLAIN)
    public Response areaProperty(@PathParam("id") String id) throws SQLException {
        List<Map<String, Object>> rows =
            PlatformDb.query("SELECT prop_id FROM area_property WHERE res_type = ?", id);
        if (rows.isEmpty()) {
            return Response.status(Response.Status.NOT_FOUND).entity("no area property of " + id).build();
        }
        return Response.ok(String.valueOf(rows.get(0).get("prop_id"))).build();
    }
}
