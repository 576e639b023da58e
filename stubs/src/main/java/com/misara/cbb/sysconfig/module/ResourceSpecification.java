package com.misara.cbb.sysconfig.module;

import java.util.List;

/**
 * Stand-in for the system configuration module's resource specification (a resource type with its properties and
 * indicators).
 */
public class ResourceSpecification {
    private Integer id;

    private Integer solutionID;

    private String name;

    private String kind;

    private String description;

    private String generationRule;

    private List<Integer> inheritanceResSpecID;

    private List<PropertySpecification> propertySpecificationList;

    private List<IndicatorSpecification> indicatorSpecificationList;

    public Integer getID() {
        return id;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public void setSolutionID(Integer solutionID) {
        this.solutionID = solutionID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGenerationRule(String generationRule) {
        this.generationRule = generationRule;
    }

    public void setInheritanceResSpecID(List<Integer> inheritanceResSpecID) {
        this.inheritanceResSpecID = inheritanceResSpecID;
    }

    public void setPropertySpecificationList(List<PropertySpecification> propertySpecificationList) {
        this.propertySpecificationList = propertySpecificationList;
    }

    public List<IndicatorSpecification> getIndicatorSpecificationList() {
        return indicatorSpecificationList;
    }

    public void setIndicatorSpecificationList(List<IndicatorSpecification> indicatorSpecificationList) {
        this.indicatorSpecificationList = indicatorSpecificationList;
    }
}
