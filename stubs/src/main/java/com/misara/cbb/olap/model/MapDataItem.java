package com.misara.cbb.olap.model;

import java.util.Map;

/**
 * Stand-in for one row of the OLAP answer: the group-by property values and the stat values.
 */
public class MapDataItem {
    private Map<String, String> inventory;

    private Map<String, Double> data;

    public Map<String, String> getInventory() {
        return inventory;
    }

    public void setInventory(Map<String, String> inventory) {
        this.inventory = inventory;
    }

    public Map<String, Double> getData() {
        return data;
    }

    public void setData(Map<String, Double> data) {
        this.data = data;
    }
}
