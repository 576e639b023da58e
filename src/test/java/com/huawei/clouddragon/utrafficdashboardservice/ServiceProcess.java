package com.huawei.clouddragon.utrafficdashboardservice;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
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
 * Test helper: starts the platform stand-in and the service, each in a JVM of its own on a free port, and calls
 * the service over HTTP.
 */
public final class ServiceProcess implements AutoCloseable {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private final Process platform;

    private final Process process;

    private final int port;

    private final int platformPort;

    private ServiceProcess(Process platform, Process process, int port, int platformPort) {
        this.platform = platform;
        this.process = process;
        this.port = port;
        this.platformPort = platformPort;
    }

    /**
     * Starts the service with the given system properties ("name=value").
     *
     * @param properties the settings
     * @return the running service
     * @throws Exception when it does not answer in time
     */
    public static ServiceProcess start(String... properties) throws Exception {
        // Both ports are picked before either JVM starts, so every setting can name them.
        int platformPort = freePort();
        int port = freePort();
        // Both JVMs get the same settings, so each knows the other's port. The caller's properties
        // come after the ports.
        List<String> settings = new ArrayList<>(List.of("platform.port=" + platformPort, "service.port=" + port));
        settings.addAll(List.of(properties));
        // Both logs carry the service port in their name, so the logs of one run share a suffix,
        // as the message below relies on.
        Process platform = jvm("com.standin.platform.PlatformStandIn", port, settings);
        Process process = jvm(UtrafficDashboardServiceMain.class.getName(), port, settings);
        ServiceProcess service = new ServiceProcess(platform, process, port, platformPort);
        // Waits up to two minutes, and only while both processes are alive.
        long deadline = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < deadline && process.isAlive() && platform.isAlive()) {
            try (Socket socket = new Socket("127.0.0.1", platformPort)) {
                if (service.call("GET", "/rest/utrafficdashboardservice/v1/serviceinfo", null).statusCode() == 200) {
                    return service;
                }
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
        // On timeout, or when either process has died, both are stopped before the error is
        // thrown.
        service.close();
        throw new IllegalStateException("the service did not start, see target/*-" + port + ".log");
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
        return send(port, method, path, body, headers);
    }

    /**
     * Calls the platform stand-in.
     *
     * @param method the HTTP method
     * @param path the path with its query
     * @return the answer
     * @throws Exception when the call fails
     */
    public HttpResponse<String> callPlatform(String method, String path) throws Exception {
        return send(platformPort, method, path, null);
    }

    /**
     * headers holds name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
     */
    private static HttpResponse<String> send(int port, String method, String path, String body, String... headers)
        throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
            .timeout(Duration.ofSeconds(60))
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        // The JSON content type is set only when there is a body.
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

    /**
     * Starts a JVM with the test's own java and classpath, passing each setting as -D. Its output
     * and errors go to target/<simple class name>-<port>.log, e.g.
     * com.standin.platform.PlatformStandIn on port 40000 gives target/PlatformStandIn-40000.log.
     */
    private static Process jvm(String main, int port, List<String> properties) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        for (String property : properties) {
            command.add("-D" + property);
        }
        command.add(main);
        return new ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(new File("target", main.substring(main.lastIndexOf('.') + 1) + "-" + port + ".log"))
            .start();
    }

    /**
     * Port 0 lets the system choose. The socket is closed before the port is handed on.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Override
    public void close() {
        // destroy only asks each process to end and does not wait for it.
        process.destroy();
        platform.destroy();
    }
}
