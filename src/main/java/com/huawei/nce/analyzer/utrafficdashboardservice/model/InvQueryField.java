/*
 * Plain bean that Jackson fills from each element of a queryFields JSON array, skipping unknown
 * properties, and that Parse4LocalQueryFields groups by resType.
 */
package com.huawei.nce.analyzer.utrafficdashboardservice.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * InvQueryFieldDTO 实体类
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InvQueryField {
    private String resId;

    private String resType;

    /**
     * Keys are property names; Parse4LocalQueryFields replaces each value in place with its full
     * label.
     */
    private Map<String, String> propsList;

    public String getResId() {
        return resId;
    }

    public String getResType() {
        return resType;
    }

    public Map<String, String> getPropsList() {
        return propsList;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setPropsList(Map<String, String> propsList) {
        this.propsList = propsList;
    }
}
