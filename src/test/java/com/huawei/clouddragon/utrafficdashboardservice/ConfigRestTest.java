package com.huawei.clouddragon.utrafficdashboardservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The website configuration jobs over HTTP: period, resource types and indicators, last data time, region map
 * settings, inventory; then the parameter checks of ConfigServiceRestImpl.
 */
class ConfigRestTest {
    private static final String WEB = "/rest/utrafficdashboardwebsite/v1/config/";

    private static ServiceProcess service;

    @BeforeAll
    static void start() throws Exception {
        service = ServiceProcess.start();
    }

    @AfterAll
    static void stop() {
        service.close();
    }

    private static HttpResponse<String> get(String path, String... headers) throws Exception {
        return service.call("GET", WEB + path, null, headers);
    }

    private static HttpResponse<String> put(String path, String body) throws Exception {
        return service.call("PUT", WEB + path, body);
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
        assertTrue(!all.contains("9002"), "a type of another solution is not offered: " + all);
        assertEquals("[{\"indicatorName\":\"R5001.I10001\",\"indicatorID\":\"10001\"},"
            + "{\"indicatorName\":\"R5001.I10002\",\"indicatorID\":\"10002\"},"
            + "{\"indicatorName\":\"R5001.I10011\",\"indicatorID\":\"10011\"}]", get("indicators?resType=5001").body());
        assertTrue(get("indicators?resType=2080").body().contains("\"R2080.I10005\""));
        HttpResponse<String> tooShort = get("indicators?resType=12");
        assertEquals(204, tooShort.statusCode());
        assertEquals(204, get("resindinfo").statusCode());
    }

    @Test
    void regionMapSettingsAreReadAndChanged() throws Exception {
        assertTrue(get("regionmap").body().contains("\"name\":\"mapLevel\",\"value\":\"3\""));
        assertEquals(204, put("regionmap", "[{\"name\":\"mapLevel\",\"value\":\"2\"}]").statusCode());
        String changed = get("regionmap").body();
        assertTrue(changed.contains("{\"fun\":\"regionMapConfig\",\"name\":\"mapLevel\",\"value\":\"2\"}"), changed);
        assertEquals(400, put("regionmap", "[]").statusCode());
    }

    @Test
    void regionMapChecks() throws Exception {
        assertEquals("error paras, para fun is error",
            message(put("regionmap", "[{\"fun\":\"other\",\"name\":\"mapLevel\",\"value\":\"2\"}]"), 400));
        assertEquals("error paras, para name is error",
            message(put("regionmap", "[{\"name\":\"\",\"value\":\"2\"}]"), 400));
        assertEquals("error paras, para value is error",
            message(put("regionmap", "[{\"name\":\"poorPercentage\",\"value\":\"5\"},{\"name\":\"mapLevel\"}]"), 400));
        assertTrue(get("regionmap").body().contains("\"name\":\"poorPercentage\",\"value\":\"20\""),
            "nothing is stored when one parameter is refused");
    }

    private static String message(HttpResponse<String> response, int status) {
        assertEquals(status, response.statusCode(), response.body());
        return response.body().replaceAll("^.*\"message\":\"(.*)\"}$", "$1");
    }
}
