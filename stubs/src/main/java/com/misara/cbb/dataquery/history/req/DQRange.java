package com.misara.cbb.dataquery.history.req;

/**
 * Stand-in for the row window of a history query: 1-based, end inclusive.
 */
public class DQRange {
    private int startIndex;

    private int endIndex;

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
