package com.misara.cbb.pubbean.threshold;

/**
 * Stand-in for one threshold level: the value at which the alarm is raised.
 */
public class ThresholdValue {
    private Double raiseValue;

    public Double getRaiseValue() {
        return raiseValue;
    }

    public void setRaiseValue(Double raiseValue) {
        this.raiseValue = raiseValue;
    }
}
