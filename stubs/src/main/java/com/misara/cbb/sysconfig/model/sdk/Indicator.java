package com.misara.cbb.sysconfig.model.sdk;

/**
 * Stand-in for the system configuration SDK's indicator of a resource type, as the model service sends it:
 * read-only, filled from JSON.
 */
public class Indicator {
    private Integer id;

    private String name;

    private String description;

    private Integer resourceSpecificationID;

    private Integer solutionID;

    private String owner;

    private Integer precisionValue;

    private String unit;

    private String dataType;

    private Boolean iscurrentaggr;

    private String calendar;

    private String label;

    private String vendor;

    private String solution;

    private String capability;

    private String userField;

    private String function;

    private String recoveryPolicy;

    private String indicatorFormula;

    private String acratetype;

    private String aggregationType;

    public Integer getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Integer getResourceSpecificationID() {
        return resourceSpecificationID;
    }

    public Integer getSolutionID() {
        return solutionID;
    }

    public String getOwner() {
        return owner;
    }

    public Integer getPrecisionValue() {
        return precisionValue;
    }

    public String getUnit() {
        return unit;
    }

    public String getDataType() {
        return dataType;
    }

    public Boolean getIscurrentaggr() {
        return iscurrentaggr;
    }

    public String getCalendar() {
        return calendar;
    }

    public String getLabel() {
        return label;
    }

    public String getVendor() {
        return vendor;
    }

    public String getSolution() {
        return solution;
    }

    public String getCapability() {
        return capability;
    }

    public String getUserField() {
        return userField;
    }

    public String getFunction() {
        return function;
    }

    public String getRecoveryPolicy() {
        return recoveryPolicy;
    }

    public String getIndicatorFormula() {
        return indicatorFormula;
    }

    public String getACRATEType() {
        return acratetype;
    }

    public String getAggregationType() {
        return aggregationType;
    }
}
