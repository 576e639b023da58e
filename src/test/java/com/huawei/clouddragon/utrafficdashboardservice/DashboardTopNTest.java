/*
 * Calls the v1 ring, pie/ring and bar TopN endpoints and compares compact "name=value" strings
 * built by rows. pieQuery and bar compute a fresh four-hour window from the clock on each call.
 * Filters are assembled from text by inv, filter and cond. The pie helpers default to the GROUP
 * and SEGMENTS settings below, so most checks vary only the query type, aggregate, indicator and
 * filter.
 */
package com.huawei.clouddragon.utrafficdashboardservice;

import static com.huawei.clouddragon.utrafficdashboardservice.ServiceProcess.enc;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Ring, pie/ring and bar TopN on v1, over HTTP, against the data of stubs/data (2080 IP interfaces, see
 * 11-r2080.sql, and 3010 IPFPM flows, 13-r3010.sql). The hourly windows span the last four hours, so they hold the
 * three hourly time points, whose factors are 1, 0.5 and 0.75; the ring TopN reads one of the two newest 15-minute
 * points, whose factor is 1.
 */
class DashboardTopNTest extends ServiceTest {
    private static final String V1 = "/rest/utrafficdashboardservice/v1/dashboard/";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Top three groups by property 1101 in descending order, used whenever a test does not pass
     * its own group.
     */
    private static final String GROUP = "{\"topNum\":3,\"sortType\":\"desc\",\"groupByProperty\":\"1101\"}";

    /**
     * Three bands: low below 60, mid from 60 up to but not including 80, high from 80 upward, so
     * every value falls in exactly one band.
     */
    private static final String SEGMENTS = "[{\"segmentId\":\"low\",\"segmentColor\":\"green\",\"leftOper\":\"lt\","
        + "\"leftValue\":60},{\"segmentId\":\"mid\",\"segmentColor\":\"yellow\",\"leftOper\":\"ge\","
        + "\"leftValue\":60,\"conditionOper\":\"and\",\"rightOper\":\"lt\",\"rightValue\":80},{\"segmentId\":\"high\","
        + "\"segmentColor\":\"red\",\"leftOper\":\"ge\",\"leftValue\":80}]";

    @Test
    void ringTopNGivesTheTopRingResourcesOfEachIndicator() throws Exception {
        // Two indicators of type 2080 give one result entry each, in the order given.
        HttpResponse<String> answer = service.call("POST", V1 + "ringtopn?topn=3&ringType=GE",
            "{\"2080\":[\"10005\",\"10006\"]}");
        JsonNode result = MAPPER.readTree(answer.body());
        assertEquals(2, result.size());
        assertEquals("GE0/0/4=95.0 GE0/0/1=85.0 GE0/0/5=78.0", rows(result.get(0).get("indiData"), "showname"));
        assertEquals("GE0/0/4=75.0 GE0/0/1=55.0 GE0/0/2=45.0", rows(result.get(1).get("indiData"), "showname"));
        // The second indicator's thresholds come back as text in its first throldValue entry.
        assertEquals("{\"hStr\":\"60.0\",\"gStr\":\"40.0\"}", result.get(1).get("throldValue").get(0).toString());
        JsonNode time = result.get(0).get("queryTime").get(0);
        // The ring TopN reads a single time point, so start and end are equal and fall on a
        // 15-minute boundary of 900000 ms.
        assertEquals(time.get("startTime"), time.get("endTime"));
        assertEquals(0, time.get("startTime").asLong() % 900000);

        // A map with no resource types answers 204 with an empty body.
        HttpResponse<String> empty = service.call("POST", V1 + "ringtopn?topn=3&ringType=GE", "{}");
        assertEquals(204, empty.statusCode());
        assertEquals("", empty.body());
    }

    @Test
    void pieRingTopNSumsGroupsAndCountsSegments() throws Exception {
        // Sums per city over the window, largest first; an inventory filter on province 1100 keeps
        // only the Guangdong cities.
        assertEquals("Xi'an=4725.0 Xianyang=4500.0 Shenzhen=3375.0", pie("GROUP", "SUM", "10001", null));
        assertEquals("Shenzhen=3375.0 Guangzhou=1575.0",
            pie("GROUP", "SUM", "10001", inv("1100", "eq", "string{Guangdong}")));
        // COUNT gives the number of values falling in each band, and the Shaanxi filter lowers the
        // counts.
        assertEquals("low=12.0 mid=4.0 high=2.0", pie("SEGMENT", "COUNT", "10005", null));
        assertEquals("low=7.0 mid=3.0 high=2.0", pie("SEGMENT", "COUNT", "10005", inv("1100", "eq", "string{Shaanxi}")));
        // The aggregate must be upper case; "sum" is refused.
        assertEquals(400, service.call("GET", pieQuery("GROUP", "sum", "10001", null), null).statusCode());
    }

    @Test
    void barTopNGivesTheMonitoredResourcesOrderedByTheIndicator() throws Exception {
        JsonNode all = MAPPER.readTree(bar("desc", null).body());
        assertEquals("XA-NE01-GE0/0/1=85.0 SZ-NE01-GE0/0/5=78.0 XA-NE01-GE0/0/2=62.0",
            rows(all.get("indiData"), "showname"));
        // The bar answer carries a single threshold object whose hStr is 80.0.
        assertEquals("80.0", all.get("throldValue").get("hStr").asText());
        // the condition id c1 of the caller is kept beside the monitored condition the service adds
        JsonNode city = MAPPER.readTree(bar("desc", filter("invFilter", "{c1}", cond("c1", "1101", "eq",
            "string{Xi'an}"))).body());
        assertEquals("XA-NE01-GE0/0/1=85.0 XA-NE01-GE0/0/2=62.0", rows(city.get("indiData"), "showname"));
        // An operator the bar filter does not know fails with 500 and this service message.
        HttpResponse<String> unknown = bar("desc", inv("1101", "between", "string{Xi'an}"));
        assertEquals(500, unknown.statusCode());
        assertEquals("[ServiceException]: error exp op!", MAPPER.readTree(unknown.body()).get("message").asText());
    }

    @Test
    void dailyBarTopNOfIpfpmFlows() throws Exception {
        long now = System.currentTimeMillis();
        // Period 86400 reads daily points over the last two days; the long literal keeps
        // 2*86400000 from overflowing int.
        JsonNode daily = MAPPER.readTree(service.call("GET", V1 + "bartopn?resType=3010&indiId=5&period=86400"
            + "&topNum=3&sortType=desc&startTime=" + (now - 2 * 86400000L) + "&endTime=" + now, null).body());
        assertEquals("Flow-02=2.5 Flow-05=2.0 Flow-03=1.25", rows(daily.get("indiData"), "showname"));
    }

    @Test
    void filterConversionRules() throws Exception {
        // bar: operators both all-lower and all-upper case, braces of the criteria become parentheses
        assertEquals("BJ-NE01-GE0/0/3=40.0 XA-NE01-GE0/0/2=62.0", barRows(filter("invFilter",
            "{c5 and {c6 or c7}}", cond("c5", "1100", "eq", "string{Shaanxi}"), cond("c6", "1102", "LIKE",
            "string{%e%}"), cond("c7", "1002", "ne", "string{GE0/0/1}")), "asc"));
        // bar: a data condition on another indicator narrows the rows; values other than string{..} become null
        assertEquals("XA-NE01-GE0/0/1=85.0 BJ-NE01-GE0/0/3=40.0",
            barRows(filter("dataFilter", "c5", cond("c5", "10006", "ge", "string{50}")), "desc"));
        assertEquals("null", barRows(inv("1100", "eq", "Shaanxi"), "desc"));
        // bar: mixed case and empty names are refused
        assertEquals(500, bar("desc", inv("1100", "Like", "string{S}")).statusCode());
        assertEquals("error filter info with empty expression name!",
            MAPPER.readTree(bar("desc", inv("", "eq", "string{S}")).body()).get("message").asText());
        // pie: string{..} quoted (in % for like), {..} a list for in; an operator it cannot map gives no answer
        assertEquals("Xi'an=4725.0 Xianyang=4500.0 Guangzhou=1575.0", pie("GROUP", "SUM", "10001",
            filter("invFilter", "{c0} and {c1}", cond("c0", "1101", "like", "string{a}"), cond("c1", "1101",
            "not in", "{string{Baoji},string{Shenzhen}}"))));
        assertEquals("Xi'an=4725.0 Shenzhen=3375.0", pie("GROUP", "SUM", "10001", inv("1101", "in",
            "{string{Xi'an},string{Shenzhen}}")));
        // "=" is not one of the operators the pie filter maps, so the answer is 204.
        assertEquals(204, service.call("GET", pieQuery("GROUP", "SUM", "10001", inv("1101", "=", "string{Baoji}")),
            null).statusCode());
    }

    @Test
    void pieRingRequestChecks() throws Exception {
        // Only GROUP and SEGMENT are accepted as query types.
        assertEquals(400, service.call("GET", pieQuery("TOP", "SUM", "10001", null), null).statusCode());
        // GROUP: the sort type of the group, top N rows; no group-by property gives rows without a name
        assertEquals("Baoji=900.0 Guangzhou=1575.0 Shenzhen=3375.0", pie("GROUP", "SUM", "10001", null,
            GROUP.replace("desc", "asc"), SEGMENTS));
        assertEquals("", pie("GROUP", "SUM", "10001", null, "{\"topNum\":3,\"sortType\":\"desc\"}", SEGMENTS));
        // SEGMENT: an aggregate other than COUNT sums the values in each segment; no segments give no answer
        assertEquals("low=422.5 mid=275.0 high=180.0", pie("SEGMENT", "SUM", "10005", null));
        assertEquals(204, service.call("GET", pieQuery("SEGMENT", "SUM", "10005", null, GROUP, null), null)
            .statusCode());
        // SEGMENT: the two sides of a segment join with and or or only
        assertEquals(400, service.call("GET", pieQuery("SEGMENT", "SUM", "10005", null, GROUP,
            SEGMENTS.replace("\"and\"", "\"but\"")), null).statusCode());
    }

    private static String pie(String queryType, String aggregate, String indicator, String filter) throws Exception {
        // Uses the default group and segments.
        return pie(queryType, aggregate, indicator, filter, GROUP, SEGMENTS);
    }

    private static String pie(String queryType, String aggregate, String indicator, String filter, String group,
        String segments) throws Exception {
        JsonNode answer = MAPPER.readTree(service.call("GET",
            pieQuery(queryType, aggregate, indicator, filter, group, segments), null).body());
        return rows(answer.get("pieData"), "name");
    }

    private static String pieQuery(String queryType, String aggregate, String indicator, String filter) {
        // Same defaults as the four-argument pie.
        return pieQuery(queryType, aggregate, indicator, filter, GROUP, SEGMENTS);
    }

    private static String pieQuery(String queryType, String aggregate, String indicator, String filter, String group,
        String segments) {
        // The window ends at this call's clock time and starts four hours earlier; 4*3600000 fits
        // in an int.
        long now = System.currentTimeMillis();
        // The segment and filter parameters are left out entirely when null, and every JSON
        // parameter is URL-encoded with enc.
        return V1 + "pieringtopn?resType=2080&indiId=" + indicator + "&period=3600&queryType=" + queryType
            + "&aggregateFunc=" + aggregate + "&startTime=" + (now - 4 * 3600000) + "&endTime=" + now + "&group="
            + enc(group) + (segments == null ? "" : "&segment=" + enc(segments))
            + (filter == null ? "" : "&filter=" + enc(filter));
    }

    private static HttpResponse<String> bar(String sort, String filter) throws Exception {
        long now = System.currentTimeMillis();
        // Type 2080, indicator 10005 and the top three over the last four hours hourly; only the
        // sort and the optional filter vary.
        return service.call("GET", V1 + "bartopn?resType=2080&indiId=10005&period=3600&topNum=3&sortType=" + sort
            + "&startTime=" + (now - 4 * 3600000) + "&endTime=" + now + (filter == null ? "" : "&filter="
            + enc(filter)), null);
    }

    private static String barRows(String filter, String sort) throws Exception {
        return rows(MAPPER.readTree(bar(sort, filter).body()).get("indiData"), "showname");
    }

    /**
     * One inventory condition c0 wrapped in a criteria of {c0}.
     */
    private static String inv(String name, String operator, String value) {
        return filter("invFilter", "{c0}", cond("c0", name, operator, value));
    }

    /**
     * Builds {"kind":{"criteria":...,"condList":[...]}} by joining already-formatted conditions;
     * criteria is inserted as given, braces included.
     */
    private static String filter(String kind, String criteria, String... conditions) {
        return "{\"" + kind + "\":{\"criteria\":\"" + criteria + "\",\"condList\":[" + String.join(",", conditions)
            + "]}}";
    }

    /**
     * Values are pasted into the JSON text without escaping, so they must not contain double
     * quotes or backslashes.
     */
    private static String cond(String id, String name, String operator, String value) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"operator\":\"" + operator + "\",\"value\":\""
            + value + "\"}";
    }

    private static String rows(JsonNode rows, String nameField) {
        // A missing or JSON-null row list becomes the text "null", which the unquoted-value check
        // in filterConversionRules expects.
        if (rows == null || rows.isNull()) {
            return "null";
        }
        List<String> texts = new ArrayList<>();
        rows.forEach(row -> texts.add(row.get(nameField).asText() + "=" + row.get("value").asText()));
        return String.join(" ", texts);
    }
}
