package com.misara.cbb.dataquery.history.req;

/**
 * Stand-in for a column a history query is ordered by: an indicator id, of type data.
 */
public class Column {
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
