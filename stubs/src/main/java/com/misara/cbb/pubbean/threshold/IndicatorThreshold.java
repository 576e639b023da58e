package com.misara.cbb.pubbean.threshold;

import java.util.Map;

/**
 * Stand-in for the thresholds of one indicator, as the alarm service gives them: values by level (1 the poor
 * bound, 2 the good bound).
 */
public class IndicatorThreshold {
    private int indicatorId;

    private Map<Integer, ThresholdValue> values;

    public int getIndicatorId() {
        return indicatorId;
    }

    public void setIndicatorId(int indicatorId) {
        this.indicatorId = indicatorId;
    }

    public Map<Integer, ThresholdValue> getValues() {
        return values;
    }

    public void setValues(Map<Integer, ThresholdValue> values) {
        this.values = values;
    }
}
