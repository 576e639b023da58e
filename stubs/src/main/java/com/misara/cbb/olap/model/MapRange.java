package com.misara.cbb.olap.model;

/**
 * Stand-in for the row window of an OLAP answer: 0-based, end inclusive.
 */
public class MapRange {
    private int start;

    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
