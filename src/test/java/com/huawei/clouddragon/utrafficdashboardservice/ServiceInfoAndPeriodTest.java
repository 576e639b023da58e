/*
 * Checks two HTTP answers of a separately started service: the service-info path returns a fixed
 * text, and the path config/priod returns status 200 with the body 15. The second test writes a
 * copy of the report config with refreshPriod set to 30 under a temporary root. It then starts a
 * new service with app.root pointing there and expects 30 from the same path.
 */
package com.huawei.clouddragon.utrafficdashboardservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Service info and the collection period, over HTTP.
 */
class ServiceInfoAndPeriodTest {
    private static final String CFG = "module/misara_report/com.misara.app.report/config/reportCfg.properties";

    @Test
    void serviceInfoAndPeriodFromTheShippedConfig() throws Exception {
        try (ServiceProcess service = ServiceProcess.start()) {
            HttpResponse<String> info = service.call("GET", "/rest/utrafficdashboardservice/v1/serviceinfo", null);
            assertEquals("MisaraDashboardService!", info.body());
            HttpResponse<String> period = service.call("GET", "/rest/utrafficdashboardservice/v1/config/priod", null);
            assertEquals(200, period.statusCode());
            assertEquals("15", period.body());
        }
    }

    @Test
    void periodFollowsTheFileAfterARestart(@TempDir Path root) throws Exception {
        Path cfg = root.resolve(CFG);
        Files.createDirectories(cfg.getParent());
        // Copies the config from app/ with the text refreshPriod=15 changed to refreshPriod=30, so
        // a body of 30 shows that the service read this copy rather than the one under app/.
        Files.writeString(cfg, Files.readString(Paths.get("app", CFG)).replace("refreshPriod=15", "refreshPriod=30"));
        try (ServiceProcess service = ServiceProcess.start("app.root=" + root)) {
            assertEquals("30", service.call("GET", "/rest/utrafficdashboardservice/v1/config/priod", null).body());
        }
    }
}
