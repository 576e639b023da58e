package com.huawei.cloudsop.common.tokenhelper.token;

/**
 * Stand-in for the signed-in user's token: the project (region) the user works in.
 */
public class OMToken {
    private final String projectId;

    public OMToken(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }
}
