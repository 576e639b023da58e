/*
 * Names the wall to share and the ids of the users who receive it.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

import java.util.List;

/**
 * Request to share a tab page (wall) with other users.
 */
public class ShareVO {
    private List<String> dstUserIds;

    private String wallId;

    /**
     * Returns the stored list reference itself, so changes a caller makes to it show up in this
     * object.
     */
    public List<String> getDstUserIds() {
        return dstUserIds;
    }

    public void setDstUserIds(List<String> dstUserIds) {
        this.dstUserIds = dstUserIds;
    }

    public String getWallId() {
        return wallId;
    }

    public void setWallId(String wallId) {
        this.wallId = wallId;
    }
}
