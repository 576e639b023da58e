package com.standin.platform;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Stand-in for the analyzer's inventory server: the resources of a type are the newest row of each uuid in the
 * performance table r&lt;type&gt;; the table inv_field names the property column behind each inventory field of a
 * type (the city field area2 is the type's area_property), and inv_dsrc the property holding each resource's
 * data-source resource id.
 */
@Path("/rest/anlyinv/v1/inventory/{resType}")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class InventoryResource {
    private static final String UUID = "uuid";

    /**
     * One page of resources: each filter entry keeps the resources whose field contains the value; the page
     * (pageNum from 1, pageSize rows) is ordered by the orderBy fields, ascending unless order is desc; each row
     * holds the fields asked for (null for a field the type does not have).
     *
     * @param resType the resource type
     * @param query {pageSize, pageNum, filter, fields, orderBy, order}
     * @return {total, datas: {uuid: row}}
     * @throws SQLException when the data cannot be read
     */
    @POST
    @SuppressWarnings("unchecked")
    public Map<String, Object> query(@PathParam("resType") String resType, Map<String, Object> query)
        throws SQLException {
        Map<String, String> columns = columns(resType);
        int pageSize = ((Number) query.get("pageSize")).intValue();
        int pageNum = Math.max(((Number) query.get("pageNum")).intValue(), 1);
        if (pageSize <= 0) {
            throw Refusal.of(Response.Status.BAD_REQUEST, "pageSize must be positive");
        }
        List<Object> params = new ArrayList<>();
        StringBuilder where = new StringBuilder(newest(resType, columns));
        Map<String, Object> filter = (Map<String, Object>) query.get("filter");
        for (Map.Entry<String, Object> entry : filter.entrySet()) {
            if (entry.getValue() != null) {
                where.append(" AND t.").append(column(columns, entry.getKey()))
                    .append(" LIKE ? ESCAPE '\\'");
                params.add("%" + entry.getValue().toString().replaceAll("([%_\\\\])", "\\\\$1") + "%");
            }
        }
        List<Map<String, Object>> total = PlatformDb.query(
            "SELECT COUNT(DISTINCT t." + columns.get(UUID) + ") AS n" + where, params.toArray());
        StringBuilder select = new StringBuilder("SELECT DISTINCT t.").append(columns.get(UUID)).append(" AS k");
        List<String> fields = (List<String>) query.get("fields");
        for (int i = 0; i < fields.size(); i++) {
            if (columns.containsKey(fields.get(i))) {
                select.append(", t.").append(columns.get(fields.get(i))).append(" AS f").append(i);
            }
        }
        StringBuilder order = new StringBuilder(" ORDER BY ");
        List<String> orderBy = (List<String>) query.get("orderBy");
        for (int i = 0; i < orderBy.size(); i++) {
            select.append(", t.").append(column(columns, orderBy.get(i))).append(" AS o").append(i);
            order.append('o').append(i).append("desc".equals(query.get("order")) ? " DESC, " : " ASC, ");
        }
        params.add(pageSize);
        params.add((pageNum - 1) * pageSize);
        Map<String, Object> datas = new LinkedHashMap<>();
        for (Map<String, Object> row : PlatformDb.query(select.toString() + where + order + "k LIMIT ? OFFSET ?",
            params.toArray())) {
            Map<String, Object> data = new LinkedHashMap<>();
            for (int i = 0; i < fields.size(); i++) {
                data.put(fields.get(i), row.get("f" + i));
            }
            datas.put(String.valueOf(row.get("k")), data);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", total.get(0).get("n"));
        page.put("datas", datas);
        return page;
    }

    /**
     * The data-source resource id of the resources named by the filter {uuid: [..]}, at most size of them.
     *
     * @param resType the resource type
     * @param query {filter, size}
     * @return {uuid: data-source resource id}
     * @throws SQLException when the data cannot be read
     */
    @POST
    @Path("dsrc")
    @SuppressWarnings("unchecked")
    public Map<String, String> dsrc(@PathParam("resType") String resType, Map<String, Object> query)
        throws SQLException {
        Map<String, String> columns = columns(resType);
        List<Map<String, Object>> source = PlatformDb.query("SELECT prop_id FROM inv_dsrc WHERE res_type = ?",
            Integer.valueOf(resType));
        Map<String, Object> filter = (Map<String, Object>) query.get("filter");
        if (source.isEmpty() || filter.size() != 1 || !(filter.get(UUID) instanceof List)) {
            throw Refusal.of(Response.Status.BAD_REQUEST,
                "the type has no data source, or the filter is not {uuid: [..]}");
        }
        List<Object> uuids = (List<Object>) filter.get(UUID);
        Map<String, String> dsrc = new LinkedHashMap<>();
        if (uuids.isEmpty()) {
            return dsrc;
        }
        List<Object> params = new ArrayList<>(uuids);
        params.add(((Number) query.get("size")).intValue());
        for (Map<String, Object> row : PlatformDb.query("SELECT DISTINCT t." + columns.get(UUID) + " AS k, t.r"
            + resType + "_p" + source.get(0).get("prop_id") + " AS d" + newest(resType, columns) + " AND t."
            + columns.get(UUID) + " IN (" + "?, ".repeat(uuids.size() - 1) + "?) ORDER BY k LIMIT ?",
            params.toArray())) {
            dsrc.put(String.valueOf(row.get("k")), String.valueOf(row.get("d")));
        }
        return dsrc;
    }

    private static Map<String, String> columns(String resType) throws SQLException {
        Map<String, String> columns = new LinkedHashMap<>();
        if (resType.matches("\\d{1,9}")) {
            for (Map<String, Object> row : PlatformDb.query("SELECT field, prop_id FROM inv_field WHERE res_type = ?"
                + " UNION SELECT 'area2', prop_id FROM area_property WHERE res_type = ?", Integer.valueOf(resType),
                resType)) {
                columns.put((String) row.get("field"), "r" + resType + "_p" + row.get("prop_id"));
            }
        }
        if (!columns.containsKey(UUID)) {
            throw Refusal.of(Response.Status.NOT_FOUND, "no inventory of resource type " + resType);
        }
        return columns;
    }

    private static String column(Map<String, String> columns, String field) {
        if (!columns.containsKey(field)) {
            throw Refusal.of(Response.Status.BAD_REQUEST, "unknown inventory field " + field);
        }
        return columns.get(field);
    }

    private static String newest(String resType, Map<String, String> columns) {
        String table = "r" + resType;
        String uuid = columns.get(UUID);
        return " FROM " + table + " t WHERE t.time_id = (SELECT MAX(u.time_id) FROM " + table + " u WHERE u." + uuid
            + " = t." + uuid + ")";
    }
}
