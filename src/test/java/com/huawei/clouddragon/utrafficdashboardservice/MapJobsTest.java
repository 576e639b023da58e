/*
 * Posts to the v1 map jobs over HTTP through the shared service and checks the answers against the
 * stub data described below. json posts and insists on a 200 answer; post returns the raw response
 * for error and empty cases. rows and sorted flatten the JSON rows into one text, so a whole
 * answer is compared in a single assertEquals. Many expected numbers are the same per-pipe flows,
 * summed by area or service type or scaled by the period factors, which ties the jobs' answers to
 * one another.
 */
package com.huawei.clouddragon.utrafficdashboardservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/**
 * The map jobs on v1, over HTTP, against the data of stubs/data: 2080 IP interfaces (11-r2080.sql), 2030 PWs,
 * 3010 flows (Flow-05 on the thresholds' bounds), 5001 location pipes, 5010 VUNI ports. Without times a job reads
 * the newest point of its period, whose factor is 1; the hourly window of the last four hours holds the factors
 * 0.75, 0.5 and 1, and the day before the newest 15-minute point holds the factors 1, 1, 0.75 and 0.5 (3.25 in
 * all).
 */
class MapJobsTest extends ServiceTest {
    private static final String V1 = "/rest/utrafficdashboardservice/v1/map/";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Hourly flows of two pipe indicators, shared by the rank, service-flow and region tests.
     */
    private static final String PIPE_FLOW = "{\"5001\":[\"10001\",\"10002\"],\"period\":\"h\"}";

    @Test
    void flowGivesTopResourcesWithThresholdsAndTotalFlowPerTime() throws Exception {
        JsonNode flow = json("flowdata?name=Xi%27an&level=1&parentShowName=Shaanxi", "{\"2080\":[\"10005\",\"10001\"]}");
        // There is one entry per indicator. The first lists its top resources, largest first, with
        // their device and the 80/60 thresholds; the second gives the 10001 values per resource.
        assertEquals("GE0/0/1/NE-XA-01/85.0 GE0/0/2/NE-XA-01/62.0", rows(flow.get(0).get("flowList"), "name",
            "device", "value"));
        assertEquals("10005/80.0/60.0", rows(flow.get(0).get("throldValue"), "indicatorID", "hStr", "gStr"));
        assertEquals("GE0/0/1/1200.0 GE0/0/2/900.0", rows(flow.get(1).get("flowList"), "name", "value"));
        // A level that is no number gives an empty array, not an error.
        assertEquals("[]", post("flowdata?name=Xi%27an&level=one&parentShowName=Shaanxi", "{\"2080\":[\"10005\"]}")
            .body());
        // 5010 reads the times of 2080 and groups by the device 1022 like it
        assertEquals("VUNI-01/PTN-XA-01/600.0", rows(json("flowdata?name=Xi%27an&level=1&parentShowName=Shaanxi",
            "{\"5010\":[\"10001\"],\"period\":\"h\"}").get(0).get("flowList"), "name", "device", "value"));

        // This is a four-hour window ending now. The first element echoes the start time, and
        // sorted orders the rest by time. With bases of 11100000 for 10001 and 7000000 for 10002,
        // the factors 0.75, 0.5 and 1 give 8325000/5250000, 5550000/3500000 and 11100000/7000000.
        long now = System.currentTimeMillis();
        JsonNode all = json("allflow?name=Xi%27an&level=1&isCity=false", "{\"5001\":[\"10001\",\"10002\"],"
            + "\"period\":\"h\",\"startTime\":\"" + (now - 4 * 3600000) + "\",\"endTime\":\"" + now + "\"}");
        assertEquals(String.valueOf(now - 4 * 3600000), all.get(0).get("startTime").asText());
        assertEquals("8325000.0/5250000.0 5550000.0/3500000.0 1.11E7/7000000.0",
            sorted(all, "allflow_10001", "allflow_10002"));
        // A null period is refused with 400.
        assertEquals(400, post("allflow?name=Xi%27an&level=2&isCity=false", "{\"5001\":[\"10001\"],\"period\":null}")
            .statusCode());
    }

    @Test
    void colouringGradesAreasAndDyesResources() throws Exception {
        JsonNode color = json("color?name=&level=1&idString=x",
            "{\"2080\":[\"10005\"],\"poorPercentage\":\"20\",\"generalPercentage\":\"10\"}");
        // These are shares per city against the bounds 80 and 60, with limits of 20 % and 10 %.
        // Xi'an (poor 0.5) and Xianyang (poor 1) get -1, Shenzhen (general 1) gets 0, and the
        // all-good Baoji and Guangzhou get 1.
        assertEquals("Baoji/0/0/1/1 Guangzhou/0/0/1/1 Shenzhen/0/1/0/0 Xi'an/0.5/0.5/0/-1 Xianyang/1/0/0/-1",
            rows(color, "name", "poor", "general", "good", "color"));
        // Without generalPercentage the job answers an empty array.
        assertEquals("[]", post("color?name=&level=1", "{\"2080\":[\"10005\"],\"poorPercentage\":\"20\"}").body());

        JsonNode dyeing = json("dyeingdata?isCity=false", "{\"resType\":\"2080\",\"indicator\":\"10005\","
            + "\"period\":\"m\",\"poorPercentage\":\"20\",\"generalPercentage\":\"10\"}").get(0).get(0).get("rows");
        // A row with formula_poor 1 gets value -1, a row with only formula_middlepoor 1 gets 0,
        // and a row with neither gets 1.
        assertEquals("Shenzhen/Nanshan/0.0/1.0/0.0 Baoji/Weibin/0.0/0.0/1.0 Xi'an/Yanta/1.0/1.0/-1.0",
            rows(dyeing, "inventory.1101", "inventory.1102", "data.formula_poor", "data.formula_middlepoor",
                "data.value"));
        // 5001: out flow against in flow, no port role; below the poor share there is no middle-poor formula
        JsonNode pipes = json("dyeingdata?isCity=false", "{\"resType\":\"5001\",\"indicator\":\"10011\","
            + "\"indicator1\":\"10001\",\"period\":\"m\",\"poorPercentage\":\"60\",\"generalPercentage\":\"10\"}")
            .get(0).get(0).get("rows");
        // value is -1 where formula_poor over formula_total reaches the 60 % limit. Tianhe's
        // 700000/900000 is 0.78 and Nanshan's 3600000/5400000 is 0.67, but Yanta's 1800000/3600000
        // is 0.5, so only Yanta gets 1.
        assertEquals("Tianhe/700000.0/900000.0/-1.0 Nanshan/3600000.0/5400000.0/-1.0 Beilin/900000.0/1200000.0/-1.0"
            + " Yanta/1800000.0/3600000.0/1.0", rows(pipes, "inventory.1010", "data.formula_poor",
                "data.formula_total", "data.value"));
        // A < in cityName is refused with 403 and exceptionId 1000006 rather than with 400.
        HttpResponse<String> refused = post("dyeingdata?isCity=true", "{\"resType\":\"2080\",\"cityName\":\"a<b\"}");
        assertEquals(403, refused.statusCode());
        assertEquals("1000006", MAPPER.readTree(refused.body()).get("exceptionId").asText());
    }

    @Test
    void rankChartsRankTheCitiesOfThePipes() throws Exception {
        // allFlow per city is the sum of its pipes' 10001 and 10002 flows. For example, Xi'an's
        // 7500000 is Beilin's 2100000 plus Yanta's 5400000, as ranked in
        // regionConditionsFollowTheLevel.
        assertEquals("Guangzhou/1600000.0/0.03/80.0/60.0 Shenzhen/9000000.0/0.08/80.0/60.0"
            + " Xi'an/7500000.0/0.09/80.0/60.0", rows(json("rankchrat?name=undefined&level=1&isCity=false",
                PIPE_FLOW), "area", "allFlow", "utilance", "poor", "good"));
        // With only 10011, Xi'an's 2700000 is Beilin's 900000 plus Yanta's 1800000, the same
        // per-pipe values as in the dyeing rows.
        assertEquals("Guangzhou/700000.0 Shenzhen/3600000.0 Xi'an/2700000.0", rows(json(
            "rankchratforip?name=undefined&level=1&isCity=false", "{\"5001\":[\"10011\"],\"period\":\"h\"}"), "area",
            "allFlow"));
        assertEquals("Guangzhou/0.0/0.0 Shenzhen/3000000.0/2500000.0 Xi'an/2000000.0/1500000.0", rows(json(
            "rankchartforl3vpn?name=undefined&level=1&isCity=false", "{\"5001\":[\"10026\",\"10027\"],"
                + "\"period\":\"h\"}"), "area", "inFlow", "outFlow"));
        // No resource type in the body gives 400.
        assertEquals(400, post("rankchrat?name=undefined&level=1&isCity=false", "{\"period\":\"h\"}").statusCode());
    }

    @Test
    void pieSharesQualityAndListsTheResourcesOfABand() throws Exception {
        // mapPieInfo and queryInfo are JSON texts inside the JSON answer, so they are parsed a
        // second time.
        JsonNode pie = json("pie?name=&level=2&parentShowName=Xi%27an", "{\"2080\":[\"10005\",\"10006\"]}");
        assertEquals("10005/50.0/50.0/0.0 10006/0.0/100.0/0.0", rows(MAPPER.readTree(pie.get("mapPieInfo").asText()),
            "id", "pr", "gl", "gd"));
        assertEquals(900, MAPPER.readTree(pie.get("queryInfo").asText()).get("period").asInt());
        // An empty level gives an empty pie and a queryInfo with a null period and timeID 0.
        assertEquals("{\"mapPieInfo\":\"[]\",\"queryInfo\":\"{\\\"period\\\":null,\\\"timeID\\\":0}\"}",
            post("pie?name=Xi%27an&level=&parentShowName=Shaanxi", "{\"2080\":[\"10005\"]}").body());

        // The poor band of Xi'an holds only GE0/0/1, whose 85 lies above the poor bound of 80.
        JsonNode list = json("piedatalist", pieList("2080", "10005", "", "2", "Xi'an", "poor"));
        assertEquals("GE0/0/1/u2080-01/85.0", rows(list.get("dataList"), "name", "fdn", "value"));
        assertEquals("80.0/60.0", rows(list.get("throld"), "hStr", "gStr"));
        // An indicator that is no number, a level that is no number, or a null name each give 204.
        assertEquals(204, post("piedatalist", pieList("2080", "10005a", "", "2", "Xi'an", "poor")).statusCode());
        assertEquals(204, post("piedatalist", pieList("2080", "10005", "", "one", "Xi'an", "poor")).statusCode());
        assertEquals(204, post("piedatalist", pieList("2080", "10005", null, "2", "Xi'an", "poor")).statusCode());
    }

    @Test
    void circleChartSharesQualityPerGroupWithAndWithoutArea() throws Exception {
        // groupbyProp 1101 yields the cities, and 1102 together with an area yields the districts
        // of that area, with each share as a percentage of the group's rows.
        assertEquals("Baoji/0.0/0.0/100.0 Guangzhou/0.0/0.0/100.0 Shenzhen/0.0/100.0/0.0 Xi'an/50.0/50.0/0.0"
            + " Xianyang/100.0/0.0/0.0", rows(json("circledata?groupbyProp=1101", "{\"2080\":[\"10005\"]}"),
                "inventory", "pr", "gl", "gd"));
        assertEquals("Beilin/0.0/100.0/0.0 Yanta/100.0/0.0/0.0", rows(json("circledata?groupbyProp=1102&area=Xi%27an",
            "{\"2080\":[\"10005\"]}"), "inventory", "pr", "gl", "gd"));
        // A period in the body is refused here with 400.
        assertEquals(400, post("circledata?groupbyProp=1101", "{\"2080\":[\"10005\"],\"period\":\"m\"}")
            .statusCode());
    }

    @Test
    void serviceFlowSumsTheFlowPerServiceType() throws Exception {
        JsonNode flow = json("serviceflow?name=Xi%27an&level=2&isCity=false", PIPE_FLOW);
        assertEquals(flow.get(0).get("startTime").asText(), flow.get(1).get(0).get("time").asText());
        // Within Xi'an, the Internet and L3VPN flows equal the Beilin and Yanta sums that
        // rankchrat gives at level 2.
        assertEquals("Internet/2100000.0 L3VPN/5400000.0", rows(flow.get(1).get(0).get("rows"), "inventory.1011",
            "data.allflow"));
        // Across all cities, Internet's 3700000 is Guangzhou's 1600000 plus Beilin's 2100000, and
        // L3VPN's 14400000 is Shenzhen's 9000000 plus Yanta's 5400000.
        assertEquals("Internet/3700000.0 L3VPN/1.44E7", rows(json("servicesflow?name=undefined&level=1&isCity=false",
            PIPE_FLOW), "name", "allflowData"));
        assertEquals(400, post("serviceflow?name=Xi%27an&level=2&isCity=false", "{\"period\":\"h\"}").statusCode());
    }

    @Test
    void topNPwGivesTheLargestPwsFromTheFirst() throws Exception {
        JsonNode top = json("toppw?topn=3&isCity=false", "{\"resTypeId\":\"2030\",\"indicatorid\":\"10027\","
            + "\"resPeriodInfo\":[0,0,900],\"period\":\"m\"}");
        // These are the three largest, largest first: 85, 70, 45.
        assertEquals("PW-01/u2030-01/85.0 PW-03/u2030-03/70.0 PW-02/u2030-02/45.0", rows(top.get("indiData"),
            "showname", "uuid", "value"));
        // throldValue is a single object, so it is wrapped in a list to be read as one row.
        assertEquals("80.0/60.0", rows(List.of(top.get("throldValue")), "hStr", "gStr"));
        // An indicator id that is no number gives 400.
        assertEquals(400, post("toppw?topn=3&isCity=false", "{\"resTypeId\":\"2030\",\"indicatorid\":\"x\","
            + "\"resPeriodInfo\":[0,0,900]}").statusCode());
    }

    @Test
    void ringPortSumsTheOutFlowOfTheDayPerCityAreaAndType() throws Exception {
        // Each sum is a pipe's 10011 value times 3.25, the sum of the day's factors. Tianhe's
        // 700000 gives 2275000, and Nanshan's 3600000 gives 11700000.
        JsonNode day = json("ringport?timeId=abc", "{\"5001\":[\"10011\"]}").get(0).get(0);
        assertEquals("Guangzhou/Tianhe/Internet/2275000.0 Shenzhen/Nanshan/L3VPN/1.17E7"
            + " Xi'an/Beilin/Internet/2925000.0 Xi'an/Yanta/L3VPN/5850000.0", rows(day.get("rows"), "inventory.1007",
                "inventory.1010", "inventory.1011", "data.allflow"));
        // A < in timeId gives 403, while a value that is no array gives 400.
        assertEquals(403, post("ringport?timeId=1%3C2", "{\"5001\":[\"10011\"]}").statusCode());
        assertEquals(400, post("ringport?timeId=abc", "{\"5001\":\"10011\"}").statusCode());
    }

    @Test
    void regionConditionsFollowTheLevel() throws Exception {
        // flow: parent column at the level, child one below (district by part of its name), capped at district
        assertEquals("GE0/0/1", rows(json("flowdata?name=ta&level=2&parentShowName=Xi%27an",
            "{\"2080\":[\"10005\"]}").get(0).get("flowList"), "name"));
        assertEquals("GE0/0/2", rows(json("flowdata?name=Beilin&level=3&parentShowName=Beilin",
            "{\"2080\":[\"10005\"]}").get(0).get("flowList"), "name"));
        // pipes: city view level 4 is the site (by part of its name), level 3 the area; plain level 2 the city
        assertEquals("3600000.0 5400000.0 900000.0", sorted(json("allflow?name=Site-1&level=4&isCity=true",
            PIPE_FLOW), "allflow_10001"));
        // XA-Site-1, the site listed under Yanta at level 3 below, carries Yanta's L3VPN flow of
        // 5400000.
        assertEquals("L3VPN/5400000.0", rows(json("serviceflow?name=XA-Site-1&level=4&isCity=true", PIPE_FLOW).get(1)
            .get(0).get("rows"), "inventory.1011", "data.allflow"));
        assertEquals("L3VPN/5400000.0", rows(json("servicesflow?name=XA-Site-1&level=4&isCity=true", PIPE_FLOW),
            "name", "allflowData"));
        assertEquals("XA-Site-1/1800000.0", rows(json("rankchratforip?name=Yan&level=3&isCity=true",
            "{\"5001\":[\"10011\"],\"period\":\"h\"}"), "area", "allFlow"));
        // The plain view at level 2 ranks the districts of Xi'an; these sums feed the Xi'an totals
        // in the other rank and service checks.
        assertEquals("Beilin/2100000.0 Yanta/5400000.0", rows(json("rankchrat?name=Xi%27an&level=2&isCity=false",
            PIPE_FLOW), "area", "allFlow"));
        // colouring: the areas one level below, named in part; dyeing in the city view keeps the city's resources
        assertEquals("Weibin", rows(json("color?name=Baoji&level=2",
            "{\"2080\":[\"10005\"],\"poorPercentage\":\"20\",\"generalPercentage\":\"10\"}"), "name"));
        // In the city view Shenzhen keeps only its own row, whose value 0 is the general grade
        // seen in the plain dyeing test.
        assertEquals("Shenzhen/0.0", rows(json("dyeingdata?isCity=true", "{\"resType\":\"2080\",\"indicator\":"
            + "\"10005\",\"cityName\":\"Shenzhen\",\"poorPercentage\":\"20\",\"generalPercentage\":\"10\"}").get(0)
            .get(0).get("rows"), "inventory.1101", "data.value"));
    }

    @Test
    void formulasAgainstThresholds() throws Exception {
        // Flow-05 (Xi'an) has loss 2 = the poor bound and delay 15 = the good bound; Flow-01 is good in both
        JsonNode pie = json("pie?name=Xi%27an&level=1&parentShowName=Shaanxi", "{\"3010\":[\"5\",\"6\"]}");
        // Indicator 5 splits Xi'an evenly: Flow-05's loss, which sits on the poor bound, counts as
        // poor, and Flow-01 counts as good.
        assertEquals("5/50.0/0.0/50.0 6/0.0/50.0/50.0", rows(MAPPER.readTree(pie.get("mapPieInfo").asText()), "id",
            "pr", "gl", "gd"));
        // For indicator 5, Beilin's rows are all poor and Yanta's are all good.
        assertEquals("Beilin/100.0/0.0/0.0 Yanta/0.0/0.0/100.0", rows(json("circledata?groupbyProp=1102&area=Xi%27an",
            "{\"3010\":[\"5\"]}"), "inventory", "pr", "gl", "gd"));
        // Xi'an, whose poor share of 0.5 is under the 60 % limit, gets colour 0 with a general
        // limit of 0 %, while the all-poor Baoji gets -1.
        assertEquals("Baoji/1/0/0/-1 Xi'an/0.5/0/0.5/0", rows(json("color?name=Shaanxi&level=1",
            "{\"3010\":[\"5\",\"6\"],\"poorPercentage\":\"60\",\"generalPercentage\":\"0\"}"), "name", "poor",
            "general", "good", "color"));
        // 5001 10010 has no threshold: all its rows are good, beside an indicator that has one
        assertEquals("10010/0.0/0.0/100.0 10011/0.0/50.0/50.0", rows(MAPPER.readTree(json("pie?name=Xi%27an&level=1"
            + "&parentShowName=Shaanxi", "{\"5001\":[\"10010\",\"10011\"]}").get("mapPieInfo").asText()), "id", "pr",
            "gl", "gd"));
        assertEquals("Guangzhou/1 Shenzhen/-1 Xi'an/0", rows(json("color?name=&level=1", "{\"5001\":[\"10010\","
            + "\"10011\"],\"poorPercentage\":\"20\",\"generalPercentage\":\"10\"}"), "name", "color"));
        // colouring limits: "undefined" and "" are 20 % and 10 %
        assertEquals("Baoji/-1 Xi'an/-1", rows(json("color?name=Shaanxi&level=1", "{\"3010\":[\"5\"],\"poorPercentage\":"
            + "\"undefined\",\"generalPercentage\":\"\"}"), "name", "color"));
        // the list of a band: good is up to and with the good bound
        assertEquals("Flow-05/15.0 Flow-01/12.0", rows(json("piedatalist",
            pieList("3010", "6", "Xi'an", "1", "Shaanxi", "good")).get("dataList"), "name", "value"));
        // Flow-05, sitting on the good bound, falls in the good list, so the general list of
        // indicator 6 in Xi'an is empty.
        assertEquals("[]", json("piedatalist", pieList("3010", "6", "Xi'an", "1", "Shaanxi", "general"))
            .get("dataList").toString());
    }

    /**
     * Each call is first made alone, then all of them ten times each on four threads at once.
     * Every answer must equal the lone answer of the same call, so an area set by one level cannot
     * leak into a concurrent call at another level.
     */
    @Test
    void callsOfOtherLevelsAtOnceKeepTheirOwnAreas() throws Exception {
        String rank = "{\"5001\":[\"10011\"],\"period\":\"h\"}";
        String colour = "{\"2080\":[\"10005\"],\"poorPercentage\":\"20\",\"generalPercentage\":\"10\"}";
        List<String[]> calls = List.of(new String[] {"rankchratforip?name=undefined&level=1&isCity=false", rank},
            new String[] {"rankchratforip?name=Xi%27an&level=2&isCity=false", rank},
            new String[] {"color?name=&level=1", colour}, new String[] {"color?name=Baoji&level=2", colour});
        List<String> alone = new ArrayList<>();
        for (String[] call : calls) {
            alone.add(post(call[0], call[1]).body());
        }
        ExecutorService pool = Executors.newFixedThreadPool(calls.size());
        try {
            List<Future<String>> answers = new ArrayList<>();
            // There are forty tasks, and i % calls.size() pairs each answer with the lone result
            // of the same call.
            for (int i = 0; i < 10 * calls.size(); i++) {
                String[] call = calls.get(i % calls.size());
                // call is a new variable in each pass, so each task captures its own path and
                // body.
                answers.add(pool.submit(() -> post(call[0], call[1]).body()));
            }
            for (int i = 0; i < answers.size(); i++) {
                assertEquals(alone.get(i % calls.size()), answers.get(i).get());
            }
        } finally {
            pool.shutdownNow();
        }
    }

    @Test
    void parameterChecks() throws Exception {
        // flow: an indicator that is no number ends the list there
        assertEquals(1, json("flowdata?name=Xi%27an&level=1&parentShowName=Shaanxi",
            "{\"2080\":[\"10005\",\"x\",\"10001\"]}").size());
        // all flow: times that are no numbers read the newest point
        assertEquals(2, json("allflow?name=Xi%27an&level=2&isCity=false",
            "{\"5001\":[\"10001\"],\"period\":\"h\",\"startTime\":\"abc\"}").size());
        // circle: no group-by property or no resource type gives no answer
        assertEquals(204, post("circledata", "{\"2080\":[\"10005\"]}").statusCode());
        assertEquals(204, post("circledata?groupbyProp=1101", "{}").statusCode());
        // TopN PW: the caller's filter (values quoted) replaces the monitored-PTN filter
        assertEquals("PW-01/85.0 PW-03/70.0 PW-04/20.0", rows(json("toppw?topn=3&isCity=false", "{\"resTypeId\":\"2030\","
            + "\"indicatorid\":\"10027\",\"resPeriodInfo\":[0,0,900],\"filter\":{\"invFilter\":{\"criteria\":\"c1\","
            + "\"condList\":[{\"id\":\"c1\",\"name\":\"1213\",\"operator\":\"=\",\"value\":\"L3VPNService\"}]}}}")
            .get("indiData"), "showname", "value"));
        // ring port: a forbidden character in a key
        assertEquals(403, post("ringport?timeId=abc", "{\"50'01\":[\"10011\"]}").statusCode());
    }

    /**
     * Builds the piedatalist body with period m. Jackson writes a null name as JSON null, which
     * the job answers with 204.
     */
    private static String pieList(String resType, String indicator, String name, String level, String parent,
        String quality) throws Exception {
        return MAPPER.writeValueAsString(MAPPER.createObjectNode().put("resType", resType).put("indicatorid",
            indicator).put("name", name).put("level", level).put("parentShowName", parent).put("qualityType",
            quality).put("period", "m"));
    }

    private static HttpResponse<String> post(String path, String body) throws Exception {
        return service.call("POST", V1 + path, body);
    }

    private static JsonNode json(String path, String body) throws Exception {
        HttpResponse<String> answer = post(path, body);
        // Fails with the body as the message when the status is not 200, so an error shows its
        // text.
        assertEquals(200, answer.statusCode(), answer.body());
        return MAPPER.readTree(answer.body());
    }

    /**
     * The rows, each as its fields (a dotted path for a nested one) joined with "/", joined with " ".
     */
    private static String rows(Iterable<JsonNode> rows, String... fields) {
        List<String> texts = new ArrayList<>();
        // Iterating a JsonNode walks an array's elements, so a single object has to be passed
        // wrapped in List.of.
        for (JsonNode row : rows) {
            List<String> values = new ArrayList<>();
            for (String field : fields) {
                JsonNode value = row;
                for (String part : field.split("\\.")) {
                    // path returns a missing node instead of null, so an absent field becomes an
                    // empty part rather than an exception.
                    value = value.path(part);
                }
                values.add(value.asText());
            }
            texts.add(String.join("/", values));
        }
        return String.join(" ", texts);
    }

    /**
     * The rows of an all-flow answer after its start time, ordered by time, then by their text.
     */
    private static String sorted(JsonNode all, String... fields) {
        // Element 0 holds the start time and is skipped. The time prefix sorts the rows, but as
        // text, so rows of one time come out in text order (3600000.0 before 900000.0), and
        // identical keys collapse into one.
        TreeSet<String> byTime = new TreeSet<>();
        for (int i = 1; i < all.size(); i++) {
            byTime.add(all.get(i).get("time").asText() + " " + rows(List.of(all.get(i)), fields));
        }
        List<String> texts = new ArrayList<>();
        // Strips the time prefix; the key's first space is the one that follows the time.
        byTime.forEach(text -> texts.add(text.substring(text.indexOf(' ') + 1)));
        return String.join(" ", texts);
    }
}
