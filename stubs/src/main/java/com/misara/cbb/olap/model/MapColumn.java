package com.misara.cbb.olap.model;

/**
 * Stand-in for the column an OLAP query is ordered by: a stat name, of type data.
 */
public class MapColumn {
    private String name;

    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
