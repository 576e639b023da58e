package com.misara.cbb.dataquery.history.resp;

import java.util.Map;

/**
 * Stand-in for one row of a history query answer: indicator values and inventory property values.
 */
public class RowExt {
    private Map<String, Double> data;

    private Map<String, String> inventory;

    public Map<String, Double> getData() {
        return data;
    }

    public void setData(Map<String, Double> data) {
        this.data = data;
    }

    public Map<String, String> getInventory() {
        return inventory;
    }

    public void setInventory(Map<String, String> inventory) {
        this.inventory = inventory;
    }
}
