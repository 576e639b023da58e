package com.misara.cbb.sysconfig.model.sdk;

/**
 * Stand-in for the system configuration SDK's property of a resource type, as the model service sends it: read-only,
 * filled from JSON.
 */
public class Property {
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

    public Integer getID() {
        return id;
    }

    public Integer getResourceSpecificationID() {
        return resourceSpecificationID;
    }

    public Integer getSolutionId() {
        return solutionId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public Boolean getIsVisible() {
        return isVisible;
    }

    public Integer getRelatedResourceSpecificationID() {
        return relatedResourceSpecificationID;
    }

    public String getType() {
        return type;
    }

    public Integer getLength() {
        return length;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isMultivalued() {
        return multivalued;
    }

    public String getKind() {
        return kind;
    }

    public String getThresholdParamType() {
        return thresholdParamType;
    }

    public String getRangeType() {
        return rangeType;
    }

    public Integer getRelationEnumTypeID() {
        return relationEnumTypeID;
    }
}
