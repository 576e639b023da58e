package com.huawei.clouddragon.utrafficdashboardservice;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Base of the test classes that share one running service (with the platform stand-in) for all their tests.
 */
abstract class ServiceTest {
    /**
     * Static, so every test of a subclass uses one service, started once before them all and
     * stopped after.
     */
    static ServiceProcess service;

    @BeforeAll
    static void start() throws Exception {
        service = ServiceProcess.start();
    }

    @AfterAll
    static void stop() {
        service.close();
    }
}
