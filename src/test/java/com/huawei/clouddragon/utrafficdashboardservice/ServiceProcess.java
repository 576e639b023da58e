package com.huawei.clouddragon.utrafficdashboardservice;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: starts the service in a JVM of its own on a free port and calls it over HTTP.
 */
public final class ServiceProcess implements AutoCloseable {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private final Process process;

    private final int port;

    private ServiceProcess(Process process, int port) {
        this.process = process;
        this.port = port;
    }

    /**
     * Starts the service with the given system properties ("name=value").
     *
     * @param properties the settings
     * @return the running service
     * @throws Exception when it does not answer in time
     */
    public static ServiceProcess start(String... properties) throws Exception {
        int port = freePort();
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("-Dservice.port=" + port);
        for (String property : properties) {
            command.add("-D" + property);
        }
        command.add(UtrafficDashboardServiceMain.class.getName());
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(new File("target", "service-" + port + ".log")).start();
        ServiceProcess service = new ServiceProcess(process, port);
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline && process.isAlive()) {
            try {
                if (service.call("GET", "/rest/utrafficdashboardservice/v1/serviceinfo", null).statusCode() == 200) {
                    return service;
                }
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
        service.close();
        throw new IllegalStateException("the service did not start, see target/service-" + port + ".log");
    }

    /**
     * Calls the service.
     *
     * @param method the HTTP method
     * @param path the path with its query
     * @param body the body, or null
     * @param headers header names and values
     * @return the answer
     * @throws Exception when the call fails
     */
    public HttpResponse<String> call(String method, String path, String body, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
            .timeout(Duration.ofSeconds(60))
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (body != null) {
            request.header("Content-Type", "application/json;charset=UTF-8");
        }
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * URL-encodes a query value.
     *
     * @param value the value
     * @return the encoded value
     */
    public static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Override
    public void close() {
        process.destroy();
    }
}
