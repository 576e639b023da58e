package com.huawei.clouddragon.utrafficdashboardservice.model;

import java.util.HashMap;

/**
 * Resource type id mapped to the list of its indicator ids.
 */
public class SourchMap extends HashMap<String, Object> {
    /**
     * HashMap is Serializable, so the subclass declares its own serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
}
