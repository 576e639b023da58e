package com.misara.cbb.olap.model;

/**
 * Stand-in for the order of an OLAP query: asc or desc, by a stat.
 */
public class MapOrder {
    private String type;

    private MapColumn column;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MapColumn getColumn() {
        return column;
    }

    public void setColumn(MapColumn column) {
        this.column = column;
    }
}
