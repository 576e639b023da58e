package com.misara.cbb.olap.model;

/**
 * Stand-in for an OLAP data filter: criteria over condition ids, with the conditions on indicator values.
 */
public class MapDataFilter extends MapConditions<MapDataCondition> {
}
