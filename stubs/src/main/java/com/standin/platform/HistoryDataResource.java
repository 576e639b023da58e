package com.standin.platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Stand-in for the history data service: the OLAP query (a MapDataReq, answered with a MapDataResp) and the
 * history top-N query (a HistoryDQRequest, answered with a HistoryDQResponse), both run by OlapEngine over the
 * performance data. The top-N query groups by its inventory properties, takes per indicator the largest value of
 * the window, orders by the first order column (desc when no order type is given) and keeps the rows of its
 * range (1-based, end inclusive). A request that cannot be run is answered 400 with a message.
 */
@Path("/rest/misara/svc-history/v1/datas")
@Produces(MediaType.APPLICATION_JSON)
public class HistoryDataResource {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @GET
    @Path("olap")
    public Response olap(@QueryParam("request") String request) {
        try {
            return Response.ok(Map.of("resultSet", OlapEngine.query(MAPPER.readTree(request)))).build();
        } catch (IOException | SQLException | IllegalArgumentException e) {
            throw Refusal.of(Response.Status.BAD_REQUEST, String.valueOf(e.getMessage()));
        }
    }

    @GET
    @Path("topn")
    public Response topN(@QueryParam("request") String request) {
        try {
            JsonNode history = MAPPER.readTree(request);
            String type = history.path("resSpecType").asText();
            ObjectNode olap = MAPPER.createObjectNode().put("type", type)
                .put("startTime", history.path("startTime").asLong()).put("endTime", history.path("endTime").asLong())
                .put("period", history.path("period").asInt());
            olap.set("groupBy", history.path("invProperties"));
            ArrayNode stats = olap.putArray("stat");
            for (JsonNode indicator : history.path("indicators")) {
                stats.addObject().put("name", indicator.asText())
                    .put("formula", "max(r" + type + "_i" + indicator.asText() + ")");
            }
            ObjectNode filter = olap.putObject("filter").put("operator", "and");
            filter.set("invFilter", history.path("dqFilter").path("invFilter"));
            filter.set("dataFilter", history.path("dqFilter").path("dataFilter"));
            JsonNode order = history.path("order");
            olap.putObject("order").put("type", order.path("orderType").asText("desc")).putObject("column")
                .put("name", order.path("orderColumn").path(0).path("name").asText(null));
            JsonNode range = history.path("range");
            if (!range.isMissingNode() && !range.isNull()) {
                olap.putObject("range").put("start", range.path("startIndex").asInt() - 1)
                    .put("end", range.path("endIndex").asInt() - 1);
            }
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> result : OlapEngine.query(olap)) {
                rows.addAll((List<?>) result.get("rows"));
            }
            return Response.ok(Map.of("resultSet", List.of(Map.of("rows", rows)))).build();
        } catch (IOException | SQLException | IllegalArgumentException e) {
            throw Refusal.of(Response.Status.BAD_REQUEST, String.valueOf(e.getMessage()));
        }
    }
}
