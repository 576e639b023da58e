package com.huawei.bsp.roa.util.restclient;

/**
 * Stand-in for the answer of a platform REST call: its status and body text.
 */
public class RestfulResponse {
    private final int status;

    private final String responseContent;

    public RestfulResponse(int status, String responseContent) {
        this.status = status;
        this.responseContent = responseContent;
    }

    public int getStatus() {
        return status;
    }

    public String getResponseContent() {
        return responseContent;
    }

    @Override
    public String toString() {
        return "RestfulResponse{status=" + status + ", responseContent=" + responseContent + "}";
    }
}
