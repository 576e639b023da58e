package com.misara.cbb.common.domain.util;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the platform's deployment information: the deployed solution scenes are the setting scenes, a
 * comma-separated list of names (by default IPRAN).
 */
public final class DomainInfoUtil {
    private static Set<String> scenes;

    private DomainInfoUtil() {
    }

    public static void init() {
        scenes = new LinkedHashSet<>();
        for (String scene : System.getProperty("scenes", "IPRAN").split(",")) {
            if (!scene.trim().isEmpty()) {
                scenes.add(scene.trim());
            }
        }
    }

    public static Set<String> getCurrentScenes() {
        return scenes;
    }
}
