package com.misara.cbb.olap.model;

/**
 * Stand-in for one condition of an OLAP inventory filter, on a property.
 */
public class MapInvCondition extends MapCondition {
}
