/*
 * Checks that the website paths give the same TopN answers as the v1 service and narrow them to
 * the city named by the x-project-id header. It also covers roles, role users and sharing a wall.
 * The web helper adds that header, and ring, pie and bar reduce an answer to "name=value" text.
 * Sharing is checked through dashlet configs and the platform portal's wall list via walls.
 * Dashlets and shares written here stay in the shared service for later tests.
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
 * The website dashboard over HTTP: ring, pie/ring and bar TopN restricted to the caller's city (header
 * x-project-id: p-xa is Xi'an, 62-regions.sql), roles, users and the share of a tab page (users, roles and walls
 * of 63-users-walls.sql: admin is user 1, alice 2 with the wall w-traffic, bob 3 with w-bob, carol 4).
 */
class DashboardRestTest extends ServiceTest {
    /**
     * Website prefix, which applies the caller's area restriction; V1 is the service path that the
     * global answers must match.
     */
    private static final String WEB = "/rest/utrafficdashboardwebsite/v1/";

    private static final String V1 = "/rest/utrafficdashboardservice/v1/";

    /**
     * Platform portal query; walls appends the user id after userid=.
     */
    private static final String PORTAL = "/rest/reportframeworkservice/v1/dashboard/portal?solutionId=mobilecarrier"
        + "&userid=";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Read once at class load, so BAR and PIE keep the same four-hour window for every test in the
     * class.
     */
    private static final long NOW = System.currentTimeMillis();

    /**
     * Ends with sortType= so callers append the sort, such as "desc" or the refused "down".
     */
    private static final String BAR = "dashboard/bartopn?resType=2080&indiId=10005&period=3600&topNum=3&startTime="
        + (NOW - 4 * 3600000) + "&endTime=" + NOW + "&sortType=";

    /**
     * Groups indicator 10001 by property 1102, summing the values and keeping the top three in
     * descending order.
     */
    private static final String PIE = "dashboard/pieringtopn?resType=2080&indiId=10001&period=3600&queryType=GROUP"
        + "&aggregateFunc=SUM&startTime=" + (NOW - 4 * 3600000) + "&endTime=" + NOW + "&group="
        + enc("{\"topNum\":3,\"sortType\":\"desc\",\"groupByProperty\":\"1102\"}");

    @Test
    void ringTopNOfTheCallersCity() throws Exception {
        String all = ring("global");
        // Without a city restriction the web answer must equal the v1 answer for the same request.
        assertEquals(MAPPER.readTree(service.call("POST", V1 + "dashboard/ringtopn?topn=3&ringType=GE",
            "{\"2080\":[\"10005\"]}").body()).get(0).get("indiData").toString(), all);
        assertEquals("GE0/0/4=95.0 GE0/0/1=85.0 GE0/0/5=78.0", rows(MAPPER.readTree(all), "showname"));
        // Under p-xa only the two Xi'an interfaces remain; GE0/0/4 and GE0/0/5 drop out.
        assertEquals("GE0/0/1=85.0 GE0/0/2=62.0", rows(MAPPER.readTree(ring("p-xa")), "showname"));
    }

    @Test
    void pieRingTopNOfTheCallersCity() throws Exception {
        String all = web("GET", PIE, null, "global").body();
        assertEquals(service.call("GET", V1 + PIE, null).body(), all);
        assertEquals("Qindu=4500.0 Nanshan=3375.0 Yanta=2700.0", rows(MAPPER.readTree(all).get("pieData"), "name"));
        // Restricting to Xi'an leaves only its districts among the groups.
        assertEquals("Yanta=2700.0 Beilin=2025.0", pie("p-xa", ""));
    }

    @Test
    void barTopNOfTheCallersCity() throws Exception {
        String all = web("GET", BAR + "desc", null, "global").body();
        assertEquals(service.call("GET", V1 + BAR + "desc", null).body(), all);
        assertEquals("XA-NE01-GE0/0/1=85.0 SZ-NE01-GE0/0/5=78.0 XA-NE01-GE0/0/2=62.0", bar("global", ""));
        assertEquals("XA-NE01-GE0/0/1=85.0 XA-NE01-GE0/0/2=62.0", bar("p-xa", ""));
        // An unknown sort type is refused before any query.
        assertEquals(400, web("GET", BAR + "down", null, "global").statusCode());
    }

    @Test
    void rolesOfTheCaller() throws Exception {
        // The caller is named by the x-user-name header; user 2 holds two roles, while admin holds
        // four.
        assertEquals("Monitor Operator", names(service.call("GET", WEB + "dashboard/roles", null,
            "x-user-name", "alice"), "name"));
        assertEquals("Administrators Monitor Operator Everyone", names(service.call("GET", WEB + "dashboard/roles",
            null, "x-user-name", "admin"), "name"));
    }

    @Test
    void usersOfARole() throws Exception {
        assertEquals("alice bob", names(service.call("GET", WEB + "dashboard/users?roleName=Monitor", null),
            "userName"));
        assertEquals("alice carol", names(service.call("GET", WEB + "dashboard/users?roleName=Operator", null),
            "userName"));
    }

    @Test
    void shareCopiesTheWallAndTheMissingDashlets() throws Exception {
        // Setup: user 2 owns dashlets d1 and d2, and user 4 already owns a d2 of its own.
        dashlet("POST", "2", "d1", "{\"panelName\":\"Flow\"}");
        dashlet("POST", "2", "d2", "{\"panelName\":\"Usage\"}");
        dashlet("POST", "4", "d2", "{\"panelName\":\"Own\"}");
        // User 2 shares w-traffic with users 3 and 4; success answers 204 with no body.
        assertEquals(204, share("2", "[\"3\",\"4\"]", "w-traffic").statusCode());
        // User 3 keeps its own wall and gains Traffic after it.
        assertEquals("Core links Traffic", walls("3"));
        assertEquals("Traffic", walls("4"));
        assertEquals("{\"panelName\":\"Flow\"}", dashlet("GET", "3", "d1", null));
        assertEquals("{\"panelName\":\"Usage\"}", dashlet("GET", "3", "d2", null));
        // User 4's existing d2 is not overwritten; only dashlets the target lacks are copied.
        assertEquals("{\"panelName\":\"Own\"}", dashlet("GET", "4", "d2", null));
    }

    @Test
    void shareFailures() throws Exception {
        // A share with one known and one unknown target still answers 200 but lists the unknown id
        // in detailArgs, while the known user receives the wall.
        HttpResponse<String> partial = share("3", "[\"1\",\"99\"]", "w-bob");
        assertEquals(200, partial.statusCode());
        JsonNode answer = MAPPER.readTree(partial.body());
        assertEquals("1000005", answer.get("exceptionId").asText());
        assertEquals("[\"99\"]", answer.get("detailArgs").toString());
        assertEquals("Core links", walls("1"));
        // Sharing with oneself gives exceptionId 1000003, and targets that are all unknown give
        // 1000001.
        assertEquals("1000003", MAPPER.readTree(share("3", "[\"3\"]", "w-bob").body()).get("exceptionId").asText());
        assertEquals("1000001", MAPPER.readTree(share("3", "[\"98\",\"99\"]", "w-bob").body()).get("exceptionId")
            .asText());
        // An empty target list is refused with 400.
        assertEquals(400, share("3", "[]", "w-bob").statusCode());
    }

    @Test
    void areaRestrictionRules() throws Exception {
        String unit = "&filter=" + enc("{\"invFilter\":{\"criteria\":\"{c0}\",\"condList\":[{\"id\":\"c0\",\"name\":"
            + "\"1007\",\"operator\":\"eq\",\"value\":\"string{UNI}\"}]}}");
        // the caller's own filter is kept beside the city
        assertEquals("XA-NE01-GE0/0/1=85.0", bar("p-xa", unit));
        // On the pie, the UNI filter together with Xi'an leaves one district.
        assertEquals("Yanta=2700.0", pie("p-xa", unit));
        // no token or a region the platform does not know: no restriction
        assertEquals(ring("global"), ring(null));
        // An unknown region id gives the same unrestricted answer as global.
        assertEquals(bar("global", ""), bar("p-none", ""));
    }

    private static HttpResponse<String> web(String method, String path, String body, String project)
        throws Exception {
        // A null project sends no x-project-id header, which the rules treat as no restriction.
        return project == null ? service.call(method, WEB + path, body)
            : service.call(method, WEB + path, body, "x-project-id", project);
    }

    private static String ring(String project) throws Exception {
        // Asks for the top three GE interfaces of indicator 10005 and returns the first
        // indicator's rows as raw JSON text, so answers can be compared exactly.
        return MAPPER.readTree(web("POST", "dashboard/ringtopn?topn=3&ringType=GE", "{\"2080\":[\"10005\"]}",
            project).body()).get(0).get("indiData").toString();
    }

    private static String pie(String project, String filter) throws Exception {
        return rows(MAPPER.readTree(web("GET", PIE + filter, null, project).body()).get("pieData"), "name");
    }

    private static String bar(String project, String filter) throws Exception {
        return rows(MAPPER.readTree(web("GET", BAR + "desc" + filter, null, project).body()).get("indiData"),
            "showname");
    }

    private static HttpResponse<String> share(String user, String targets, String wall) throws Exception {
        // The body is built as raw JSON text and the sharing user travels in x-user-id; targets
        // must already be a JSON array literal.
        return service.call("POST", WEB + "dashboard/tabpage/share", "{\"dstUserIds\":" + targets + ",\"wallId\":\""
            + wall + "\"}", "x-user-id", user);
    }

    private static String dashlet(String method, String user, String instance, String config) throws Exception {
        // POST stores the config body for that user's instance, and GET returns it; the answer
        // body is returned either way.
        return service.call(method, WEB + "dashlet/config?instance=" + instance, config, "x-user-id", user).body();
    }

    private static String walls(String user) throws Exception {
        // Reads the target user's walls straight from the platform, bypassing the service under
        // test.
        return names(service.callPlatform("GET", PORTAL + user), "name");
    }

    private static String names(HttpResponse<String> answer, String field) throws Exception {
        JsonNode list = MAPPER.readTree(answer.body());
        // The portal wraps walls in wallList, while roles and users come as a bare array.
        if (list.has("wallList")) {
            list = list.get("wallList");
        }
        List<String> texts = new ArrayList<>();
        list.forEach(item -> texts.add(item.get(field).asText()));
        return String.join(" ", texts);
    }

    private static String rows(JsonNode rows, String nameField) {
        List<String> texts = new ArrayList<>();
        // Each row becomes nameField=value; a row lacking either field would throw here.
        rows.forEach(row -> texts.add(row.get(nameField).asText() + "=" + row.get("value").asText()));
        return String.join(" ", texts);
    }
}
