/*
 * Runs each map job once on v1 and once on the website prefix and compares the parsed answers,
 * then checks the website's own input rules. The parameterized test needs v1 to answer 200 with a
 * real body, so a pair of equally empty answers cannot pass. circleChartOfTheCallersArea shows the
 * website narrowing the circle chart to the area of the x-project-id header, and parameterChecks
 * covers blank bodies, line breaks and names the website refuses.
 */
package com.huawei.clouddragon.utrafficdashboardservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The website's map jobs over HTTP: each forwards to v1 and gives what v1 gives for the same input.
 */
class MapWebTest extends ServiceTest {
    private static final String V1 = "/rest/utrafficdashboardservice/v1/map/";

    private static final String WEB = "/rest/utrafficdashboardwebsite/v1/map/";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Each row is a path and a body split at the | delimiter, since the bodies contain commas.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "flowdata?name=Xi%27an&level=1&parentShowName=Shaanxi|{\"2080\":[\"10005\",\"10001\"]}",
        "allflow?name=Xi%27an&level=1&isCity=false|{\"5001\":[\"10001\",\"10002\"],\"period\":\"h\"}",
        "color?name=Xi%27an&level=2&idString=x|{\"2080\":[\"10005\"],\"poorPercentage\":\"20\",\"generalPercentage\":\"10\"}",
        "dyeingdata?isCity=false|{\"resType\":\"2080\",\"indicator\":\"10005\",\"period\":\"m\",\"poorPercentage\":\"20\",\"generalPercentage\":\"10\"}",
        "pie?name=Yanta&level=2&parentShowName=Xi%27an|{\"2080\":[\"10005\",\"10006\"]}",
        "piedatalist|{\"resType\":\"2080\",\"indicatorid\":\"10005\",\"name\":\"Yanta\",\"qualityType\":\"poor\",\"level\":\"2\",\"parentShowName\":\"Xi'an\",\"period\":\"m\"}",
        "rankchrat?name=undefined&level=1&isCity=false|{\"5001\":[\"10001\",\"10002\"],\"period\":\"h\"}",
        "rankchratforip?name=undefined&level=1&isCity=false|{\"5001\":[\"10011\"],\"period\":\"h\"}",
        "rankchartforl3vpn?name=undefined&level=1&isCity=false|{\"5001\":[\"10026\",\"10027\"],\"period\":\"h\"}",
        "serviceflow?name=Xi%27an&level=2&isCity=false|{\"5001\":[\"10001\",\"10002\"],\"period\":\"h\"}",
        "servicesflow?name=undefined&level=1&isCity=false|{\"5001\":[\"10001\",\"10002\"],\"period\":\"h\"}",
        "toppw?topn=3&isCity=false|{\"resTypeId\":\"2030\",\"indicatorid\":\"10027\",\"resPeriodInfo\":[0,0,900],\"period\":\"m\"}"})
    void websiteGivesWhatV1Gives(String path, String body) throws Exception {
        HttpResponse<String> local = service.call("POST", V1 + path, body);
        HttpResponse<String> web = service.call("POST", WEB + path, body);
        assertEquals(200, local.statusCode(), local.body());
        // More than 20 characters rules out an empty array or object on both sides.
        assertTrue(local.body().length() > 20, local.body());
        // Trees are compared, so field order and spacing may differ between the two answers.
        assertEquals(MAPPER.readTree(local.body()), MAPPER.readTree(web.body()));
    }

    @Test
    void circleChartOfTheCallersArea() throws Exception {
        String body = "{\"2080\":[\"10005\"]}";
        // Project p-xa makes the website limit the chart to Xi'an: the answer equals v1 with
        // area=Xi'an, contains Yanta and lacks Nanshan.
        HttpResponse<String> web = service.call("POST", WEB + "circledata?groupbyProp=1102", body, "x-project-id",
            "p-xa");
        assertEquals(MAPPER.readTree(service.call("POST", V1 + "circledata?groupbyProp=1102&area=Xi%27an", body)
            .body()), MAPPER.readTree(web.body()));
        assertTrue(web.body().contains("Yanta") && !web.body().contains("Nanshan"), web.body());
        // Without the header the website adds no area and matches v1 without one.
        assertEquals(MAPPER.readTree(service.call("POST", V1 + "circledata?groupbyProp=1102", body).body()),
            MAPPER.readTree(service.call("POST", WEB + "circledata?groupbyProp=1102", body).body()));
    }

    @Test
    void parameterChecks() throws Exception {
        // A blank body sent to these five jobs gives 400 with exceptionId 100400.
        for (String path : new String[] {"allflow?level=1", "circledata?groupbyProp=1101", "dyeingdata?isCity=false",
            "flowdata?level=1", "pie?level=2"}) {
            HttpResponse<String> blank = service.call("POST", WEB + path, " ");
            assertEquals(400, blank.statusCode(), path);
            assertEquals("100400", MAPPER.readTree(blank.body()).get("exceptionId").asText(), path);
        }
        // For these seven jobs, a line break inside an otherwise valid body gives 400 with the
        // message bad request.
        for (String path : new String[] {"color?level=1", "rankchrat?level=1", "rankchratforip?level=1",
            "rankchartforl3vpn?level=1", "serviceflow?level=1", "servicesflow?level=1", "toppw?topn=3"}) {
            HttpResponse<String> lineBreak = service.call("POST", WEB + path, "{\"5001\":\n[\"10001\"]}");
            assertEquals(400, lineBreak.statusCode(), path);
            assertEquals("bad request", MAPPER.readTree(lineBreak.body()).get("message").asText(), path);
        }
        // The website refuses names holding a single quote, a double quote, or the words and or or
        // between spaces, although v1 ranks Xi'an at level 2.
        for (String name : new String[] {"Xi%27an", "a%22b", "a+and+b", "a+or+b"}) {
            assertEquals(400, service.call("POST", WEB + "rankchrat?level=2&isCity=false&name=" + name,
                "{\"5001\":[\"10001\"],\"period\":\"h\"}").statusCode(), name);
        }
    }
}
