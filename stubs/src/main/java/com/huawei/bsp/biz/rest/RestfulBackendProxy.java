package com.huawei.bsp.biz.rest;

import java.net.http.HttpClient;
import java.time.Duration;

/**
 * Stand-in for the platform's backend REST client factory: one shared HTTP client.
 */
public final class RestfulBackendProxy {
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private RestfulBackendProxy() {
    }

    public static HttpClient getRestful() {
        return CLIENT;
    }
}
