package com.standin.platform;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Stand-in for the alarm service's thresholds: those of a resource type, one entry per indicator with its raise
 * value per level (1 the poor bound, 2 the good bound), from the table threshold.
 */
@Path("/rest/misara/svc-alarm/v1/threshold")
@Produces(MediaType.APPLICATION_JSON)
public class ThresholdResource {
    @GET
    public List<Map<String, Object>> thresholds(@QueryParam("type") String type) throws SQLException {
        Map<Object, Map<String, Object>> values = new LinkedHashMap<>();
        for (Map<String, Object> row : PlatformDb.query("SELECT indicator_id, level, raise_value FROM threshold"
            + " WHERE res_type = ? ORDER BY indicator_id, level", type)) {
            values.computeIfAbsent(row.get("indicator_id"), id -> new LinkedHashMap<>())
                .put(String.valueOf(row.get("level")), Collections.singletonMap("raiseValue", row.get("raise_value")));
        }
        List<Map<String, Object>> thresholds = new ArrayList<>();
        values.forEach((id, levels) -> thresholds.add(Map.of("indicatorId", id, "values", levels)));
        return thresholds;
    }
}
