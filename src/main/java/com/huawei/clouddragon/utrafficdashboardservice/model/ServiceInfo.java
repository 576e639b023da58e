package com.huawei.clouddragon.utrafficdashboardservice.model;

/**
 * Service information record.
 */
public class ServiceInfo {
}
