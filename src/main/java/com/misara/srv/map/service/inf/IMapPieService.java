package com.misara.srv.map.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.utrafficdashboardservice.model.MapPieResp;
import com.huawei.clouddragon.utrafficdashboardservice.model.PieDataListReq;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 地图饼图Controller接口类
 */
@Service
public interface IMapPieService {
    /**
     * areaName, mapLevel and parentShowName identify the one map area whose pie data is returned.
     */
    MapPieResp getPieData(String areaName, String mapLevel, String parentShowName, String sourchMapStr) throws ServiceException;

    /**
     * The result maps a group key to its list of flow rows.
     */
    Map<String, List<Map<String, String>>> getPieFlowData(PieDataListReq listReq) throws ServiceException;
}
