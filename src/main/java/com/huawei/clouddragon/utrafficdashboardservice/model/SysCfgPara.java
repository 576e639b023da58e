/*
 * Holds one system setting as a function group, a name and a value, all text. Unknown JSON
 * properties are skipped on reading, so extra fields in stored rows do not break deserialization.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * System configuration parameter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SysCfgPara {
    private String fun;

    private String name;

    private String value;

    public String getFun() {
        return fun;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints fun, name and value in that order; null fields print as null.
        return "SysCfgPara{" + "fun=" + fun + ", " + "name=" + name + ", " + "value=" + value + "}";
    }
}
