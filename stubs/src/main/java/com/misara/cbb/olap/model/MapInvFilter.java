package com.misara.cbb.olap.model;

/**
 * Stand-in for an OLAP inventory filter: criteria over condition ids, with the conditions on properties.
 */
public class MapInvFilter extends MapConditions<MapInvCondition> {
}
