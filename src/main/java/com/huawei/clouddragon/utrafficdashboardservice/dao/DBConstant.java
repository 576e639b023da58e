/*
 * Shared name constants; AbstractDao.getMapper passes DB_NAME whenever it looks up a mapper from
 * the mapper manager.
 */
package com.huawei.clouddragon.utrafficdashboardservice.dao;

/**
 * DB constant
 * <p>
 * DB constant
 * </p>
 */
public class DBConstant
{
    
    public static final String REDIS_NAME = "utrafficdashboardservicerdb";
    
    public static final String DB_NAME = "utrafficdashboardservicedb";
    
    public static final String SERVICE_INFO = "serviceinfo";
    
}
