package com.misara.cbb.sysconfig.module;

/**
 * Stand-in for the system configuration module's indicator of a resource type.
 */
public class IndicatorSpecification {
    private Integer id;

    private String name;

    private String description;

    private Integer resourceSpecificationID;

    private Integer solutionID;

    private String owner;

    private Integer precisionValue;

    private String unit;

    private String dataType;

    private boolean iscurrentaggr;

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

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResourceSpecificationID(Integer resourceSpecificationID) {
        this.resourceSpecificationID = resourceSpecificationID;
    }

    public void setSolutionID(Integer solutionID) {
        this.solutionID = solutionID;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPrecisionValue(Integer precisionValue) {
        this.precisionValue = precisionValue;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setIscurrentaggr(boolean iscurrentaggr) {
        this.iscurrentaggr = iscurrentaggr;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public void setUserField(String userField) {
        this.userField = userField;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setRecoveryPolicy(String recoveryPolicy) {
        this.recoveryPolicy = recoveryPolicy;
    }

    public void setIndicatorFormula(String indicatorFormula) {
        this.indicatorFormula = indicatorFormula;
    }

    public void setAcratetype(String acratetype) {
        this.acratetype = acratetype;
    }

    public void setAggregationType(String aggregationType) {
        this.aggregationType = aggregationType;
    }
}
