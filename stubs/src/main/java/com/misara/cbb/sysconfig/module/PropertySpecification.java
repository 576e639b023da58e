package com.misara.cbb.sysconfig.module;

/**
 * Stand-in for the system configuration module's property of a resource type.
 */
public class PropertySpecification {
    private Integer id;

    private Integer resourceSpecificationID;

    private Integer solutionId;

    private String name;

    private String description;

    private String owner;

    private Boolean isVisible;

    private Integer relatedResourceSpecificationID;

    private String type;

    private Integer length;

    private String defaultValue;

    private boolean mandatory;

    private boolean multivalued;

    private String kind;

    private String thresholdParamType;

    private String rangeType;

    private Integer relationEnumTypeID;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setResourceSpecificationID(Integer resourceSpecificationID) {
        this.resourceSpecificationID = resourceSpecificationID;
    }

    public void setSolutionId(Integer solutionId) {
        this.solutionId = solutionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void setRelatedResourceSpecificationID(Integer relatedResourceSpecificationID) {
        this.relatedResourceSpecificationID = relatedResourceSpecificationID;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public void setMultivalued(boolean multivalued) {
        this.multivalued = multivalued;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setThresholdParamType(String thresholdParamType) {
        this.thresholdParamType = thresholdParamType;
    }

    public void setRangeType(String rangeType) {
        this.rangeType = rangeType;
    }

    public void setRelationEnumTypeID(Integer relationEnumTypeID) {
        this.relationEnumTypeID = relationEnumTypeID;
    }
}
