/*
 * Jackson bean for one slice; value is a String, so the JSON carries it quoted, such as "12.5"
 * rather than 12.5, and color is passed through as given.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

/**
 * One slice of a pie or ring.
 */
public class MapData {
    private String name;

    private String value;

    private String color;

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
