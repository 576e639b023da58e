package com.misara.cbb.olap.model;

/**
 * Common part of the stand-ins MapInvCondition and MapDataCondition: a condition id, the id of a property or
 * indicator, an operator and an SQL literal.
 */
public abstract class MapCondition {
    private String id;

    private String name;

    private String operator;

    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
