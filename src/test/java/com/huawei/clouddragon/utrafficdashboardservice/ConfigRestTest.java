/*
 * Drives the website configuration endpoints over HTTP through the shared service started by
 * ServiceTest. All requests go through get and put, which prefix WEB. message first checks the
 * status and then pulls the message text out of the error body. Tests share one running service,
 * so a change made here persists for later requests: after regionMapSettingsAreReadAndChanged,
 * mapLevel reads 2 instead of 3.
 */
package com.huawei.clouddragon.utrafficdashboardservice;

import static com.huawei.clouddragon.utrafficdashboardservice.ServiceProcess.enc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The website configuration jobs over HTTP, against the data of stubs/data (model 60-sysconfig.sql, inventory
 * 61-inventory.sql over the r&lt;type&gt; tables, regions 62-regions.sql) and the query-field files of app/; then
 * the parameter checks of ConfigServiceRestImpl.
 */
class ConfigRestTest extends ServiceTest {
    /**
     * Path prefix of every configuration endpoint; callers pass only the tail, such as
     * "lasttime?sourchMap=...".
     */
    private static final String WEB = "/rest/utrafficdashboardwebsite/v1/config/";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Sends a GET with no body; headers come as alternating name and value strings, for example
     * "x-project-id", "p-xa".
     */
    private static HttpResponse<String> get(String path, String... headers) throws Exception {
        return service.call("GET", WEB + path, null, headers);
    }

    /**
     * Sends a PUT with a JSON body and no extra headers.
     */
    private static HttpResponse<String> put(String path, String body) throws Exception {
        return service.call("PUT", WEB + path, body);
    }

    private static String message(HttpResponse<String> response, int status) {
        // The body doubles as the failure text, so a wrong status shows what the service answered.
        assertEquals(status, response.statusCode(), response.body());
        // The regex keeps only the text between "message":" and the closing "} of the body; a body
        // without that shape is returned whole, so the next assertion fails with the full text.
        return response.body().replaceAll("^.*\"message\":\"(.*)\"}$", "$1");
    }

    @Test
    void periodIsTheOneV1Reads() throws Exception {
        assertEquals("15", get("priod").body());
    }

    @Test
    void resourceTypesAndTheirIndicators() throws Exception {
        String all = get("allres").body();
        assertTrue(all.contains("{\"resName\":\"IP interface\",\"resTypeID\":\"2080\"}"), all);
        assertTrue(all.contains("{\"resName\":\"Location pipe\",\"resTypeID\":\"5001\"}"), all);
        // Type 9002 exists in the data but must be missing from the list for this solution.
        assertTrue(!all.contains("9002"), "a type of another solution is not offered: " + all);
        assertEquals("[{\"indicatorName\":\"R3010.I5\",\"indicatorID\":\"5\"},"
            + "{\"indicatorName\":\"R3010.I6\",\"indicatorID\":\"6\"}]", get("indicators?resType=3010").body());
        assertTrue(get("indicators?resType=2080").body().contains("{\"indicatorName\":\"R2080.I10008\""));
        // A type with no indicators and the resindinfo endpoint both answer 204 No Content.
        assertEquals(204, get("indicators?resType=12").statusCode());
        assertEquals(204, get("resindinfo").statusCode());
    }

    @Test
    void lastTimeOfAFlowAndAQualityType() throws Exception {
        String flowAndQuality = "{\"flowResType\":\"2080\",\"flowPeriod\":\"900\",\"qualityResType\":\"3010\","
            + "\"qualityPeriod\":\"3600\"}";
        // Seconds before and after the call bound the clock the service saw; if a period boundary
        // passes during the request, either of the two expected times is accepted.
        long before = System.currentTimeMillis() / 1000;
        JsonNode times = MAPPER.readTree(get("lasttime?sourchMap=" + enc(flowAndQuality)).body());
        long after = System.currentTimeMillis() / 1000;
        assertTrue(List.of(lastTime(before, 900), lastTime(after, 900)).contains(times.get("flowTime").asLong()));
        assertTrue(List.of(lastTime(before, 3600), lastTime(after, 3600)).contains(times.get("qualityTime").asLong()));
        String givenTime = "{\"qualityResType\":\"3010\",\"qualityPeriod\":\"3600\",\"qualityTime\":\"1000\"}";
        // A query that already carries qualityTime gets that time back unchanged, and without flow
        // keys the answer has no flowTime.
        assertEquals("{\"qualityTime\":\"1000\"}", get("lasttime?sourchMap=" + enc(givenTime)).body());
        // The period must be plain digits; "15m" is refused with 400.
        assertEquals(400, get("lasttime?sourchMap=" + enc("{\"flowResType\":\"2080\",\"flowPeriod\":\"15m\"}"))
            .statusCode());
    }

    /**
     * The newest data time at a period (the data's last complete period before now), but not after the period
     * that ended five minutes and one period ago.
     */
    private static long lastTime(long now, long period) {
        // Example with now 10000 s and period 900: now/period-1 is 10, (10000-300-900)/900 is 9,
        // the minimum is 9, giving 9*900*1000 = 8100000 ms. Integer division rounds every step
        // down to a whole period.
        return Math.min(now / period - 1, (now - 300 - period) / period) * period * 1000;
    }

    @Test
    void regionMapSettingsAreReadAndChanged() throws Exception {
        assertTrue(get("regionmap").body().contains("\"name\":\"mapLevel\",\"value\":\"3\""));
        // The PUT answers 204, and the new value replaces 3 on the following GET.
        assertEquals(204, put("regionmap", "[{\"name\":\"mapLevel\",\"value\":\"2\"}]").statusCode());
        String changed = get("regionmap").body();
        assertTrue(changed.contains("{\"fun\":\"regionMapConfig\",\"name\":\"mapLevel\",\"value\":\"2\"}"), changed);
        // An empty parameter list is refused.
        assertEquals(400, put("regionmap", "[]").statusCode());
    }

    @Test
    void inventoryOfTheCallersCity() throws Exception {
        String page = "inventory?resType=2080&pageSize=2&pageNum=1";
        // The x-project-id header restricts the inventory to the caller's city: p-xa sees two rows
        // of the six. The column object maps each returned field to its label key.
        assertEquals("{\"inv\":{\"total\":2,\"datas\":{\"u2080-01\":{\"showName\":\"GE0/0/1\",\"uuid\":\"u2080-01\","
            + "\"portRole\":\"UNI\",\"ringType\":\"GE\",\"dsrcResID\":\"NE-XA-01\"},\"u2080-02\":{\"showName\":"
            + "\"GE0/0/2\",\"uuid\":\"u2080-02\",\"portRole\":\"NNI\",\"ringType\":\"GE\",\"dsrcResID\":"
            + "\"NE-XA-01\"}}},"
            + "\"column\":{\"showName\":\"R2080.P1002\",\"uuid\":\"R2080.P1004\",\"portRole\":\"R2080.P1007\","
            + "\"ringType\":\"R2080.P1012\",\"dsrcResID\":\"R2080.P1022\"}}", get(page, "x-project-id", "p-xa").body());
        // order=desc reverses the rows, and the datas keys follow that order.
        assertEquals("u2080-02 u2080-01", uuids(get(page + "&order=desc", "x-project-id", "p-xa")));
        // The name parameter is JSON mapping a field to a fragment; "0/0/2" matches part of
        // GE0/0/2, so only u2080-02 remains.
        assertEquals("u2080-02", uuids(get(page + "&name=" + enc("{\"showName\":\"0/0/2\"}"), "x-project-id", "p-xa")));
        String second = "inventory?resType=2080&pageSize=4&order=desc&pageNum=";
        // The global project sees all six rows: four on page 1, the remaining two on page 2.
        assertEquals("u2080-06 u2080-05 u2080-04 u2080-03", uuids(get(second + 1, "x-project-id", "global")));
        assertEquals("u2080-02 u2080-01", uuids(get(second + 2, "x-project-id", "global")));
        HttpResponse<String> byName = get("inventory?resType=2080&pageSize=2&pageNum=1&orderBy=name");
        // For a refused orderBy the exceptionId carries the message template and message carries
        // the rejected value, with status not checked.
        assertEquals("{\"exceptionId\":\"invalid param orderByProp {}\",\"message\":\"name\"}", byName.body());
    }

    private static String uuids(HttpResponse<String> response) throws Exception {
        List<String> uuids = new ArrayList<>();
        // Jackson keeps object fields in document order, so the joined ids show the service's row
        // order.
        MAPPER.readTree(response.body()).get("inv").get("datas").fieldNames().forEachRemaining(uuids::add);
        return String.join(" ", uuids);
    }

    @Test
    void lastTimeChecks() throws Exception {
        // Without a sourchMap parameter the answer's exceptionId is 100400.
        assertEquals("100400", MAPPER.readTree(get("lasttime").body()).get("exceptionId").asText());
        // A sourchMap that is not JSON fails conversion with 400.
        assertEquals("convertToMap failed", message(get("lasttime?sourchMap=flow"), 400));
        // A resource type with a non-digit character, or a null type, is refused as Params
        // Exception.
        assertEquals("Params Exception", message(get("lasttime?sourchMap=" + enc("{\"flowResType\":\"2080<\"}")), 400));
        assertEquals("Params Exception", message(get("lasttime?sourchMap=" + enc("{\"flowResType\":null}")), 400));
        // A period without its resource type is ignored, giving an empty object.
        assertEquals("{}", get("lasttime?sourchMap=" + enc("{\"flowPeriod\":\"900\"}")).body());
        // A period of 100 passes the digit check but is not accepted, so the service answers 500
        // with this message.
        assertEquals("wrong peirodMinutes : ",
            message(get("lasttime?sourchMap=" + enc("{\"flowResType\":\"2080\",\"flowPeriod\":\"100\"}")), 500));
    }

    @Test
    void regionMapChecks() throws Exception {
        assertEquals("error paras, para fun is error",
            message(put("regionmap", "[{\"fun\":\"other\",\"name\":\"mapLevel\",\"value\":\"2\"}]"), 400));
        assertEquals("error paras, para name is error",
            message(put("regionmap", "[{\"name\":\"\",\"value\":\"2\"}]"), 400));
        assertEquals("error paras, para value is error",
            message(put("regionmap", "[{\"name\":\"poorPercentage\",\"value\":\"5\"},{\"name\":\"mapLevel\"}]"), 400));
        // poorPercentage still reads 20, the value the refused batch tried to change to 5.
        assertTrue(get("regionmap").body().contains("\"name\":\"poorPercentage\",\"value\":\"20\""),
            "nothing is stored when one parameter is refused");
    }

    @Test
    void inventoryChecks() throws Exception {
        // An order other than the accepted values is refused, with the value in message.
        assertEquals("{\"exceptionId\":\"invalid param order {}\",\"message\":\"up\"}",
            get("inventory?resType=2080&pageSize=2&pageNum=1&order=up").body());
        // A name parameter that is not JSON fails conversion.
        assertEquals("convertToMap failed", message(get("inventory?resType=2080&pageSize=2&pageNum=1&name=GE"), 400));
        // Under p-sz, type 3020 returns its one row with uuid, showName and dsrcResID, and an
        // empty column map.
        assertEquals("{\"inv\":{\"total\":1,\"datas\":{\"u3020-03\":{\"showName\":\"Twamp-03\",\"uuid\":\"u3020-03\","
            + "\"dsrcResID\":\"T-103\"}}},\"column\":{}}",
            get("inventory?resType=3020&pageSize=2&pageNum=1", "x-project-id", "p-sz").body(),
            "a type without query-field configuration keeps the default fields");
    }
}
