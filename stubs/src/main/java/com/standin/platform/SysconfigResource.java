package com.standin.platform;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Stand-in for the platform's system configuration server: the performance model (resource specifications with
 * their properties and indicators), the parameters (region map settings) and the map's resource selection, from
 * the tables model_res_spec, model_property, model_indicator and sys_para.
 */
@Path("/rest")
@Produces(MediaType.APPLICATION_JSON)
public class SysconfigResource {
    private static final String REGION_MAP_CONFIG = "regionMapConfig";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The resource specifications of the given solutions (a JSON array of ids; all when absent), as the text of
     * a JSON array in the field response.
     *
     * @param solutionIds the solution ids
     * @return {"response": "[...]"}
     * @throws SQLException when the data cannot be read
     * @throws JsonProcessingException when the answer cannot be written
     */
    @GET
    @Path("misaRa/svc-sysconfig/v1/model/res_spec")
    public Map<String, String> getResSpecs(@QueryParam("solution_ids") String solutionIds)
        throws SQLException, JsonProcessingException {
        List<Integer> solutions = null;
        if (solutionIds != null) {
            try {
                solutions = MAPPER.readValue(solutionIds, new TypeReference<List<Integer>>() { });
            } catch (JsonProcessingException e) {
                throw Refusal.of(Response.Status.BAD_REQUEST, "solution_ids is not a JSON array of numbers");
            }
        }
        List<Map<String, Object>> specs = new ArrayList<>();
        for (Map<String, Object> row : PlatformDb.query("SELECT * FROM model_res_spec ORDER BY id")) {
            if (solutions == null || solutions.contains(row.get("solution_id"))) {
                specs.add(spec(row));
            }
        }
        return Collections.singletonMap("response", MAPPER.writeValueAsString(specs));
    }

    /**
     * One resource specification with its properties and indicators.
     *
     * @param id the resource specification id
     * @return the specification
     * @throws SQLException when the data cannot be read
     */
    @GET
    @Path("misaRa/svc-sysconfig/v1/model/res_spec/{id}")
    public Map<String, Object> getResSpec(@PathParam("id") String id) throws SQLException {
        List<Map<String, Object>> rows = id.matches("\\d{1,9}")
            ? PlatformDb.query("SELECT * FROM model_res_spec WHERE id = ?", Integer.valueOf(id)) : List.of();
        if (rows.isEmpty()) {
            throw Refusal.of(Response.Status.NOT_FOUND, "no resource specification " + id);
        }
        return spec(rows.get(0));
    }

    /**
     * The parameters of a function.
     *
     * @param fun the function
     * @return [{fun, name, value}]
     * @throws SQLException when the data cannot be read
     */
    @GET
    @Path("misara/svc-sysconfig/v1/paraconfig")
    public List<Map<String, Object>> getParameters(@QueryParam("fun") String fun) throws SQLException {
        return PlatformDb.query("SELECT fun, name, val AS \"value\" FROM sys_para WHERE fun = ? ORDER BY name", fun);
    }

    /**
     * Sets the given region map parameters (adds those that are new).
     *
     * @param parameters [{name, value}]
     * @throws SQLException when the data cannot be written
     */
    @PUT
    @Path("misara/svc-sysconfig/v1/regionmap/configuration")
    public void setRegionMapParameters(List<Map<String, String>> parameters) throws SQLException {
        for (Map<String, String> parameter : parameters) {
            if (parameter.get("name") == null || parameter.get("value") == null) {
                throw Refusal.of(Response.Status.BAD_REQUEST, "a parameter needs a name and a value");
            }
            PlatformDb.update("MERGE INTO sys_para (fun, name, val) KEY (fun, name) VALUES (?, ?, ?)",
                REGION_MAP_CONFIG, parameter.get("name"), parameter.get("value"));
        }
    }

    /**
     * The map's resource selection: each resource type of the model with the ids of its indicators.
     *
     * @param request the request (not used: the selection is the same for every request)
     * @return {resType: [indicator id, ...]}
     * @throws SQLException when the data cannot be read
     */
    @GET
    @Path("misara/srv/sysconfig/map/sourch")
    public Map<String, List<String>> getMapSourch(@QueryParam("request") String request) throws SQLException {
        Map<String, List<String>> sourch = new LinkedHashMap<>();
        for (Map<String, Object> row : PlatformDb.query(
            "SELECT s.id, i.id AS ind FROM model_res_spec s JOIN model_indicator i ON i.res_spec_id = s.id "
                + "ORDER BY s.id, i.id")) {
            sourch.computeIfAbsent(String.valueOf(row.get("id")), key -> new ArrayList<>())
                .add(String.valueOf(row.get("ind")));
        }
        return sourch;
    }

    private static Map<String, Object> spec(Map<String, Object> row) throws SQLException {
        Object id = row.get("id");
        Map<String, Object> spec = new LinkedHashMap<>();
        spec.put("id", id);
        spec.put("solutionID", row.get("solution_id"));
        spec.put("name", row.get("name"));
        spec.put("kind", row.get("kind"));
        spec.put("description", row.get("description"));
        spec.put("inheritanceResSpecID", row.get("inheritance"));
        List<Map<String, Object>> properties = new ArrayList<>();
        for (Map<String, Object> prop : PlatformDb.query(
            "SELECT id, name, type FROM model_property WHERE res_spec_id = ? ORDER BY id", id)) {
            Map<String, Object> property = new LinkedHashMap<>(prop);
            property.put("resourceSpecificationID", id);
            property.put("solutionId", row.get("solution_id"));
            properties.add(property);
        }
        spec.put("propertySpecification", properties);
        List<Map<String, Object>> indicators = new ArrayList<>();
        for (Map<String, Object> ind : PlatformDb.query(
            "SELECT id, name, unit, data_type FROM model_indicator WHERE res_spec_id = ? ORDER BY id", id)) {
            Map<String, Object> indicator = new LinkedHashMap<>();
            indicator.put("id", ind.get("id"));
            indicator.put("name", ind.get("name"));
            indicator.put("unit", ind.get("unit"));
            indicator.put("dataType", ind.get("data_type"));
            indicator.put("resourceSpecificationID", id);
            indicator.put("solutionID", row.get("solution_id"));
            indicators.add(indicator);
        }
        spec.put("indicatorSpecification", indicators);
        return spec;
    }
}
