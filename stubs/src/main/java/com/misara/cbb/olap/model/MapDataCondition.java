package com.misara.cbb.olap.model;

/**
 * Stand-in for one condition of an OLAP data filter, on an indicator value.
 */
public class MapDataCondition extends MapCondition {
}
