/*
 * Describes one SEGMENT-mode band of the pie/ring TopN: a left comparison and bound, an optional
 * right comparison and bound, the word joining them, plus the band's id and colour. The class only
 * holds the values; whatever evaluates a row against the band reads the operators as plain
 * strings.
 */
package com.huawei.clouddragon.utrafficdashboardservice.model;

/**
 * One segment of the pie/ring TopN in SEGMENT mode.
 */
public class Segment {
    private String leftOper;

    /**
     * A primitive double, so a band whose input omits this bound keeps 0.0 rather than null; a
     * reader cannot tell a missing bound from a real zero.
     */
    private double leftValue;

    private String rightOper;

    /**
     * Same primitive rule as leftValue: an unset right bound reads as 0.0.
     */
    private double rightValue;

    /**
     * Joins the left and right comparisons; a one-sided band leaves it unset.
     */
    private String conditionOper;

    private String segmentColor;

    private String segmentId;

    public String getLeftOper() {
        return leftOper;
    }

    public void setLeftOper(String leftOper) {
        this.leftOper = leftOper;
    }

    public double getLeftValue() {
        return leftValue;
    }

    public void setLeftValue(double leftValue) {
        this.leftValue = leftValue;
    }

    public String getRightOper() {
        return rightOper;
    }

    public void setRightOper(String rightOper) {
        this.rightOper = rightOper;
    }

    public double getRightValue() {
        return rightValue;
    }

    public void setRightValue(double rightValue) {
        this.rightValue = rightValue;
    }

    public String getConditionOper() {
        return conditionOper;
    }

    public void setConditionOper(String conditionOper) {
        this.conditionOper = conditionOper;
    }

    public String getSegmentColor() {
        return segmentColor;
    }

    public void setSegmentColor(String segmentColor) {
        this.segmentColor = segmentColor;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }
}
