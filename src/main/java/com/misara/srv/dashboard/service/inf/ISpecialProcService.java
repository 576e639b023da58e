package com.misara.srv.dashboard.service.inf;

import com.huawei.clouddragon.utrafficdashboardservice.model.ResIndicatorData;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public interface ISpecialProcService {

    /**
     * Fills propList with the properties that belong to propId.
     */
    void setPropertyList(List<String> propList, String propId);

    /**
     * Sets the display name on indicator for propId, using pid2Name for the lookup.
     */
    void setShowName(String propId, ResIndicatorData indicator, Map<String, String> pid2Name);
}
