/*
 * Drives the dashlet config endpoint over HTTP through the shared service, on the v1 prefix and on
 * the website prefix. Requests go through call, which sends the user id header, so configs are
 * kept per instance and per user. roundTrip covers store, read, modify and delete, and the
 * input-rule tests check limits and error bodies on each prefix. The website writes into the same
 * store that v1 reads, as the last test shows.
 */
package com.huawei.clouddragon.utrafficdashboardservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Dashlet settings of a user, over HTTP on both prefixes: the v1 service stores them, the website forwards to it.
 */
class DashletConfigTest extends ServiceTest {
    private static final String V1 = "/rest/utrafficdashboardservice/v1/dashlet/config?instance=";

    private static final String WEB = "/rest/utrafficdashboardwebsite/v1/dashlet/config?instance=";

    /**
     * Header that carries the user id; call sends it with each request it makes.
     */
    private static final String USER = "x-user-id";

    @Test
    void roundTripOnV1() throws Exception {
        roundTrip(V1, "v1");
    }

    @Test
    void roundTripOnWebsite() throws Exception {
        // Instance names differ from the v1 round trip (web1 and web2 against v11 and v12), so the
        // two tests do not touch each other's configs in the shared store.
        roundTrip(WEB, "web");
    }

    @Test
    void serviceInputRules() throws Exception {
        // Instance r is stored first so that the last line can prove no rejected request below
        // changed it.
        assertEquals("success", call("POST", V1 + "r", "{\"panelName\":\"Kept\"}", "A").body());
        // 129 characters is one more than the 128 accepted two lines below.
        assertEquals(400, call("GET", V1 + "a".repeat(129), null, "A").statusCode());
        assertEquals(400, call("GET", "/rest/utrafficdashboardservice/v1/dashlet/config", null, "A").statusCode());
        assertEquals(200, call("POST", V1 + "b".repeat(128), "{\"panelName\":\"B\"}", "A").statusCode());
        assertEquals(400, call("POST", V1 + "big", "x".repeat(65537), "A").statusCode());
        // The refused configs have a name with a full stop, a name with the fullwidth full stop
        // U+FF0E, an empty name, and no name at all. Each fails both as a modify of r and as a
        // store of the new instance n.
        for (String config : new String[] {"{\"panelName\":\"Traffic.TopN\"}", "{\"panelName\":\"Top\uFF0EN\"}",
            "{\"panelName\":\"\"}", "{\"title\":\"no name\"}"}) {
            HttpResponse<String> modify = call("PUT", V1 + "r", config, "A");
            assertEquals(400, modify.statusCode(), config);
            assertEquals("{\"exceptionId\":null,\"message\":\"bad request\"}", modify.body());
            assertEquals(400, call("POST", V1 + "n", config, "A").statusCode(), config);
        }
        // Without the user header the service answers 500 rather than 400.
        HttpResponse<String> noUser = service.call("GET", V1 + "r", null);
        assertEquals(500, noUser.statusCode());
        assertTrue(noUser.body().contains("get userid failed!"));
        assertEquals("{\"panelName\":\"Kept\"}", call("GET", V1 + "r", null, "A").body());
    }

    @Test
    void websiteInputRules() throws Exception {
        assertEquals("success", call("POST", WEB + "w", "{\"panelName\":\"Kept\"}", "A").body());
        // On the website these errors carry exceptionId 100400, where v1 gives a null exceptionId.
        for (HttpResponse<String> bad : List.of(call("GET", WEB + "a".repeat(129), null, "A"),
            call("POST", WEB + "big", "x".repeat(65537), "A"))) {
            assertEquals(400, bad.statusCode());
            assertTrue(bad.body().startsWith("{\"exceptionId\":\"100400\""), bad.body());
        }
        // The body is valid JSON, but a line feed inside it is enough for the website to refuse
        // it.
        HttpResponse<String> lineFeed = call("PUT", WEB + "w", "{\"panelName\":\"Two\",\n\"lines\":1}", "A");
        assertEquals(400, lineFeed.statusCode());
        HttpResponse<String> dot = call("PUT", WEB + "w", "{\"panelName\":\"Traffic.TopN\"}", "A");
        assertEquals(400, dot.statusCode());
        assertTrue(dot.body().contains("bad request"), dot.body());
        // A delete without a user header fails with 500 and must leave w in place, as the read
        // below checks.
        assertEquals(500, service.call("DELETE", WEB + "w", null).statusCode());
        assertEquals("{\"panelName\":\"Kept\"}", call("GET", WEB + "w", null, "A").body());
    }

    /**
     * Stores two configs for user A, checks that user B sees an empty body, replaces the first,
     * deletes it, and checks that the second survives. The name argument keeps the instances of
     * each prefix apart.
     */
    private static void roundTrip(String path, String name) throws Exception {
        String first = "{\"panelName\":\"Traffic TopN\",\"resType\":\"2080\"}";
        String second = "{\"panelName\":\"Ring\",\"topn\":5}";
        assertEquals("success", call("POST", path + name + "1", first, "A").body());
        assertEquals("success", call("POST", path + name + "2", second, "A").body());
        assertEquals(first, call("GET", path + name + "1", null, "A").body());
        assertEquals(second, call("GET", path + name + "2", null, "A").body());
        assertEquals("", call("GET", path + name + "1", null, "B").body());
        String modified = "{\"panelName\":\"Traffic Top 10\",\"resType\":\"2080\"}";
        assertEquals("success", call("PUT", path + name + "1", modified, "A").body());
        assertEquals(modified, call("GET", path + name + "1", null, "A").body());
        assertEquals("success", call("DELETE", path + name + "1", null, "A").body());
        HttpResponse<String> deleted = call("GET", path + name + "1", null, "A");
        // A deleted config may be answered with 200 or with 204; either way the body is empty.
        assertTrue(deleted.statusCode() == 200 || deleted.statusCode() == 204);
        assertEquals("", deleted.body());
        assertEquals(second, call("GET", path + name + "2", null, "A").body());
    }

    private static HttpResponse<String> call(String method, String path, String body, String user) throws Exception {
        return service.call(method, path, body, USER, user);
    }

    @Test
    void websiteForwardsTheWholeInstance() throws Exception {
        // This instance holds & and a space. If the website cut the value at either, the v1 read
        // of the same instance would find nothing.
        String instance = ServiceProcess.enc("p&q r");
        assertEquals("success", call("POST", WEB + instance, "{\"panelName\":\"Whole\"}", "A").body());
        assertEquals("{\"panelName\":\"Whole\"}", call("GET", V1 + instance, null, "A").body());
    }
}
