package com.misara.cbb.sysconfig.model.sdk;

import java.util.List;

/**
 * Stand-in for the system configuration SDK's resource specification (a resource type), as the model service
 * sends it: read-only, filled from JSON.
 */
public class ResourceSpecification {
    private Integer id;

    private Integer solutionID;

    private String name;

    private String kind;

    private String description;

    private String generationRule;

    private String inheritanceResSpecID;

    private List<Property> propertySpecification;

    private List<Indicator> indicatorSpecification;

    public Integer getID() {
        return id;
    }

    public Integer getSolutionID() {
        return solutionID;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getDescription() {
        return description;
    }

    public String getGenerationRule() {
        return generationRule;
    }

    public String getInheritanceResSpecID() {
        return inheritanceResSpecID;
    }

    public List<Property> getPropertySpecification() {
        return propertySpecification;
    }

    public List<Indicator> getIndicatorSpecification() {
        return indicatorSpecification;
    }
}
