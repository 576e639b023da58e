package com.huawei.clouddragon.utrafficdashboardservice.dao.mapper;

import com.huawei.clouddragon.utrafficdashboardservice.model.ServiceInfo;

/**
 * ServiceInfo mapper
 * <p>
 * service info mapper
 * </p>
 */
public interface ServiceInfoMapper
{
    /**
     * insert data to service info table
     * 
     * @param serviceInfo service info
     */
    void saveServiceInfo(ServiceInfo serviceInfo);
    
    /**
     * get the record in service info
     * 
     * @return ServiceInfo
     */
    ServiceInfo getServiceInfo();
    
    /**
     * clear the data of the service info table
     */
    void clearServiceInfo();
}
