package com.lorronor.srv.config.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.utrafficdashboardservice.model.IndicatorBean;
import com.huawei.clouddragon.utrafficdashboardservice.model.RestypeBean;
import com.huawei.clouddragon.utrafficdashboardservice.model.SysCfgPara;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 获取配置的接口
 */
@Service
public interface IConfigService {
    /**
     * Returns the configured period as a string; any failure surfaces as ServiceException.
     */
    String getPriod() throws ServiceException;

    Map<String, List<String>> getResIndInfo() throws ServiceException;

    /**
     * sourchMapStr names the flow and/or quality type; the map holds their latest time values.
     */
    Map<String, String> getLastTime(String sourchMapStr) throws ServiceException;

    List<RestypeBean> getSupportResList() throws ServiceException;

    List<IndicatorBean> getIndiListByResType(String resTypeID) throws ServiceException;

    /**
     * pageNum and pageSize page the inventory result, which is returned as a single string.
     */
    String getInventory(String resType, int pageNum, int pageSize, String searchKey, String orderByProp, String order, String area) throws ServiceException;

    List<SysCfgPara> getRegionMapConfig() throws ServiceException;

    /**
     * Replaces the region map settings with the given parameter list.
     */
    void modifyRegionMapConfig(List<SysCfgPara> paramList) throws ServiceException;
}
