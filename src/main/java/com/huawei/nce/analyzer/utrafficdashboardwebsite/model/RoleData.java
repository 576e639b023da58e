/*
 * Binds one page of a role listing from JSON: the roles themselves plus paging counters. The user
 * service reads it twice, first for totalNum and then for the full list in data. Unknown keys are
 * ignored.
 */
package com.huawei.nce.analyzer.utrafficdashboardwebsite.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.clouddragon.utrafficdashboardservice.model.Role;

import java.util.List;

/**
 * RoleData model
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class RoleData {

    @JsonProperty(value = "data")
    private List<Role> data;

    /**
     * Kept as text exactly as received; the user service checks that it is all digits before
     * parsing, so "35" becomes 35.
     */
    @JsonProperty(value = "totalNum")
    private String totalNum;

    @JsonProperty(value = "pageSize")
    private String pageSize;

    @JsonProperty(value = "totalPageNo")
    private String totalPageNo;

    @JsonProperty(value = "currentPage")
    private String currentPage;


    /**
     * Null when the response has no data key; callers check for that before use.
     */
    public List<Role> getData() {
        return data;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getTotalPageNo() {
        return totalPageNo;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    @JsonProperty(value = "data")
    public void setData(List<Role> data1) {
        this.data = data1;
    }

    @JsonProperty(value = "totalNum")
    public void setTotalNum(String totalNum1) {
        this.totalNum = totalNum1;
    }

    @JsonProperty(value = "pageSize")
    public void setPageSize(String pageSize1) {
        this.pageSize = pageSize1;
    }

    @JsonProperty(value = "totalPageNo")
    public void setTotalPageNo(String totalPageNo1) {
        this.totalPageNo = totalPageNo1;
    }


    @JsonProperty(value = "currentPage")
    public void setCurrentPage(String currentPage1) {
        this.currentPage = currentPage1;
    }
}
