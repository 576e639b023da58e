package com.standin.platform;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The OLAP query of the history data service, translated into SQL over the performance table r&lt;type&gt;
 * (columns time_id, period, r&lt;type&gt;_p&lt;property&gt;, r&lt;type&gt;_i&lt;indicator&gt;) that H2 runs:
 * rows of the period with time_id in [startTime, endTime], inventory filter on properties and data filter on
 * indicator values (criteria over condition ids, values bound as parameters), grouped by the property ids and
 * time_id of groupBy, one column per stat formula (its column tokens checked against the table; a property inside
 * a formula is read as a number; an empty formula gives null; a bare property, which is not a number, is left
 * out of the data), only groups with rows, ordered by a stat (nulls last) and cut to the range (0-based, end
 * inclusive) within each time slice. One result per time_id when time_id is grouped, otherwise one result for the
 * whole window, its time the start time. A request it cannot run is an IllegalArgumentException or an
 * SQLException.
 */
final class OlapEngine {
    private static final String TIME_ID = "time_id";

    private static final Pattern COLUMN = Pattern.compile("r(\\d+)_([ip])(\\d+)");

    private static final Pattern TOKEN =
        Pattern.compile("\\s*(?:([a-z_][a-z0-9_]*)|(\\d+(?:\\.\\d+)?)|(<=|>=|!=|<>|[-+*/(),=<>]))");

    private static final Set<String> KEYWORDS =
        Set.of("sum", "max", "min", "avg", "count", "case", "when", "then", "else", "end", "and", "or", "not", "is",
            "null");

    private static final Set<String> OPERATORS =
        Set.of("=", "!=", "<>", ">", ">=", "<", "<=", "like", "not like", "in", "not in");

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private OlapEngine() {
    }

    /**
     * Runs a query.
     *
     * @param req the MapDataReq
     * @return the result set: a list of {time, rows: [{inventory, data}]}
     * @throws SQLException when H2 refuses the query
     */
    static List<Map<String, Object>> query(JsonNode req) throws SQLException {
        String type = req.path("type").asText("");
        if (!type.matches("\\d+")) {
            throw new IllegalArgumentException("type is not a resource type id: " + type);
        }
        Set<String> columns = columns(type);
        List<String> groupIds = new ArrayList<>();
        StringBuilder select = new StringBuilder();
        StringBuilder groupBy = new StringBuilder();
        for (JsonNode group : req.path("groupBy")) {
            String id = group.asText(null);
            String column = TIME_ID.equals(id) ? TIME_ID : column(type, 'p', id, columns);
            select.append(select.length() == 0 ? "" : ", ").append(column).append(" AS g").append(groupIds.size());
            groupBy.append(groupBy.length() == 0 ? " GROUP BY " : ", ").append(column);
            groupIds.add(id);
        }
        List<String> statNames = new ArrayList<>();
        for (JsonNode stat : req.path("stat")) {
            String formula = stat.path("formula").asText("").toLowerCase(Locale.ROOT);
            if (!formula.trim().matches("r\\d+_p\\d+")) {
                select.append(select.length() == 0 ? "" : ", ").append(formula.isBlank() ? "NULL" : formula(type,
                    formula, columns)).append(" AS s").append(statNames.size());
                statNames.add(stat.path("name").asText());
            }
        }
        List<Object> params = new ArrayList<>();
        StringBuilder where = new StringBuilder("period = ? AND time_id BETWEEN ? AND ?");
        params.add(req.path("period").asInt());
        params.add(req.path("startTime").asLong());
        params.add(req.path("endTime").asLong());
        JsonNode filter = req.path("filter");
        String inv = criteria(filter.path("invFilter"), type, 'p', columns, params);
        String data = criteria(filter.path("dataFilter"), type, 'i', columns, params);
        String join = "or".equalsIgnoreCase(filter.path("operator").asText()) ? " OR " : " AND ";
        if (inv != null && data != null) {
            where.append(" AND (").append(inv).append(join).append(data).append(')');
        } else if (inv != null || data != null) {
            where.append(" AND ").append(inv != null ? inv : data);
        }
        String sql = "SELECT " + select + " FROM r" + type + " WHERE " + where
            + groupBy + " HAVING COUNT(*) > 0";
        int timeIndex = groupIds.indexOf(TIME_ID);
        String partition = timeIndex < 0 ? "" : "PARTITION BY g" + timeIndex + " ";
        sql = "SELECT * FROM (SELECT q.*, ROW_NUMBER() OVER (" + partition + "ORDER BY " + order(req.path("order"),
            statNames, groupIds.size()) + ") AS rn FROM (" + sql + ") q) n";
        JsonNode range = req.path("range");
        if (!range.isMissingNode() && !range.isNull()) {
            sql += " WHERE rn BETWEEN ? AND ?";
            params.add(range.path("start").asInt() + 1);
            params.add(range.path("end").asInt() + 1);
        }
        sql += " ORDER BY " + (timeIndex < 0 ? "" : "g" + timeIndex + ", ") + "rn";
        return slices(PlatformDb.query(sql, params.toArray()), groupIds, statNames,
            String.valueOf(req.path("startTime").asLong()));
    }

    private static Set<String> columns(String type) throws SQLException {
        Set<String> columns = new HashSet<>();
        for (Map<String, Object> row : PlatformDb.query("SELECT LOWER(COLUMN_NAME) AS c FROM INFORMATION_SCHEMA.COLUMNS"
            + " WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_NAME = ?", "R" + type)) {
            columns.add((String) row.get("c"));
        }
        if (columns.isEmpty()) {
            throw new IllegalArgumentException("no data of resource type " + type);
        }
        return columns;
    }

    private static String column(String type, char kind, String id, Set<String> columns) {
        String column = "r" + type + "_" + kind + id;
        if (id == null || !columns.contains(column)) {
            throw new IllegalArgumentException("resource type " + type + " has no column " + column);
        }
        return column;
    }

    private static String formula(String type, String formula, Set<String> columns) {
        StringBuilder sql = new StringBuilder();
        Matcher token = TOKEN.matcher(formula);
        int at = 0;
        while (at < formula.length() && token.find(at) && token.start() == at) {
            at = token.end();
            String word = token.group(1);
            Matcher column = COLUMN.matcher(word == null ? "" : word);
            if (column.matches() && column.group(1).equals(type)) {
                String name = column(type, column.group(2).charAt(0), column.group(3), columns);
                sql.append(' ').append('p' == column.group(2).charAt(0) ? "CAST(" + name + " AS DOUBLE)" : name);
            } else if (word != null && !KEYWORDS.contains(word)) {
                throw new IllegalArgumentException("unknown name in formula: " + word);
            } else {
                sql.append(' ').append(token.group().trim());
            }
        }
        if (!formula.substring(at).isBlank()) {
            throw new IllegalArgumentException("formula cannot be read: " + formula);
        }
        return sql.toString();
    }

    private static String criteria(JsonNode filter, String type, char kind, Set<String> columns,
        List<Object> params) {
        String criteria = filter.path("criteria").asText("");
        if (criteria.isBlank()) {
            return null;
        }
        Map<String, JsonNode> conditions = new LinkedHashMap<>();
        for (JsonNode condition : filter.path("condList")) {
            conditions.put(condition.path("id").asText(), condition);
        }
        StringBuilder sql = new StringBuilder("(");
        Matcher token = Pattern.compile("\\s*([A-Za-z_][A-Za-z0-9_]*|[()])").matcher(criteria);
        int at = 0;
        while (at < criteria.length() && token.find(at) && token.start() == at) {
            at = token.end();
            String word = token.group(1);
            if (Set.of("and", "or", "not", "(", ")").contains(word.toLowerCase(Locale.ROOT))) {
                sql.append(' ').append(word);
            } else if (conditions.containsKey(word)) {
                sql.append(' ').append(condition(conditions.get(word), type, kind, columns, params));
            } else {
                throw new IllegalArgumentException("criteria names no condition " + word);
            }
        }
        if (!criteria.substring(at).isBlank()) {
            throw new IllegalArgumentException("criteria cannot be read: " + criteria);
        }
        return sql.append(')').toString();
    }

    private static String condition(JsonNode condition, String type, char kind, Set<String> columns,
        List<Object> params) {
        String name = condition.path("name").asText(null);
        String operator = condition.path("operator").asText(null);
        String value = condition.path("value").asText(null);
        if (name == null && operator == null && value == null) {
            return "TRUE";
        }
        String column = column(type, kind, name, columns);
        String op = operator == null ? "" : operator.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
        if (!OPERATORS.contains(op)) {
            throw new IllegalArgumentException("unknown operator: " + operator);
        }
        if (!op.endsWith("in")) {
            params.add(literal(value, kind));
            return "(" + column + " " + op + " ?)";
        }
        String list = value == null ? "" : value.trim();
        if (!list.startsWith("(") || !list.endsWith(")")) {
            throw new IllegalArgumentException("not a list: " + value);
        }
        StringBuilder marks = new StringBuilder();
        Matcher item = Pattern.compile("\\s*('(?:[^']|'')*'|[^,']+)\\s*(,|$)").matcher(list.substring(1,
            list.length() - 1));
        while (item.find()) {
            params.add(literal(item.group(1), kind));
            marks.append(marks.length() == 0 ? "?" : ", ?");
            if (item.group(2).isEmpty()) {
                break;
            }
        }
        return "(" + column + " " + op + " (" + marks + "))";
    }

    private static Object literal(String value, char kind) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        if (text.length() > 1 && text.startsWith("'") && text.endsWith("'")) {
            return text.substring(1, text.length() - 1).replace("''", "'");
        }
        if (!NUMBER.matcher(text).matches()) {
            throw new IllegalArgumentException("not an SQL literal: " + value);
        }
        return kind == 'p' ? text : new BigDecimal(text);
    }

    private static String order(JsonNode order, List<String> statNames, int groups) {
        StringBuilder sql = new StringBuilder();
        String name = order.path("column").path("name").asText(null);
        if (name != null) {
            if (!statNames.contains(name)) {
                throw new IllegalArgumentException("order by a name that is no stat: " + name);
            }
            String type = order.path("type").asText("asc").toLowerCase(Locale.ROOT);
            if (!"asc".equals(type) && !"desc".equals(type)) {
                throw new IllegalArgumentException("unknown order type: " + type);
            }
            sql.append('s').append(statNames.indexOf(name)).append(' ').append(type).append(" NULLS LAST");
        }
        for (int i = 0; i < groups; i++) {
            sql.append(sql.length() == 0 ? "" : ", ").append('g').append(i);
        }
        return sql.length() == 0 ? "1" : sql.toString();
    }

    private static List<Map<String, Object>> slices(List<Map<String, Object>> rows, List<String> groupIds,
        List<String> statNames, String startTime) {
        Map<String, List<Map<String, Object>>> slices = new LinkedHashMap<>();
        int timeIndex = groupIds.indexOf(TIME_ID);
        for (Map<String, Object> row : rows) {
            Map<String, String> inventory = new LinkedHashMap<>();
            for (int i = 0; i < groupIds.size(); i++) {
                if (i != timeIndex) {
                    Object value = row.get("g" + i);
                    inventory.put(groupIds.get(i), value == null ? null : value.toString());
                }
            }
            Map<String, Double> data = new LinkedHashMap<>();
            for (int i = 0; i < statNames.size(); i++) {
                Object value = row.get("s" + i);
                data.put(statNames.get(i), value == null ? null : ((Number) value).doubleValue());
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("inventory", inventory);
            item.put("data", data);
            String time = timeIndex < 0 ? startTime : String.valueOf(row.get("g" + timeIndex));
            slices.computeIfAbsent(time, key -> new ArrayList<>()).add(item);
        }
        List<Map<String, Object>> resultSet = new ArrayList<>();
        slices.forEach((time, items) -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("time", time);
            result.put("rows", items);
            resultSet.add(result);
        });
        return resultSet;
    }
}
