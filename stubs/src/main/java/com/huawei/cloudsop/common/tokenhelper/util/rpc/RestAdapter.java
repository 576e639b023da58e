package com.huawei.cloudsop.common.tokenhelper.util.rpc;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

/**
 * Stand-in for the platform gateway's REST adapter: sends each call over HTTP. The service's own paths
 * (/rest/utrafficdashboardservice/) go to the setting route.self, all others to the setting route.platform.
 * Query parameters are URL-encoded and null ones left out; any answer, 2xx or not, comes back as a response,
 * and a failed transport as a ServiceException.
 */
public class RestAdapter {
    private static final String SELF_PREFIX = "/rest/utrafficdashboardservice/";

    private final HttpClient client;

    public RestAdapter(HttpClient client) {
        this.client = client;
    }

    public RestfulResponse get(String url, RestfulParametes parametes) throws ServiceException {
        return send("GET", url, parametes);
    }

    public RestfulResponse post(String url, RestfulParametes parametes) throws ServiceException {
        return send("POST", url, parametes);
    }

    public RestfulResponse put(String url, RestfulParametes parametes) throws ServiceException {
        return send("PUT", url, parametes);
    }

    public RestfulResponse delete(String url, RestfulParametes parametes) throws ServiceException {
        return send("DELETE", url, parametes);
    }

    private RestfulResponse send(String method, String url, RestfulParametes parametes) throws ServiceException {
        StringBuilder target = new StringBuilder(base(url)).append(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> param : parametes.getParamMap().entrySet()) {
            if (param.getValue() != null) {
                target.append(separator).append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
                separator = '&';
            }
        }
        String body = parametes.getRawData();
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(target.toString()))
            .timeout(Duration.ofSeconds(120))
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
        parametes.getHeaderMap().forEach(request::header);
        try {
            HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
            return new RestfulResponse(response.statusCode(), response.body());
        } catch (IOException | IllegalArgumentException e) {
            throw new ServiceException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ServiceException(e);
        }
    }

    private static String base(String url) {
        if (url.startsWith(SELF_PREFIX)) {
            return System.getProperty("route.self",
                "http://127.0.0.1:" + System.getProperty("service.port", "18080"));
        }
        return System.getProperty("route.platform",
            "http://127.0.0.1:" + System.getProperty("platform.port", "18081"));
    }
}
